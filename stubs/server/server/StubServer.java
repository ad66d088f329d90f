/*
 * Answers every path on the loopback address from local data files instead of the outside
 * services. A path with no route gets a 404 JSON body rather than anything a real service would
 * send.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for every outside server the app calls (account, Yiqifa shopping, Caiyun weather,
 * expressions, news, cloud input), served by path on 127.0.0.1 from the files in the data folder.
 */
public class StubServer {

    interface Route {
        void handle(Req r) throws IOException;
    }

    final Path data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    private StubServer(int port, Path data) throws IOException {
        this.data = data;
        new Account(this).register(routes);
        new Shop(this).register(routes, prefixes);
        new Weather(this).register(prefixes);
        new Emotion(this).register(routes, prefixes);
        new News(this).register(routes, prefixes);
        new Cloud(this).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                Req r = new Req(ex);
                Route route = routes.get(r.path);
                for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                    if (route == null && r.path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
                if (route == null) {
                    r.send(404, "application/json", JSON.toJSONString(Req.result(404, "no such path: " + r.path)).getBytes(StandardCharsets.UTF_8));
                } else {
                    route.handle(r);
                }
            } catch (Exception e) {
                byte[] b = JSON.toJSONString(Req.result(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/data"));
    }

    public static StubServer start(int port, Path data) throws IOException {
        return new StubServer(port, data);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    String read(String name) {
        try {
            return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub server data file missing: " + data.resolve(name), e);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println(s.url());
    }
}
