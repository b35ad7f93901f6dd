// Stand-in for the moxie.cloud.service.client library, which no registry serves: finds a service's address
// in a Consul agent's catalog. The agent is the system property consul.url (default http://localhost:8500).
package moxie.cloud.service.client.discovery;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;

import moxie.cloud.service.client.Client;

public class ConsulDiscoveryService {

    public URI resolve(String serviceName) {
        URI agent = URI.create(System.getProperty("consul.url", "http://localhost:8500"));
        // The agent's address is used as given, so the client needs no factory.
        JsonNode entries = new Client(null, agent, false).get("v1/catalog/service", serviceName).execute(JsonNode.class);
        if (entries == null || entries.isEmpty()) {
            throw new IllegalStateException("Consul has no instance of service " + serviceName);
        }
        JsonNode entry = entries.get(0);
        String address = entry.path("ServiceAddress").asText();
        if (address.isBlank()) {
            address = entry.path("Address").asText();
        }
        return URI.create("http://" + address + ":" + entry.path("ServicePort").asInt());
    }
}
