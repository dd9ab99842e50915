// Stand-in for the app's backend: a small local HTTP server (127.0.0.1 only) that keeps users,
// device keys, codes and stored objects in a data directory. Each new user gets the preinstalled
// album "Main Album". It sends no e-mail: codes are printed and written to dataDir/codes/<email>.txt.
package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.State.Obj;
import server.State.Pending;
import server.State.UserRec;

public class BackendServer {
    private static final String VIRTUAL = "@virtual.com";
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** An error answer: HTTP status plus {"code":N}. */
    private static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code) {
            super(null, null, false, false);
            this.status = status;
            this.code = code;
        }
    }

    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService pool;
    private State state;
    private volatile boolean receiptsPaid;

    private BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        new File(dataDir, "blobs").mkdirs();
        new File(dataDir, "codes").mkdirs();
        File f = new File(dataDir, "state.json");
        state = f.exists() ? GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), State.class) : null;
        if (state == null) {
            state = new State();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(File dataDir, int port) throws IOException {
        BackendServer s = new BackendServer(dataDir, port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setReceiptsPaid(boolean paid) {
        receiptsPaid = paid;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BackendServer <dataDir> <port>");
            System.exit(2);
        }
        BackendServer s = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Object result;
            synchronized (this) {
                result = route(ex);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                out = GSON.toJson(result == null ? new JsonObject() : result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = ("{\"code\":" + e.code + "}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "{\"code\":1000}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Object route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = Util.readAll(ex.getRequestBody());
        UserRec caller = caller(ex);
        String[] seg = path.split("/");
        switch (m + " " + path) {
            case "POST users/preregister": return preregister(json(body));
            case "POST users/register": return register(json(body));
            case "POST users/upgrade": return upgrade(need(caller), json(body));
            case "GET users/exists": need(caller); return existing(query.get("email"));
            case "POST users/verify": return verify(caller, json(body));
            case "GET users/email_auth": return emailAuth(caller);
            case "GET users/me": return need(caller).info;
            case "PUT users/me/fcm_token": need(caller).pushToken = str(json(body), "token"); save(); return null;
            case "POST users/me/reset_code": return resetCode(need(caller));
            case "POST users/me/reset": return reset(need(caller), json(body));
            case "POST users/me/receipt": return receipt(need(caller), json(body));
            case "GET inapps": return inapps();
            case "GET objects": return list(need(caller));
            default: break;
        }
        if (seg.length >= 2 && seg[0].equals("objects")) {
            if (seg.length == 2 && m.equals("PUT")) {
                return putAlbum(need(caller), seg[1], json(body));
            }
            if (seg.length == 2 && m.equals("DELETE")) {
                return delete(need(caller), seg[1]);
            }
            if (seg.length == 3 && seg[2].equals("file") && m.equals("PUT")) {
                return putFile(need(caller), seg[1], ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (seg.length == 3 && seg[2].equals("content") && m.equals("GET")) {
                return download(need(caller), seg[1]);
            }
        }
        throw new ApiError(404, 1002);
    }

    private UserRec caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        auth = auth.trim();
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            auth = auth.substring(7).trim();
        }
        String uuid = state.tokens.get(auth);
        return uuid == null ? null : state.users.get(uuid);
    }

    private static UserRec need(UserRec caller) {
        if (caller == null) {
            throw new ApiError(401, 1008);
        }
        return caller;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = body.length == 0 ? null : new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                q.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private void save() throws IOException {
        File tmp = new File(dataDir, "state.json.tmp");
        Files.write(tmp.toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(dataDir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    // ---- users ----

    private static boolean isReal(UserRec u) {
        return u.info.activated && u.info.email != null && !u.info.email.contains(VIRTUAL);
    }

    private UserRec userByEmail(String email, boolean realOnly) {
        for (UserRec u : state.users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(u.info.email) && (!realOnly || isReal(u))) {
                return u;
            }
        }
        return null;
    }

    private String issueToken(UserRec u) {
        String t = Util.randomHex(24);
        state.tokens.put(t, u.info.uuid);
        return t;
    }

    private JsonObject auth(UserRec u) {
        JsonObject o = new JsonObject();
        o.add("user", GSON.toJsonTree(u.info));
        o.addProperty("token", issueToken(u));
        return o;
    }

    private void sendCode(String email, String code) throws IOException {
        System.out.println("Code for " + email + ": " + code);
        File f = new File(new File(dataDir, "codes"), email.replace('/', '_').replace('\\', '_') + ".txt");
        Files.write(f.toPath(), code.getBytes(StandardCharsets.UTF_8));
    }

    private Object preregister(JsonObject b) throws IOException {
        String email = str(b, "email");
        if (email == null || userByEmail(email, false) != null) {
            throw new ApiError(400, 1005);
        }
        UserRec u = new UserRec();
        u.info.uuid = UUID.randomUUID().toString().toUpperCase();
        u.info.email = email.trim();
        u.info.hash = Util.randomHex(16);
        u.info.createdAt = Util.format(Instant.now());
        u.publicKey = str(b, "public_key");
        state.users.put(u.info.uuid, u);
        Obj main = new Obj();
        main.uuid = UUID.randomUUID().toString();
        main.name = "Main Album";
        main.modified = u.info.createdAt;
        main.hash = Util.randomHex(16);
        main.contentHash = Util.randomHex(16);
        main.preinstalled = true;
        objects(u).put(main.uuid, main);
        String device = str(b, "password");
        if (device != null) {
            state.deviceKeys.put(device, u.publicKey);
            state.devices.put(device, u.info.uuid);
        }
        JsonObject r = auth(u);
        save();
        return r;
    }

    private Object register(JsonObject b) throws IOException {
        String email = str(b, "email");
        UserRec u = userByEmail(email, true);
        if (u == null) {
            throw new ApiError(400, 1008);
        }
        String device = str(b, "password");
        if (device != null && str(b, "public_key") != null) {
            state.deviceKeys.put(device, str(b, "public_key"));
        }
        if (bool(b, "notify") && device != null) {
            String code = Util.code();
            state.pending.put("device:" + device, new Pending(code, u.info.email, null));
            sendCode(u.info.email, code);
        }
        save();
        return null;
    }

    private Object upgrade(UserRec caller, JsonObject b) throws IOException {
        String email = str(b, "email");
        if (email == null || email.trim().equalsIgnoreCase(caller.info.email)) {
            throw new ApiError(400, 1005);
        }
        email = email.trim();
        String code = Util.code();
        state.pending.put("user:" + caller.info.uuid, new Pending(code, email, caller.info.uuid));
        caller.info.candidateEmail = email;
        sendCode(email, code);
        save();
        return existing(email);
    }

    private Object existing(String email) {
        JsonObject o = new JsonObject();
        o.addProperty("existing", userByEmail(email, true) != null);
        return o;
    }

    private Object verify(UserRec caller, JsonObject b) throws IOException {
        String sign = str(b, "sign");
        String device = str(b, "password");
        List<String> keys = new ArrayList<>();
        if (device != null && state.deviceKeys.get(device) != null) {
            keys.add(state.deviceKeys.get(device));
        }
        if (caller != null && caller.publicKey != null) {
            keys.add(caller.publicKey);
        }
        List<String> candidates = new ArrayList<>();
        if (caller != null) {
            candidates.add("user:" + caller.info.uuid);
        }
        if (device != null) {
            candidates.add("device:" + device);
        }
        if (caller == null && (device == null || !state.pending.containsKey("device:" + device))) {
            throw new ApiError(401, 1008);
        }
        for (String key : candidates) {
            Pending p = state.pending.get(key);
            if (p == null) {
                continue;
            }
            for (String pem : keys) {
                if (Util.verify(pem, p.code, sign)) {
                    return verified(caller, key, p, device, pem, str(b, "confirm"));
                }
            }
        }
        throw new ApiError(400, 1003);
    }

    private Object verified(UserRec caller, String key, Pending p, String device, String pem, String push)
            throws IOException {
        UserRec target = userByEmail(p.email, true);
        if (target == null) {
            if (caller == null) {
                throw new ApiError(400, 1008);
            }
            target = caller;
            target.info.email = p.email;
            target.info.activated = true;
            target.info.activationDate = Util.format(Instant.now());
            target.info.candidateEmail = null;
        } else if (caller != null && caller != target) {
            caller.info.candidateEmail = null;
        }
        target.publicKey = pem;
        if (device != null) {
            state.deviceKeys.put(device, pem);
            state.devices.put(device, target.info.uuid);
        }
        if (push != null) {
            target.pushToken = push;
        }
        state.pending.remove(key);
        JsonObject r = auth(target);
        save();
        return r;
    }

    private Object emailAuth(UserRec caller) {
        JsonObject o = new JsonObject();
        o.addProperty("email_auth", caller != null && isReal(caller) ? "true" : "false");
        return o;
    }

    private Object resetCode(UserRec u) throws IOException {
        if (!isReal(u)) {
            throw new ApiError(400, 1008);
        }
        u.resetCode = Util.code();
        sendCode(u.info.email, u.resetCode);
        save();
        return null;
    }

    private Object reset(UserRec u, JsonObject b) throws IOException {
        String code = str(b, "code");
        if (u.resetCode == null || code == null || !u.resetCode.equalsIgnoreCase(code.trim())) {
            throw new ApiError(400, 1003);
        }
        u.resetCode = null;
        save();
        return null;
    }

    private Object receipt(UserRec u, JsonObject b) throws IOException {
        if (!receiptsPaid) {
            throw new ApiError(402, 1009);
        }
        String login = str(b, "login");
        String sign = str(b, "sign");
        boolean ok = Util.verify(u.publicKey, login, sign);
        for (Map.Entry<String, String> d : state.devices.entrySet()) {
            ok = ok || (d.getValue().equals(u.info.uuid) && Util.verify(state.deviceKeys.get(d.getKey()), login, sign));
        }
        if (!ok) {
            throw new ApiError(400, 1003);
        }
        // The receipt's product: one with trial days in the product list starts the trial.
        String product = str(json(login.getBytes(StandardCharsets.UTF_8)), "productId");
        JsonObject meta = inapps().getAsJsonObject("meta").getAsJsonObject(product);
        int trialDays = meta == null ? 0 : meta.get("trial").getAsInt();
        if (trialDays > 0) {
            String expires = Util.format(Instant.now().plus(Duration.ofDays(trialDays)));
            u.info.trialActivated = true;
            u.info.trialExpires = expires;
            u.info.subscription.trialActivated = true;
            u.info.subscription.trialExpires = expires;
        } else {
            String expires = Util.format(Instant.now().plus(Duration.ofDays(30)));
            u.info.subscriptionActivated = true;
            u.info.subscription.subscriptionActivated = true;
            u.info.subscription.subscriptionExpires = expires;
        }
        u.info.subscription.storageLimit = u.info.subscription.premiumStorageLimit;
        save();
        return u.info;
    }

    private JsonObject inapps() {
        return new JsonParser().parse("{\"products\":[\"premium_monthly\",\"premium_yearly\"],"
                + "\"meta\":{\"premium_monthly\":{\"trial\":0},\"premium_yearly\":{\"trial\":7}}}").getAsJsonObject();
    }

    // ---- objects ----

    private Map<String, Obj> objects(UserRec u) {
        Map<String, Obj> m = state.objects.get(u.info.uuid);
        if (m == null) {
            m = new LinkedHashMap<>();
            state.objects.put(u.info.uuid, m);
        }
        return m;
    }

    private File blob(String uuid) {
        return new File(new File(dataDir, "blobs"), uuid.replace('/', '_'));
    }

    private Object list(UserRec u) {
        JsonObject o = new JsonObject();
        o.add("items", GSON.toJsonTree(new ArrayList<>(objects(u).values())));
        return o;
    }

    private Object putAlbum(UserRec u, String uuid, JsonObject b) throws IOException {
        Obj o = objects(u).get(uuid);
        if (o == null) {
            o = new Obj();
            o.uuid = uuid;
            objects(u).put(uuid, o);
        }
        o.isFile = false;
        o.parent = null;
        o.name = str(b, "name");
        o.modified = Util.normalizeDate(str(b, "modified"));
        o.hash = str(b, "hash");
        o.contentHash = str(b, "content_hash");
        o.extraInfo = str(b, "extra_info");
        o.preinstalled = bool(b, "preinstalled");
        save();
        return o;
    }

    private Object putFile(UserRec u, String uuid, String contentType, byte[] body) throws IOException {
        Map<String, Util.Part> parts = Util.multipart(contentType, body);
        Obj o = objects(u).get(uuid);
        if (o == null) {
            o = new Obj();
            o.uuid = uuid;
            objects(u).put(uuid, o);
        }
        o.isFile = true;
        Map<String, String> t = new LinkedHashMap<>();
        for (Map.Entry<String, Util.Part> e : parts.entrySet()) {
            if (!e.getKey().equals("file")) {
                t.put(e.getKey(), new String(e.getValue().data, StandardCharsets.UTF_8));
            }
        }
        o.name = t.containsKey("name") ? t.get("name") : o.name;
        o.hash = t.containsKey("hash") ? t.get("hash") : o.hash;
        o.contentHash = t.containsKey("content_hash") ? t.get("content_hash") : o.contentHash;
        o.modified = t.containsKey("modified") ? Util.normalizeDate(t.get("modified")) : o.modified;
        o.parent = t.containsKey("parent") ? emptyToNull(t.get("parent")) : o.parent;
        o.extraInfo = t.containsKey("extra_info") ? t.get("extra_info") : o.extraInfo;
        if (t.containsKey("preinstalled")) {
            o.preinstalled = Boolean.parseBoolean(t.get("preinstalled").trim());
        }
        Util.Part file = parts.get("file");
        if (file != null) {
            Files.write(blob(uuid).toPath(), file.data);
            o.size = file.data.length;
        }
        if (t.containsKey("size")) {
            try {
                o.size = Long.parseLong(t.get("size").trim());
            } catch (NumberFormatException ignored) {
                // keep the size we have
            }
        }
        save();
        return o;
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private Object download(UserRec u, String uuid) throws IOException {
        File f = blob(uuid);
        if (!objects(u).containsKey(uuid) || !f.isFile()) {
            throw new ApiError(400, 1002);
        }
        return Files.readAllBytes(f.toPath());
    }

    private Object delete(UserRec u, String uuid) throws IOException {
        if (objects(u).remove(uuid) == null) {
            throw new ApiError(400, 1002);
        }
        boolean usedElsewhere = false;
        for (Map<String, Obj> m : state.objects.values()) {
            usedElsewhere |= m.containsKey(uuid);
        }
        if (!usedElsewhere) {
            Files.deleteIfExists(blob(uuid).toPath());
        }
        save();
        return null;
    }
}
