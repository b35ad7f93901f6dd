// Stand-in for the moxie.cloud.service.client library, which no registry serves: only the members that the
// generated <Service>ClientFactory calls. The base Builder has no build(): each generated factory declares its own.
package moxie.cloud.service.client;

import moxie.cloud.service.client.discovery.ConsulDiscoveryService;

public class ClientFactory {

    final ConsulDiscoveryService discoveryService;

    public ClientFactory(Builder builder) {
        this.discoveryService = builder.discoveryService;
    }

    public static class Options {
    }

    public static class Builder {

        private ConsulDiscoveryService discoveryService;

        public Builder(Options options) {
        }

        public Builder discoveryService(ConsulDiscoveryService discoveryService) {
            this.discoveryService = discoveryService;
            return this;
        }
    }
}
