// API stand-in: a small working replacement for the app's backend, written for this project; this is
// its in-memory state, a JSON tree read from seed.json (one top-level key per kind of record) plus the
// uploaded files, changed by the routes and read by the tests.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class State {
    public final JsonObject root;
    private int lastId = 10000;                    // seed ids of the kinds made here stay below 10000
    private final Map<String, byte[]> uploads = new HashMap<>();

    State(JsonObject root) {
        this.root = root;
    }

    static State fromSeed() {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            return new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh id (above the seed ids of every kind made here). */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** The array under a top-level key (created empty when absent). */
    public synchronized JsonArray list(String key) {
        if (!root.has(key) || !root.get(key).isJsonArray()) root.add(key, new JsonArray());
        return root.getAsJsonArray(key);
    }

    /** The object under a top-level key (created empty when absent). */
    public synchronized JsonObject map(String key) {
        if (!root.has(key) || !root.get(key).isJsonObject()) root.add(key, new JsonObject());
        return root.getAsJsonObject(key);
    }

    /** The first element of list(key) whose field, read as a string, equals value; null if none. */
    public synchronized JsonObject find(String key, String field, Object value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** Page pageIndex (from 1) of size elements. */
    public static JsonArray page(JsonArray all, int pageIndex, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(pageIndex, 1) - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    public synchronized String storeUpload(String fileName, byte[] data) {
        String name = fileName == null || fileName.isEmpty() ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + nextId() + "/" + name;
        uploads.put(path, data);
        return "http://files.example:8080" + path;
    }

    /** The bytes of an upload by its URL or path; null if none. */
    public synchronized byte[] upload(String urlOrPath) {
        String path = urlOrPath.replaceFirst("^https?://[^/]*", "");
        return uploads.get(path);
    }
}
