// A stand-in for the beacon SDK's server: API keys, devices, beacon data, tokens, logs, contents and the terms page.
package beaconserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The beacon SDK's server, small and working: it authorises API keys and issues user device ids, serves beacon
 * groups, beacons, contents and geofences from its data file, records device tokens and logs, answers the user
 * status with the SDK settings (per API key where the data file's "settings_by_key" says so), content lists, send
 * limits per content (counted from the push logs it received), conditional content by location, wildcard beacons,
 * and the terms page. Paths are under /sdk/v1/.
 * The log API answers "OK" (the log sender compares exactly), the others "ok".
 *
 * Run (README): BeaconSdkServer PORT [data.json], on the loopback address.
 */
public final class BeaconSdkServer {

    private static final String PREFIX = "/sdk/v1/";

    private final HttpServer server;
    private final JsonObject data;
    /** user device id → API key */
    private final Map<Long, String> devices = new HashMap<>();
    /** user device id → device token */
    private final Map<Long, String> tokens = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    /** "device/content" → conditional content deliveries */
    private final Map<String, Integer> deliveries = new HashMap<>();
    private long nextDeviceId = 1001;

    private BeaconSdkServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BeaconSdkServer PORT [data.json]");
            System.exit(2);
        }
        JsonObject data = args.length > 1 ? readData(Files.newBufferedReader(Paths.get(args[1]))) : defaultData();
        BeaconSdkServer s = start(Integer.parseInt(args[0]), data);
        System.out.println("beacon SDK server on http://localhost:" + s.getPort() + PREFIX);
    }

    /** Starts on the loopback port (0 picks a free one) with the data file in this module. */
    public static BeaconSdkServer start(int port) throws IOException {
        return start(port, defaultData());
    }

    public static BeaconSdkServer start(int port, JsonObject data) throws IOException {
        BeaconSdkServer s = new BeaconSdkServer(port, data);
        s.server.start();
        return s;
    }

    public static JsonObject defaultData() throws IOException {
        InputStream in = BeaconSdkServer.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IOException("beaconserver/data.json not found");
        }
        return readData(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static JsonObject readData(Reader reader) throws IOException {
        try (Reader r = reader) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The device token registered for a user device, or null. */
    public synchronized String getDeviceToken(long userDeviceId) {
        return tokens.get(userDeviceId);
    }

    /** The log bodies received, oldest first. */
    public synchronized List<JsonObject> getReceivedLogs() {
        return new ArrayList<>(logs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String body = readBody(exchange.getRequestBody());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        JsonObject json = null;
        if (body.startsWith("{")) {
            json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            params.putAll(parseForm(body));
        }
        if (path.equals("terms")) {
            respond(exchange, 200, "text/html; charset=UTF-8", termsPage(params.get("key")));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, params, json);
        }
        respond(exchange, answer == null ? 404 : 200, "application/json; charset=UTF-8",
                answer == null ? "{\"status\":\"ng\",\"message\":\"Not found.\"}" : answer.toString());
    }

    private JsonObject answer(String path, Map<String, String> p, JsonObject json) {
        String key = p.get("key");
        if (!isKnownKey(key)) {
            return ng(path.equals("logs") ? "NG" : "ng", "Invalid API key.");
        }
        switch (path) {
            case "apikey":
                return authorise(key, p.get("userdevice_id"));
            case "userstatus": {
                JsonObject d = settings(key);
                d.addProperty("user_status", data.get("user_status").getAsInt());
                return ok("ok", d);
            }
            default:
                break;
        }
        long device = parseLong(p.get("userdevice_id"));
        if (!key.equals(devices.get(device))) {
            return ng(path.equals("logs") ? "NG" : "ng", "Not registered device.");
        }
        switch (path) {
            case "groups": {
                JsonObject d = new JsonObject();
                d.add("groups", data.get("groups"));
                d.add("beacons", data.get("beacons"));
                d.add("contents", data.get("contents"));
                d.addProperty("expires", System.currentTimeMillis() / 1000 + data.get("groups_ttl_seconds").getAsLong());
                return ok("ok", d);
            }
            case "beacons": {
                JsonObject d = new JsonObject();
                d.add("beacons", data.get("beacons"));
                d.add("geofences", data.get("geofences"));
                return ok("ok", d);
            }
            case "devicetoken":
                if (p.get("token") == null || p.get("token").isEmpty()) {
                    return ng("ng", "Not found token.");
                }
                tokens.put(device, p.get("token"));
                return ok("ok", null);
            case "logs":
                logs.add(json);
                return ok("OK", null);
            case "contents":
                return contents(p);
            case "contents/limit":
                return limits(p.get("content_ids"));
            case "contents/conditional":
                return conditional(device, p);
            case "beacons/wildcard":
                return wildcard(p);
            default:
                return null;
        }
    }

    private boolean isKnownKey(String key) {
        for (JsonElement k : data.getAsJsonArray("api_keys")) {
            if (k.getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** A known device of this key keeps its id; otherwise a new user device id is issued. */
    private JsonObject authorise(String key, String userDeviceId) {
        long device = parseLong(userDeviceId);
        if (!key.equals(devices.get(device))) {
            device = nextDeviceId++;
            devices.put(device, key);
        }
        JsonObject d = new JsonObject();
        d.addProperty("userdevice_id", device);
        d.add("settings", settings(key));
        return ok("ok", d);
    }

    /** The SDK settings, with the values that "settings_by_key" gives this API key in their place. */
    private JsonObject settings(String key) {
        JsonObject settings = data.getAsJsonObject("settings").deepCopy();
        JsonObject byKey = data.has("settings_by_key") ? data.getAsJsonObject("settings_by_key").getAsJsonObject(key) : null;
        if (byKey != null) {
            byKey.entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
        }
        return settings;
    }

    /** Contents of a send category (0: all), one page (page from 0, page_size 0: all). */
    private JsonObject contents(Map<String, String> p) {
        long category = parseLong(p.get("send_category"));
        JsonArray matched = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("contents")) {
            if (category == 0 || c.getAsJsonObject().get("send_category").getAsLong() == category) {
                matched.add(c);
            }
        }
        int page = (int) parseLong(p.get("page"));
        int size = (int) parseLong(p.get("page_size"));
        JsonArray paged = new JsonArray();
        for (int i = 0; i < matched.size(); i++) {
            if (size == 0 || (i >= page * size && i < (page + 1) * size)) {
                paged.add(matched.get(i));
            }
        }
        JsonObject d = new JsonObject();
        d.add("contents", paged);
        d.addProperty("page", page);
        d.addProperty("total", matched.size());
        return ok("ok", d);
    }

    /** A content is exceeded when the push logs received for it reach its send limit. */
    private JsonObject limits(String contentIds) {
        JsonObject limitsData = data.getAsJsonObject("send_limits");
        JsonArray list = new JsonArray();
        for (String id : contentIds == null ? new String[0] : contentIds.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            long contentId = parseLong(id);
            int sent = 0;
            for (JsonObject log : logs) {
                for (JsonElement c : log.has("contents") ? log.getAsJsonArray("contents") : new JsonArray()) {
                    JsonObject content = c.getAsJsonObject();
                    if (content.has("content_id") && content.get("content_id").getAsLong() == contentId
                            && content.has("category") && content.get("category").getAsInt() == 1) {
                        sent++;
                    }
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("content_id", contentId);
            item.addProperty("exceeded", limitsData.has(id) && sent >= limitsData.get(id).getAsInt());
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("contents", list);
        return ok("ok", d);
    }

    /** The content is given when the position lies within its radius; count is this device's deliveries. */
    private JsonObject conditional(long device, Map<String, String> p) {
        long contentId = parseLong(p.get("content_id"));
        for (JsonElement e : data.getAsJsonArray("conditional_contents")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("content_id").getAsLong() != contentId) {
                continue;
            }
            double distance = distanceMeters(parseDouble(p.get("lat")), parseDouble(p.get("lng")),
                    c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble());
            JsonObject d = new JsonObject();
            boolean inside = distance <= c.get("radius").getAsDouble();
            d.addProperty("success", inside);
            if (inside) {
                int count = deliveries.merge(device + "/" + contentId, 1, Integer::sum);
                d.addProperty("count", count);
                d.add("content", c.get("content"));
            } else {
                d.addProperty("count", 0);
            }
            return ok("ok", d);
        }
        return ng("ng", "Not found content.");
    }

    /** A detected beacon matching a wildcard entry (uuid, and major/minor when given) answers its registered beacon. */
    private JsonObject wildcard(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("wildcard_beacons")) {
            JsonObject w = e.getAsJsonObject();
            if (!w.get("uuid").getAsString().equalsIgnoreCase(String.valueOf(p.get("uuid")))
                    || (w.has("major") && w.get("major").getAsLong() != parseLong(p.get("major")))
                    || (w.has("minor") && w.get("minor").getAsLong() != parseLong(p.get("minor")))) {
                continue;
            }
            long beaconId = w.get("beacon_id").getAsLong();
            JsonObject beacon = findById(data.getAsJsonArray("beacons"), "id", beaconId);
            JsonArray groups = new JsonArray();
            JsonArray contents = new JsonArray();
            for (JsonElement g : beacon.getAsJsonArray("group_ids")) {
                JsonObject group = findById(data.getAsJsonArray("groups"), "id", g.getAsLong());
                groups.add(group);
                List<JsonElement> ids = new ArrayList<>();
                group.getAsJsonArray("beacon_contents").forEach(ids::add);
                group.getAsJsonArray("region_contents").forEach(ids::add);
                for (JsonElement pnb : group.getAsJsonArray("pnb_groups")) {
                    pnb.getAsJsonObject().getAsJsonArray("beacon_contents").forEach(ids::add);
                    pnb.getAsJsonObject().getAsJsonArray("region_contents").forEach(ids::add);
                }
                for (JsonElement id : ids) {
                    contents.add(findById(data.getAsJsonArray("contents"), "content_id", id.getAsLong()));
                }
            }
            JsonArray beacons = new JsonArray();
            beacons.add(beacon);
            JsonObject d = new JsonObject();
            d.addProperty("beacon_id", beaconId);
            d.add("beacons", beacons);
            d.add("settings", groups);
            d.add("contents", contents);
            return ok("ok", d);
        }
        return ng("ng", "Not found beacon.");
    }

    private String termsPage(String key) {
        JsonObject terms = data.getAsJsonObject("terms");
        if (!isKnownKey(key)) {
            return "<html><body><h1>Invalid API key.</h1></body></html>";
        }
        return "<html><head><meta charset=\"UTF-8\"><title>" + terms.get("title").getAsString() + "</title></head><body><h1>"
                + terms.get("title").getAsString() + "</h1><p>" + terms.get("body").getAsString() + "</p></body></html>";
    }

    private static JsonObject findById(JsonArray array, String idKey, long id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(idKey).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("data file: no " + idKey + " " + id);
    }

    private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static JsonObject ok(String status, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", "");
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private static JsonObject ng(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            // the SDK does not encode its parameters: keep the text as sent
            return s;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void respond(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
