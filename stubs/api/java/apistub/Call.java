// API stand-in: a small working replacement for the app's backend, written for this project; this is
// one request as a route sees it: path, query, headers, the JSON body (or the multipart "json-data"
// part), the uploaded files, and the user it identifies.
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    /** The answer to a missing, unknown or wrongly signed identification. */
    static final String EXPIRED = "登录已过期，请重新登录";

    private final State state;
    private final String path;
    private final Headers headers;
    private final Map<String, String> query = new HashMap<>();
    private final Map<String, List<String>> files = new HashMap<>();
    private JsonObject body = new JsonObject();
    String msg = "操作成功";

    Call(State state, String path, String rawQuery, Headers headers, byte[] content) {
        this.state = state;
        this.path = path;
        this.headers = headers;
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        String type = headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            readMultipart(type, content);
        } else {
            body = parseObject(new String(content, StandardCharsets.UTF_8));
        }
    }

    public String path() {
        return path;
    }

    /** A query parameter (decoded); null when absent. */
    public String query(String k) {
        return query.get(k);
    }

    public String header(String k) {
        return headers.getFirst(k);
    }

    /** The JSON body, or the multipart "json-data" part; {} when empty. */
    public JsonObject body() {
        return body;
    }

    /** A body value as a string; null when absent or null. */
    public String str(String k) {
        JsonElement e = body.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A body value as an int (numbers or numeric strings); def when absent, null or not a number. */
    public int num(String k, int def) {
        String s = str(k);
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The URLs of the files sent in a multipart part ("files", "audios"); they are kept and served back. */
    public List<String> files(String part) {
        return files.getOrDefault(part, new ArrayList<>());
    }

    /** Sets the success message (default "操作成功"). */
    public void msg(String m) {
        msg = m;
    }

    /**
     * The user this call identifies: a signed call (tm, nonce, au, tkn; au = sha1 of "tm.nonce.token.key")
     * by the session its token names, an SP call by ?loginId=<phone>. Else ApiError 1004.
     */
    public JsonObject user() throws ApiError {
        synchronized (state) {
            String loginId = query("loginId");
            if (loginId != null) {
                JsonObject u = state.find("users", "phone", loginId);
                if (u == null) throw new ApiError(1004, EXPIRED);
                return u;
            }
            String tkn = query("tkn");
            if (tkn == null || tkn.isEmpty()) throw new ApiError(1004, EXPIRED);
            JsonObject session = state.map("sessions").getAsJsonObject(tkn);
            if (session == null) throw new ApiError(1004, EXPIRED);
            String au = sha1(query("tm") + "." + query("nonce") + "." + tkn + "." + session.get("key").getAsString());
            if (!au.equals(query("au"))) throw new ApiError(1004, EXPIRED);
            JsonObject u = state.find("users", "aId", session.get("aId").getAsString());
            if (u == null) throw new ApiError(1004, EXPIRED);
            return u;
        }
    }

    /** Lower-case hex SHA-1 of the UTF-8 bytes, as the app hashes. */
    public static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseObject(String s) {
        if (s.trim().isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // multipart/form-data: parts split by "--boundary"; a part's headers end at an empty line
    private void readMultipart(String type, byte[] content) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(content, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < content.length && content[start] == '-' && content[start + 1] == '-') break;
            int next = indexOf(content, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(content, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(content, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;                      // the CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(content, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(state.storeUpload(fileName, data));
            } else if ("json-data".equals(name)) {
                body = parseObject(new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
