/*
 * Checks generated code end to end. It generates the user-service client from the demo package and
 * compiles it with the system Java compiler into a temp folder. It loads the result in a child
 * class loader and calls each method against a local JDK HttpServer. The server logs every request
 * into requests and answers from a fixed reply table keyed by verb and path, echoing the request
 * body otherwise. A second client is built from a service tag and reaches the same server through
 * the Consul catalog reply it also serves.
 */
package com.ralvetec.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralvetec.commons.demo.UserDto;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import moxie.cloud.service.client.ClientFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratedClientTest {

    /** What arrived at the service: verb, path?query, tenant header and body. */
    final List<String> requests = new ArrayList<>();

    @Test
    void generatedClientCallsItsService(@TempDir Path classes) throws Throwable {
        BaseClientUtils.generateJavaFile("user-service", BaseClientUtilsTest.SCAN_PACKAGE, "com.ralvetec.called");
        Path sources = BaseClientUtilsTest.ROOT.resolve("src/main/java/com/ralvetec/called");
        // Exit code 0 means both generated files compiled, with the test class path supplying the
        // client library and demo types.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
                "-cp", System.getProperty("java.class.path"),
                sources.resolve("UserServiceClient.java").toString(), sources.resolve("UserServiceClientFactory.java").toString()));

        // Port 0 picks a free port, which is read back for the client URL and the catalog reply.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        int port = server.getAddress().getPort();
        Map<String, String> replies = Map.of(
                "GET /user/7", "{\"id\":\"7\",\"name\":\"Ann\"}",
                "GET /user/search", "[{\"id\":\"8\",\"name\":\"Bob\"}]",
                "PATCH /user/7/name", "renamed",
                "PUT /order/9", "3",
                "GET /v1/catalog/service/user-service", "[{\"Address\":\"localhost\",\"ServiceAddress\":\"\",\"ServicePort\":" + port + "}]");
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Tenant") + " " + body);
            // Requests missing from the table echo their body, so POST /user returns the posted
            // JSON and create gets Cid back. DELETE sends nothing and gets an empty reply.
            byte[] reply = replies.getOrDefault(request, body).getBytes(StandardCharsets.UTF_8);
            // An empty reply gets 204 with length -1, which tells HttpServer there is no body;
            // length 0 would mean a chunked body.
            exchange.sendResponseHeaders(reply.length == 0 ? 204 : 200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The test's own loader is the parent, so the compiled client shares UserDto and
        // ClientFactory with this test and the casts succeed.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes.toUri().toURL()}, getClass().getClassLoader())) {
            Class<?> type = loader.loadClass("com.ralvetec.called.UserServiceClient");
            // The local-http tag makes the client call this server directly, with no catalog
            // request.
            Object client = call(type, null, "instance", new ClientFactory.Options(), "local-http://localhost:" + port, "token");

            assertEquals("Ann", ((UserDto) call(type, client, "find", "acme", "7")).getName());
            // size is null and addParam skips nulls, so only page, name and age reach the query.
            assertEquals("Bob", ((List<UserDto>) call(type, client, "search", "2", "Ann", 30, null)).get(0).getName());
            UserDto user = new UserDto();
            user.setName("Cid");
            assertEquals("Cid", ((UserDto) call(type, client, "create", user)).getName());
            assertEquals("renamed", call(type, client, "rename", "7", Map.of("name", "Dan")));
            assertNull(call(type, client, "remove", "7"));
            // The note "a b" is form-encoded as a+b, as the last expected line shows.
            assertEquals(3, call(type, client, "update", "acme", "9", "a b"));
            assertEquals(List.of(
                    "GET /user/7 acme ",
                    "GET /user/search?page=2&name=Ann&age=30 null ",
                    "POST /user null {\"id\":null,\"name\":\"Cid\"}",
                    "PATCH /user/7/name null {\"name\":\"Dan\"}",
                    "DELETE /user/7 null ",
                    "PUT /order/9?note=a+b acme "), requests);

            // any other tag finds the service through Consul
            System.setProperty("consul.url", "http://localhost:" + port);
            try {
                // This tag is a service name, so each request first asks the catalog at consul.url
                // for an address.
                Object discovered = call(type, null, "instance", new ClientFactory.Options(), "user-service", "token");
                assertEquals("Ann", ((UserDto) call(type, discovered, "find", "acme", "7")).getName());
            } finally {
                System.clearProperty("consul.url");
            }
            // The catalog lookup is second to last because the find request it resolved was logged
            // right after it.
            assertEquals("GET /v1/catalog/service/user-service null ", requests.get(requests.size() - 2));

            // A blank tag is rejected. call unwraps the IllegalArgumentException from
            // InvocationTargetException so assertThrows sees it.
            assertThrows(IllegalArgumentException.class, () -> call(type, null, "instance", new ClientFactory.Options(), " ", "token"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Picks the first public method with the given name, so overloads are not told apart. target
     * is null for static methods. The handler's own exception is rethrown in place of the
     * reflective wrapper.
     */
    static Object call(Class<?> type, Object target, String name, Object... args) throws Throwable {
        Method method = Arrays.stream(type.getMethods()).filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
