/*
 * Stand-in for the school's server (see README): it serves over HTTPS what the app calls.
 *   getdevice.php  POST regid=<token>: remembers the device's push token.
 *   getbus.php     ?user=..: JSON with that user's home and homeradius (km), once saved, and the
 *                  pickupbus and dropbus {name,lat,lng} from the positions file, read on each request.
 *   sethome.php    ?user=..&radius=<km>&home=<lat,lng>: saves that user's home.
 * Run: java stubs/server/school/SchoolServer.java
 */
package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {

    /** The password of the key store that scripts/prepare-build.sh makes. */
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** The push tokens that devices registered. */
    public final Set<String> regids = ConcurrentHashMap.newKeySet();
    /** Each user's home: latitude, longitude and radius in km, as the app sent them. */
    public final Map<String, String[]> homes = new ConcurrentHashMap<>();

    private final HttpsServer server;

    public static void main(String[] args) throws Exception {
        new SchoolServer(443, Path.of("stubs/server/positions.txt"), Path.of("target/school.p12"));
        System.out.println("School server on port 443, buses from stubs/server/positions.txt");
    }

    /** Starts serving on the loopback address. */
    public SchoolServer(int port, Path positions, Path keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));

        server.createContext("/getdevice.php", exchange -> {
            String regid = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("regid");
            if (regid != null) {
                regids.add(regid);
                System.out.println("Device registered: " + regid);
            }
            reply(exchange, regid == null ? 400 : 200, regid == null ? "regid is missing" : "OK");
        });
        server.createContext("/getbus.php", exchange -> {
            StringBuilder json = new StringBuilder();
            String[] home = homes.get(String.valueOf(params(exchange.getRequestURI().getRawQuery()).get("user")));
            if (home != null) {
                json.append(",\"home\":{\"lat\":\"").append(home[0]).append("\",\"lng\":\"").append(home[1])
                        .append("\"},\"homeradius\":\"").append(home[2]).append('"');
            }
            Properties buses = new Properties();
            try (Reader in = Files.newBufferedReader(positions)) {
                buses.load(in);
            }
            for (String key : new String[] { "pickupbus", "dropbus" }) {
                String bus = buses.getProperty(key);
                if (bus != null) {
                    // name,lat,lng: the name ends at the last comma but one.
                    int lng = bus.lastIndexOf(','), lat = bus.lastIndexOf(',', lng - 1);
                    json.append(",\"").append(key).append("\":{\"name\":\"")
                            .append(bus.substring(0, lat).trim().replace("\\", "\\\\").replace("\"", "\\\""))
                            .append("\",\"lat\":\"").append(bus.substring(lat + 1, lng).trim())
                            .append("\",\"lng\":\"").append(bus.substring(lng + 1).trim()).append("\"}");
                }
            }
            reply(exchange, 200, "{" + json.substring(Math.min(1, json.length())) + "}");
        });
        server.createContext("/sethome.php", exchange -> {
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            String user = query.get("user"), radius = query.get("radius");
            String[] home = String.valueOf(query.get("home")).split(",");
            if (user == null || radius == null || home.length != 2) {
                reply(exchange, 400, "user, radius and home=lat,lng are needed");
                return;
            }
            homes.put(user, new String[] { home[0].trim(), home[1].trim(), radius });
            System.out.println("Home of " + user + ": " + query.get("home") + ", " + radius + " km");
            reply(exchange, 200, "Home saved at " + query.get("home") + " with a radius of " + radius + " km");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The fields of a form body or query string. */
    private static Map<String, String> params(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : String.valueOf(encoded).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
