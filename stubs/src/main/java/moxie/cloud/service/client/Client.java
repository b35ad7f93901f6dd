// Stand-in for the moxie.cloud.service.client library, which no registry serves: only the members that the
// generated <Service>Client calls, sending real HTTP requests and reading JSON with Jackson.
package moxie.cloud.service.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class Client {

    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final ClientFactory clientFactory;

    private final URI baseUrl;

    private final boolean discover;

    /**
     * The host of baseUrl is a service name, looked up through the factory's discovery service at each request.
     */
    public Client(ClientFactory clientFactory, URI baseUrl) {
        this(clientFactory, baseUrl, true);
    }

    public Client(ClientFactory clientFactory, URI baseUrl, boolean discover) {
        this.clientFactory = clientFactory;
        this.baseUrl = baseUrl;
        this.discover = discover;
    }

    public Request get(Object... path) {
        return new Request("GET", path);
    }

    public Request post(Object... path) {
        return new Request("POST", path);
    }

    public Request put(Object... path) {
        return new Request("PUT", path);
    }

    public Request patch(Object... path) {
        return new Request("PATCH", path);
    }

    public Request delete(Object... path) {
        return new Request("DELETE", path);
    }

    public class Request {

        private final String method;

        private final Object[] path;

        private final StringJoiner query = new StringJoiner("&", "?", "").setEmptyValue("");

        private final HttpRequest.Builder builder = HttpRequest.newBuilder();

        private HttpRequest.BodyPublisher body = HttpRequest.BodyPublishers.noBody();

        Request(String method, Object[] path) {
            this.method = method;
            this.path = path;
        }

        public Request header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public Request addParam(String name, Object value) {
            if (value != null) {
                query.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
            }
            return this;
        }

        public Request jsonEntity(Object entity) {
            try {
                body = HttpRequest.BodyPublishers.ofString(OBJECT_MAPPER.writeValueAsString(entity));
            } catch (JsonProcessingException e) {
                throw new UncheckedIOException(e);
            }
            builder.header("Content-Type", "application/json");
            return this;
        }

        public <T> T execute(Class<T> type) {
            return send(OBJECT_MAPPER.constructType(type));
        }

        public <T> T execute(TypeReference<T> type) {
            return send(OBJECT_MAPPER.constructType(type));
        }

        private <T> T send(JavaType type) {
            URI base = discover ? clientFactory.discoveryService.resolve(baseUrl.getHost()) : baseUrl;
            String url = base.toString().replaceAll("/+$", "") + "/"
                    + Arrays.stream(path).map(String::valueOf).collect(Collectors.joining("/")) + query;
            try {
                HttpResponse<String> response = HTTP_CLIENT.send(builder.uri(URI.create(url)).method(method, body).build(),
                        HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() >= 400) {
                    throw new IllegalStateException(method + " " + url + " failed with status " + response.statusCode() + ": " + response.body());
                }
                if (response.body().isEmpty() || type.getRawClass() == void.class) {
                    return null;
                }
                return type.getRawClass() == String.class ? (T) response.body() : OBJECT_MAPPER.readValue(response.body(), type);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }
}
