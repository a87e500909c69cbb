package com.melriro.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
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
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the backend, on 127.0.0.1 over HTTPS. What it checks and answers comes from the
 * files in {@code data/} beside it ({@code data/routes.json}); the certificate is {@code tls/server.p12}.
 * Routes match the decoded request path under {@code /api/}.
 */
public final class BackendServer {
    private static final String BASE_PATH = "/api/";
    private static final String PASSWORD = "standin";

    /** One request as the stand-in saw it. */
    public static final class Request {
        public final String method;
        /** the decoded path under the base path, e.g. "mobile/verify" for /api/mobile%2Fverify */
        public final String path;
        /** the route that took it, or null */
        public final String route;
        public final int status;
        public final Map<String, List<String>> query;
        /** header name (any case) to its first value */
        public final Map<String, String> headers;
        /** multipart part name to its text, or to "file NAME (N bytes)" for a file part */
        public final Map<String, String> parts;
        /** the body of a request that isn't multipart */
        public final String body;
        /** what the route needed and the request lacked */
        public final List<String> missing;

        Request(String method, String path, String route, int status, Map<String, List<String>> query,
                Map<String, String> headers, Map<String, String> parts, String body, List<String> missing) {
            this.method = method;
            this.path = path;
            this.route = route;
            this.status = status;
            this.query = query;
            this.headers = headers;
            this.parts = parts;
            this.body = body;
            this.missing = missing;
        }

        public String header(String name) {
            return headers.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " -> " + status + " (route " + route + ", missing " + missing + ")";
        }
    }

    /** An entry of routes.json. */
    static final class Route {
        String name;
        String method;
        String path;
        List<String> headers = new ArrayList<>();
        List<String> query = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        boolean body;
        List<String> answers = new ArrayList<>();

        boolean matches(String method, String path) {
            if (!this.method.equalsIgnoreCase(method)) return false;
            return this.path.endsWith("*") ? path.startsWith(this.path.substring(0, this.path.length() - 1)) : this.path.equals(path);
        }
    }

    static final class RoutesFile {
        List<Route> routes = new ArrayList<>();
    }

    private final Path dir;
    private final Path data;
    private final List<Route> routes;
    private final Map<String, List<String>> scripts = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;
    private ExecutorService executor;

    private BackendServer(Path dir) throws IOException {
        this.dir = dir;
        this.data = dir.resolve("data").normalize();
        try (Reader reader = Files.newBufferedReader(data.resolve("routes.json"))) {
            routes = new Gson().fromJson(reader, RoutesFile.class).routes;
        }
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port), data from -Dbackend.dir (default stubs/backend). */
    public static BackendServer start(int port) throws Exception {
        return start(port, Paths.get(System.getProperty("backend.dir", "stubs/backend")));
    }

    public static BackendServer start(int port, Path dir) throws Exception {
        BackendServer backend = new BackendServer(dir);
        backend.listen(port);
        return backend;
    }

    private void listen(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("tls/server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. https://127.0.0.1:PORT/api/ (ends in "/", as Retrofit needs) */
    public String baseUrl() {
        return "https://127.0.0.1:" + port() + BASE_PATH;
    }

    /** The requests seen since the start or the last reset, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** How many requests were seen since the start or the last reset. */
    public int requestCount() {
        return requests.size();
    }

    /** Forgets the requests, starts every route's answers from the first again, and drops the scripts. */
    public synchronized void reset() {
        requests.clear();
        served.clear();
        scripts.clear();
    }

    /** Until the next reset, the named route serves these answers (routes.json form, or JSON given in place of a file) instead of its own, from the first. */
    public synchronized void script(String route, String... answers) {
        scripts.put(route, Arrays.asList(answers));
        served.remove(route);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String decoded = exchange.getRequestURI().getPath();
            String path = decoded.startsWith(BASE_PATH) ? decoded.substring(BASE_PATH.length()) : decoded.substring(1);
            Headers requestHeaders = exchange.getRequestHeaders();
            byte[] body = exchange.getRequestBody().readAllBytes();

            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            requestHeaders.forEach((name, values) -> headers.put(name, values.isEmpty() ? "" : values.get(0)));
            Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
            Map<String, String> parts = parts(body, requestHeaders.get("Content-Type"));
            String text = parts.isEmpty() ? new String(body, StandardCharsets.UTF_8) : null;

            Route route = routes.stream().filter(r -> r.matches(method, path)).findFirst().orElse(null);
            List<String> missing = new ArrayList<>();
            String answer;
            if (route == null) {
                answer = "404 error.json";
            } else {
                for (String name : route.headers) if (!headers.containsKey(name)) missing.add("header " + name);
                for (String name : route.query) if (!query.containsKey(name)) missing.add("query " + name);
                for (String name : route.parts) if (!parts.containsKey(name)) missing.add("part " + name);
                if (route.body && body.length == 0) missing.add("body");
                answer = missing.isEmpty() ? nextAnswer(route) : "400 error.json";
            }
            String[] words = answer.trim().split("\\s+", 2);
            boolean hasStatus = words[0].matches("\\d{3}");
            int status = hasStatus ? Integer.parseInt(words[0]) : 200;
            String name = hasStatus ? (words.length > 1 ? words[1] : null) : answer.trim();
            // a test's own answer: JSON given in place of a file name
            String literal = name != null && (name.startsWith("[") || name.startsWith("{")) ? name : null;
            if (literal != null) name = null;
            Path file = name == null ? null : data.resolve("*".equals(name) ? path : name).normalize();
            if (file != null && (!file.startsWith(data) || !Files.isRegularFile(file))) {
                status = 404;
                file = null;
            }
            // kept before the answer goes out, so a test sees it as soon as its call returns
            requests.add(new Request(method, path, route == null ? null : route.name, status, query,
                    headers, parts, text, missing));
            System.out.println("[backend] " + method + " " + path + " -> " + status
                    + (file == null ? "" : " " + data.relativize(file))
                    + (route == null ? " (no route)" : "")
                    + (route != null && !route.headers.isEmpty() ? " | headers checked: " + String.join(", ", route.headers) : "")
                    + (query.isEmpty() ? "" : " | query: " + String.join(", ", query.keySet()))
                    + (parts.isEmpty() ? "" : " | parts: " + String.join(", ", parts.keySet()))
                    + (missing.isEmpty() ? "" : " | MISSING: " + String.join(", ", missing)));
            byte[] bytes = literal != null ? literal.getBytes(StandardCharsets.UTF_8) : file == null ? null : Files.readAllBytes(file);
            send(exchange, status, literal != null ? ".json" : file == null ? null : file.getFileName().toString(), bytes);
        } catch (Exception e) {
            System.out.println("[backend] failed: " + e);
        } finally {
            exchange.close();
        }
    }

    private synchronized String nextAnswer(Route route) {
        List<String> answers = scripts.get(route.name);
        if (answers == null) {
            answers = route.answers;
        }
        int index = served.merge(route.name, 1, Integer::sum) - 1;
        return answers.get(Math.min(index, answers.size() - 1));
    }

    /** Sends the status and the bytes of a file so named (none: no body); JSON gets the base URL in place of {{base}}. */
    private void send(HttpExchange exchange, int status, String fileName, byte[] bytes) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        String type = "application/octet-stream";
        if (fileName.endsWith(".json")) {
            type = "application/json; charset=utf-8";
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{{base}}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        } else if (fileName.endsWith(".mp3")) {
            type = "audio/mpeg";
        } else if (fileName.endsWith(".mp4")) {
            type = "video/mp4";
        } else if (fileName.endsWith(".png")) {
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body, in order; empty for any other body. */
    private static Map<String, String> parts(byte[] body, List<String> contentTypes) {
        Map<String, String> parts = new LinkedHashMap<>();
        String contentType = contentTypes == null ? null
                : contentTypes.stream().filter(t -> t.toLowerCase().startsWith("multipart/")).findFirst().orElse(null);
        Matcher boundary = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (boundary == null || !boundary.find()) return parts;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int dataStart = indexOf(body, headEnd, start);
            if (next < 0 || dataStart < 0 || dataStart > next) break;
            String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
            int length = Math.max(0, next - 2 - (dataStart + 4));
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILENAME.matcher(head);
            if (name.find()) {
                parts.put(name.group(1), fileName.find()
                        ? "file " + fileName.group(1) + " (" + length + " bytes)"
                        : new String(body, dataStart + 4, length, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** bash stubs/run-backend [PORT] */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + backend.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }
}
