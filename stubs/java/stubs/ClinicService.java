/*
 * Stand-in for the clinic group's web service (mobileapi), which can't be had here: a small HTTP
 * server on a loopback port serving the data files in stubs/data.
 *   GET  /ws/mobileapi/NAME.php      -> stubs/data/NAME.json ({host} and {days} filled in)
 *   GET  /photos/FILE, /thumbs/FILE  -> stubs/data/photos/FILE
 *   POST /ws/mobileapi/sendDoctorController.php -> recorded; a JSON message made from the request,
 *        or status 400 when a field is missing
 * {days} (days_since_last_update) is the day, counted from 1970-01-01, of the newest change to the
 * data files, so it grows when the data changes.
 * Run: mvn -q compile exec:java -Dexec.mainClass=stubs.ClinicService [-Dexec.args=PORT]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class ClinicService implements HttpHandler {

    public static final String[] SEND_DOCTOR_FIELDS = {"name", "phone", "whatYouNeed", "location", "lat", "lon"};

    private final File data;
    private final HttpServer server;
    /** Every send-me-a-doctor request received, in order. */
    public final List<Map<String, String>> doctorRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public ClinicService(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the clinic.base setting. */
    public String base() {
        return host() + "/ws/mobileapi/";
    }

    /** The value for the clinic.thumbs setting. */
    public String thumbs() {
        return host() + "/thumbs/";
    }

    public void stop() {
        server.stop(0);
    }

    public long daysSinceLastUpdate() throws IOException {
        try (Stream<Path> files = Files.walk(data.toPath())) {
            return files.mapToLong(f -> f.toFile().lastModified()).max().getAsLong() / 86_400_000L;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.endsWith("/sendDoctorController.php") && exchange.getRequestMethod().equals("POST"))
                sendDoctor(exchange);
            else if (path.startsWith("/ws/mobileapi/") && name.endsWith(".php"))
                reply(exchange, 200, json(name.replace(".php", ".json")), "application/json");
            else if (path.startsWith("/photos/") || path.startsWith("/thumbs/"))
                reply(exchange, 200, Files.readAllBytes(new File(data, "photos/" + name).toPath()), "image/png");
            else
                reply(exchange, 404, new byte[0], "text/plain");
        } catch (java.nio.file.NoSuchFileException e) {
            reply(exchange, 404, new byte[0], "text/plain");
        }
    }

    private byte[] json(String file) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
        return text.replace("{host}", host()).replace("{days}", String.valueOf(daysSinceLastUpdate()))
                .getBytes(StandardCharsets.UTF_8);
    }

    private void sendDoctor(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        System.out.println("[clinic stand-in] sendDoctorController.php " + form);
        for (String field : SEND_DOCTOR_FIELDS) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                reply(exchange, 400, message("Missing field: " + field), "application/json");
                return;
            }
        }
        doctorRequests.add(form);
        reply(exchange, 200, message("Thank you, " + form.get("name") + ". A doctor is on the way to "
                + form.get("location") + "; we will call you at " + form.get("phone") + "."), "application/json");
    }

    private static byte[] message(String text) {
        return ("{\"message\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ClinicService service = new ClinicService(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File("stubs/data"));
        System.out.println("-Dclinic.base=" + service.base() + " -Dclinic.thumbs=" + service.thumbs());
    }
}
