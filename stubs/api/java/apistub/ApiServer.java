// API stand-in: a small working replacement for the app's backend, written for this project; this is
// its HTTP server on 127.0.0.1 (reached through the JVM proxy setting, so it routes by path alone):
// POST routes answer {"code":..,"msg":..,"data":..}, image paths answer a small generated PNG, uploads
// are served back, anything else is 404.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ApiServer {
    public interface Handler {
        Object handle(Call c) throws ApiError;
    }

    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final State state = State.fromSeed();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts a stand-in with fresh state from seed.json on 127.0.0.1:port (0 = ephemeral). */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            AccountApi.register(s);
            PropertyApi.register(s);
            TescoApi.register(s);
            ShopApi.register(s);
            MarketApi.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public State state() {
        return state;
    }

    /** Answers POSTs on this exact path (any host); a later route for the same path replaces it. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            if (System.getProperty("apistub.log") != null) System.err.println("[apistub] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            byte[] upload = state.upload(path);
            Handler h = routes.get(path);
            if (upload != null) {
                send(ex, 200, contentType(path), upload);
            } else if (h != null && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/json;charset=UTF-8", answer(h, new Call(state, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), in)));
            } else if (path.toLowerCase().matches(".*\\.(png|jpg|jpeg|gif)$")) {
                send(ex, 200, "image/png", png(path));
            } else {
                System.err.println("[apistub] 404 " + ex.getRequestMethod() + " " + path);
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] answer(Handler h, Call c) {
        JsonObject out = new JsonObject();
        Object data = null;
        int code = 0;
        String msg;
        try {
            synchronized (state) {
                data = h.handle(c);
            }
            msg = c.msg;
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
            System.err.println("[apistub] " + c.path() + " -> " + code + " " + msg);
        }
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) out.add("data", GSON.toJsonTree(data));
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    /** A 16x16 PNG of one colour taken from the path. */
    static byte[] png(String path) {
        // Every .png, .jpg, .jpeg or .gif path that is not an upload gets this generated 16x16
        // square, not the picture the path names, and it is always sent as image/png. The colour
        // is the low 24 bits of the path's hash code, so the same path always shows the same
        // colour.
        int rgb = path.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);                                // filter: none
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
