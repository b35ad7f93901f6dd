/*
 * Tests the client generator by running it over the demo controllers and checking the Java source
 * it writes. Each test calls BaseClientUtils.generateJavaFile with a service name, a package to
 * scan and a client package. It then reads or looks for the output under the class-path root or
 * under a temporary project. The checks cover the factory's shape and one client method per mapped
 * handler, with their exact bodies. They also cover the test profile's output folder, a blank scan
 * package, and where files land when a server module's classes come first on the class path.
 */
package com.ralvetec.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseClientUtilsTest {

    /** Outside a server module the files go under the class-path root. */
    static final Path ROOT = Paths.get("target/test-classes");

    /**
     * This is the demo package scanned here and by GeneratedClientTest.
     */
    static final String SCAN_PACKAGE = "com.ralvetec.commons.demo";

    /**
     * Runs generation and returns one written file's text. The client package's dots become
     * folders under ROOT/src/main/java, so com.ralvetec.client with UserServiceClient.java reads
     * target/test-classes/src/main/java/com/ralvetec/client/UserServiceClient.java.
     */
    static String generate(String clientPackage, String file) throws Exception {
        BaseClientUtils.generateJavaFile("user-service", SCAN_PACKAGE, clientPackage);
        return Files.readString(ROOT.resolve("src/main/java/" + clientPackage.replace('.', '/')).resolve(file));
    }

    @Test
    void writesTheClientFactory() throws Exception {
        String factory = generate("com.ralvetec.client", "UserServiceClientFactory.java");

        // The service name user-service gives the UserService prefix of every generated type name.
        assertTrue(factory.contains("package com.ralvetec.client;"));
        assertTrue(factory.contains("class UserServiceClientFactory extends ClientFactory {"));
        assertTrue(factory.contains("static class Builder extends ClientFactory.Builder {"));
        assertTrue(factory.contains("static Builder builder(ClientFactory.Options options) {"));
        // The factory's newClient takes a base URI and token and returns the generated client
        // type.
        assertTrue(factory.contains("UserServiceClient newClient(URI baseUrl, String token) {"));
    }

    @Test
    void writesOneClientMethodPerMappedHandler() throws Exception {
        String client = generate("com.ralvetec.client", "UserServiceClient.java");

        assertTrue(client.contains("public class UserServiceClient extends Client {"));
        assertTrue(client.contains("public static UserServiceClient instance(ClientFactory.Options options, String serviceTag,"));
        // The header X-Tenant becomes parameter xTenant and a .header call. The path /user/{id}
        // splits into the literal "user" and the variable id, passed in order to get.
        assertTrue(client.contains("public UserDto find(String xTenant, String id) {\n"
                + "        return get(\"user\", id)\n"
                + "                .header(\"X-Tenant\", xTenant)\n"
                + "                .execute(UserDto.class);"));
        // @RequestParam becomes a String; the form bean gives its own and its superclass's simple fields
        assertTrue(client.contains("public List<UserDto> search(String page, String nameUnExcepted, int ageUnExcepted,\n"
                + "            Integer sizeUnExcepted) {\n"
                + "        return get(\"user/search\")\n"
                + "                .addParam(\"page\", page)\n"
                + "                .addParam(\"name\", nameUnExcepted)\n"
                + "                .addParam(\"age\", ageUnExcepted)\n"
                + "                .addParam(\"size\", sizeUnExcepted)\n"
                + "                .execute(new TypeReference<List<UserDto>>() {});"));
        // A @RequestBody parameter keeps its declared type and is sent with jsonEntity. A
        // path-less @PostMapping uses the class path "user" alone.
        assertTrue(client.contains("public UserDto create(UserDto user) {\n"
                + "        return post(\"user\")\n"
                + "                .jsonEntity(user)\n"
                + "                .execute(UserDto.class);"));
        // /user plus /{id}/name gives the three segments user, id and name. The Map body keeps its
        // generic type in the signature.
        assertTrue(client.contains("public String rename(String id, Map<String, String> names) {\n"
                + "        return patch(\"user\", id, \"name\")\n"
                + "                .jsonEntity(names)\n"
                + "                .execute(String.class);"));
        // A void handler yields a method with no return statement that still calls
        // execute(void.class).
        assertTrue(client.contains("public void remove(String id) {\n"
                + "        delete(\"user\", id)\n"
                + "                .execute(void.class);"));
        // @RequestMapping(method = PUT) with Swagger header, path and query parameters
        assertTrue(client.contains("public int update(String xTenant, String orderId, String note) {\n"
                + "        return put(\"order\", orderId)\n"
                + "                .header(\"X-Tenant\", xTenant)\n"
                + "                .addParam(\"note\", note)\n"
                + "                .execute(int.class);"));
        // @RequestMapping without a method is called with GET; a mapping without any path is left out
        assertTrue(client.contains("return get(\"order/ping\")\n"));
        // StatusController's class mapping sets only produces, so the path comes from the method's
        // /status alone.
        assertTrue(client.contains("return get(\"status\")\n"));
        // Here index is OrderController's path-less @GetMapping.
        assertFalse(client.contains("index"));
        // A nested return type is written qualified by its enclosing class.
        assertTrue(client.contains(".execute(OrderController.Receipt.class);"));
        // Here unmapped is the demo UserController method without any mapping annotation.
        assertFalse(client.contains("unmapped"));
    }

    @Test
    void testProfileWritesUnderSrcTestJavaAndBlankPackageWritesNothing() throws Exception {
        // Mixed case still selects the test folder, so the profile check ignores case.
        System.setProperty(BaseClientUtils.PROFILE, "TeSt");
        try {
            BaseClientUtils.generateJavaFile("user-service", SCAN_PACKAGE, "com.ralvetec.profiled");
        } finally {
            // The property is cleared in finally, so later tests expecting src/main/java are
            // unaffected even if generation throws.
            System.clearProperty(BaseClientUtils.PROFILE);
        }
        assertTrue(Files.exists(ROOT.resolve("src/test/java/com/ralvetec/profiled/UserServiceClient.java")));

        // A scan package of a single space writes no client folder at all.
        BaseClientUtils.generateJavaFile("user-service", " ", "com.ralvetec.blank");
        assertFalse(Files.exists(ROOT.resolve("src/main/java/com/ralvetec/blank")));
    }

    @Test
    void serverModuleWritesIntoTheSiblingClientModule(@TempDir Path project) throws Exception {
        // The fresh class path puts the temp project's server/target/classes first, then every
        // entry of this JVM's class path.
        List<URL> classPath = new ArrayList<>();
        classPath.add(Files.createDirectories(project.resolve("server/target/classes")).toUri().toURL());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(Paths.get(entry).toUri().toURL());
        }
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // With the platform loader as parent, BaseClientUtils is loaded anew from these URLs
        // rather than from the test's own loader.
        try (URLClassLoader serverLoader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            // The context loader is switched and restored in finally, so other tests keep the
            // previous one.
            thread.setContextClassLoader(serverLoader);
            // Reflection is needed because this BaseClientUtils is a different class from the one
            // the test was compiled against.
            serverLoader.loadClass(BaseClientUtils.class.getName())
                    .getMethod("generateJavaFile", String.class, String.class, String.class)
                    .invoke(null, "order-service", SCAN_PACKAGE, "com.ralvetec.client");
        } finally {
            thread.setContextClassLoader(previous);
        }
        // Expected output is the client module beside server: project/client/src/main/java plus
        // the package folders.
        Path output = project.resolve("client/src/main/java/com/ralvetec/client");
        // The list is sorted because File.list gives no fixed order. The service name
        // order-service gives the OrderService prefix.
        assertEquals(List.of("OrderServiceClient.java", "OrderServiceClientFactory.java"),
                List.of(output.toFile().list()).stream().sorted().toList());
    }
}
