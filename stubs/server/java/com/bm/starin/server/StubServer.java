package com.bm.starin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which can't be had: a small working replacement on the JDK's
 * HttpServer with in-memory state. It answers POST /main/app/&lt;name&gt;.htm with form-urlencoded and
 * multipart bodies alike, and serves back under /files/ the files that it stored.
 * Run alone: mvn -q test-compile exec:java [-Dport=8080]
 */
public class StubServer {

    /** One endpoint: takes the request, returns the object that is sent back as JSON. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    private static StubServer shared;

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, Endpoint> pages = new HashMap<>();
    final Path fileDir;
    final JsonObject seed;
    /** The server's state; tests read the verification codes sent from it ({@link Model#lastCode}). */
    public final Model model;
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        fileDir = Files.createTempDirectory("stubserver");
        seed = gson.fromJson(new InputStreamReader(resource("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        model = new Model(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/main/", this::serve);
        http.createContext("/files/", this::serveFile);
        new AppApi(this);
        new AccountApi(this);
        new FeedApi(this);
        new PostApi(this);
        new PeopleApi(this);
        new MeApi(this);
        new PublishApi(this);
        new ShopApi(this);
        http.start();
    }

    /** The server that tests share, started once per class loader; the app is pointed at it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer(0);
            System.setProperty("starin.root_url", shared.root());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(System.getProperty("port", "8080")));
        System.out.println("stub server at " + server.root());
    }

    /** The app's ROOT_URL for this server. */
    public String root() {
        return base() + "/main/";
    }

    String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The URL under which a stored or seed file is served. */
    String url(String file) {
        return file == null || file.isEmpty() || file.startsWith("http") ? file : base() + "/files/" + file;
    }

    /** Keeps an uploaded file and returns its name under /files/. */
    String store(Request.Upload upload) throws IOException {
        String name = UUID.randomUUID() + extension(upload.fileName);
        Files.write(fileDir.resolve(name), upload.data);
        return name;
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).toLowerCase();
    }

    static InputStream resource(String name) {
        return StubServer.class.getClassLoader().getResourceAsStream("stubdata/" + name);
    }

    static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        answer.put("msg", msg);
        return answer;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A plain HTML page. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean api = path.startsWith("/main/app/") && endpoints.containsKey(name);
        Endpoint endpoint = api ? endpoints.get(name) : pages.get(name);
        try {
            Request request = Request.read(exchange);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = endpoint.handle(request);
            }
            send(exchange, 200, api ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8",
                    (api ? gson.toJson(answer) : String.valueOf(answer)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path stored = fileDir.resolve(name).normalize();
        byte[] data = null;
        if (stored.startsWith(fileDir) && Files.isRegularFile(stored)) {
            data = Files.readAllBytes(stored);
        } else if (!name.contains("..")) {
            InputStream in = resource("files/" + name);
            if (in != null) {
                data = readAll(in);
            }
        }
        if (data == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(exchange, 200, type == null ? "application/octet-stream" : type, data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
