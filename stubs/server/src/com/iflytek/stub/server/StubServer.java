/*
 * STAND-IN: a small working replacement of the app's server (which can't be had here), for runs
 * and tests on this machine. Plain JDK HTTP server + gson; answers are computed from each request
 * and the data files under stubs/server/data/.
 */
package com.iflytek.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Routes /coleservice/&lt;path&gt; to the endpoint that serves it, and /files/&lt;name&gt; to the
 * data folder's files. Start: {@code StubServer [port] [dataDir]} (18080, stubs/server/data).
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String BASE = "/coleservice/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: the answer object (turned into JSON) for a request. */
    public interface Endpoint {
        Object answer(StubRequest request) throws IOException;
    }

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        new UpdateEndpoints(this).register();
        new EngineEndpoints(this).register();
        new HomeworkEndpoints(this).register();
        new UserEndpoints(this).register();
        new CollectorEndpoints(this).register();
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public File dataDir() {
        return dataDir;
    }

    public File dataFile(String name) {
        return new File(dataDir, name);
    }

    /** A JSON data file. */
    public JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8));
    }

    /** Writes a JSON data file (and its folder). */
    public void writeJson(String name, JsonElement content) throws IOException {
        File file = dataFile(name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), GSON.toJson(content).getBytes(StandardCharsets.UTF_8));
    }

    /** The address a client uses for a file of the data folder's files/. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    static JsonObject reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok(Object data) {
        JsonObject o = reply(1, "success");
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return o;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(new File(dataDir, "files"), path.substring("/files/".length()));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(dataDir, "files").getCanonicalPath())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Endpoint endpoint = path.startsWith(BASE) ? endpoints.get(path.substring(BASE.length())) : null;
            if (endpoint == null) {
                send(exchange, 404, "application/json", GSON.toJson(reply(404, "no such path: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = endpoint.answer(new StubRequest(exchange));
            log(path + " -> " + GSON.toJson(answer));
            send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("error: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + (line.length() > 400 ? line.substring(0, 400) + "..." : line));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        new StubServer(port, data).start();
        log("serving http://127.0.0.1:" + port + BASE + " from " + data.getAbsolutePath());
    }
}
