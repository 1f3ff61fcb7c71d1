/*
 * Stand-in for the station's web service, which can't be had here: a small HTTP server (port 80,
 * and 443 with TLS) on the JDK's com.sun.net.httpserver. The station's host names reach it through
 * the hosts file stubs/hosts. It answers from the songs in stubs/songs.tsv and keeps the votes,
 * song requests and newsletter subscriptions that it receives in memory.
 */
package station;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's station endpoints on loopback: start binds an HTTP and an HTTPS listener, the
 * latter keyed from target/station.p12, and routes every path to handle until stop closes both, so
 * stop relies on an earlier start. handle reads the query string and request body as ISO-8859-1
 * form fields and picks a reply by path: a twice-Base64 stream link, the songs.tsv playlist in a
 * status/message JSON object, a case-insensitive artist-or-title search of it, short status
 * strings for song requests, newsletter sign-ups and votes, PNG files under stubs/images, or a
 * 404. Requests, subscriptions and votes sit in static collections touched only by synchronized
 * methods; the getters return copies, and stop clears nothing, so they outlast restarts within one
 * class loader.
 */
public class StationServer {
    private static final File BASE = new File("stubs");
    private static final char[] KEYSTORE_PASSWORD = "station".toCharArray();

    private static boolean started;
    private static HttpServer[] servers;
    private static final Set<String> votes = new HashSet<>();
    private static final List<Map<String, String>> songRequests = new ArrayList<>();
    private static final List<Map<String, String>> subscriptions = new ArrayList<>();

    /**
     * Starts the server once per class loader, on 127.0.0.1:80 and 127.0.0.1:443.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/station.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        servers = new HttpServer[]{http, https};
        for (HttpServer server : servers) {
            server.createContext("/", StationServer::handle);
            server.start();
        }
        started = true;
    }

    /**
     * Takes the service off the net, as when the station can't be reached; start brings it back.
     */
    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        started = false;
    }

    public static synchronized List<Map<String, String>> getSongRequests() {
        return new ArrayList<>(songRequests);
    }

    public static synchronized List<Map<String, String>> getSubscriptions() {
        return new ArrayList<>(subscriptions);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        byte[] body;
        String type = "text/plain; charset=utf-8";
        int code = 200;
        if (path.equals("/getStreamingLink.php") && query.containsKey("q")) {
            body = streamingLink(query.get("q")).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/webservice/playlist.php")) {
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("status", "success");
            response.put("message", playlist());
            body = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.equals("/getSongs.php")) {
            body = new Gson().toJson(searchSongs(form.getOrDefault("data", ""))).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.equals("/sendsongrequest.php")) {
            body = keep(songRequests, form, "name", "mail", "songid", "artist", "title", "ip").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/getnewsletter.php")) {
            body = keep(subscriptions, form, "mailadress", "category", "ip").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/sendmusicfeedback.php")) {
            body = vote(form.get("data"), form.get("typ"), form.getOrDefault("ip", "")).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/images/") && new File(BASE, path).isFile()) {
            body = Files.readAllBytes(new File(BASE, path).toPath());
            type = "image/png";
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The stream's address for the key q, Base64-encoded twice as the app expects it.
     */
    private static String streamingLink(String q) {
        String address = "http://www.radio-station.example/stream.mp3?key=" + q;
        Base64.Encoder encoder = Base64.getEncoder();
        return encoder.encodeToString(encoder.encode(address.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The songs of songs.tsv (id, artist, title, date, time, cover), newest first.
     */
    private static List<Map<String, Object>> playlist() throws IOException {
        List<Map<String, Object>> songs = new ArrayList<>();
        for (String line : Files.readAllLines(new File(BASE, "songs.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", -1);
            if (fields.length < 6) {
                continue;
            }
            Map<String, Object> song = new LinkedHashMap<>();
            song.put("ID", Integer.parseInt(fields[0]));
            song.put("Interpret", fields[1]);
            song.put("Titel", fields[2]);
            song.put("Datum", fields[3]);
            song.put("Uhrzeit", fields[4]);
            song.put("Cover", fields[5]);
            songs.add(song);
        }
        songs.sort(Comparator.comparing((Map<String, Object> song) -> song.get("Datum") + " " + song.get("Uhrzeit")).reversed());
        return songs;
    }

    private static List<Map<String, Object>> searchSongs(String text) throws IOException {
        String needle = text.trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> song : playlist()) {
            String artist = (String) song.get("Interpret");
            String title = (String) song.get("Titel");
            if (!needle.isEmpty() && (artist.toLowerCase().contains(needle) || title.toLowerCase().contains(needle))) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("songid", song.get("ID"));
                result.put("artist", artist);
                result.put("title", title);
                found.add(result);
            }
        }
        return found;
    }

    /**
     * Keeps the named fields of a form: 0 when kept, 1 when the first of them is empty.
     */
    private static synchronized String keep(List<Map<String, String>> list, Map<String, String> form, String... fields) {
        if (form.getOrDefault(fields[0], "").isEmpty()) {
            return "1";
        }
        Map<String, String> kept = new LinkedHashMap<>();
        for (String field : fields) {
            kept.put(field, form.getOrDefault(field, ""));
        }
        list.add(kept);
        return "0";
    }

    /**
     * A like or dislike of the song in data (Base64 of "title|artist"): 0 when kept, 2 when that
     * ip already voted on that song, 1 when data or typ can't be read.
     */
    private static synchronized String vote(String data, String typ, String ip) {
        String song;
        try {
            song = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "1";
        }
        if (!song.contains("|") || !("like".equals(typ) || "dislike".equals(typ))) {
            return "1";
        }
        return votes.add(ip + "\n" + song) ? "0" : "2";
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
        }
        return fields;
    }
}
