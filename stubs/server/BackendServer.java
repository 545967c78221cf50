/*
 * Replacement for the app's REST backend (network/Api.java), for this project's tests and start.
 * It serves every call of Api under /api/v1/ on 127.0.0.1 with its state in memory: users found or
 * created per Facebook token at login, API tokens ("authorization: Token token=<t>"), profiles,
 * ratings, chargers (coordinates looked up by city in cities.csv next to this class) and the
 * pictures it was sent or drew itself (served under /files/). Notifications are kept as the pushes
 * the receiver's device would get (format: see pushesFor). Point the app at it with
 * -Dtesla.api_url=<url()>. Public reads (users/{id}, chargers, chargers/{id}, user_chargers/{id})
 * answer anyone, since the app shows the map, chargers and profiles logged out; every other call
 * needs a live token (401), unknown ids answer 404, and changing another user's things 403.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String API = "/api/v1/";
    private static final String AUTH_PREFIX = "Token token=";

    // What the server keeps and writes; the field names are the JSON names.
    static class Pic {
        String url, small_image;
    }

    static class User {
        long id;
        String name, facebook_link, email = "", phone_number = "", tesla_model = "", license_plate = "", bio = "";
        boolean show_license_plate, show_email, show_facebook_link, show_phone_number;
        float rate;
        Pic picture;
        transient String facebookToken, firebaseToken;
        transient float ratingSum;
        transient int ratings;
    }

    static class Address {
        String street_address, city, state, country, full_address;
        Double latitude, longitude;
    }

    static class Time {
        long id;
        List<Integer> available_days;
        String start_time, end_time;
    }

    static class Charger {
        long id, user_id;
        String instruction, price_per_hour;
        int type_of_charger;
        Address address;
        List<Time> charging_times;
        Pic picture;
    }

    // What the app sends (network/ChargerBody, ImageBody).
    static class Image {
        String content;
    }

    static class ChargerIn {
        String instruction, country, state, city, street_address, price_per_hour;
        int type_of_charger;
        Image image;
        List<Time> charging_times;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Map<String, double[]> cities = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Charger> chargers = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, List<Map<String, String>>> pushes = new HashMap<>();
    private long chargerSeq;
    private long seq;

    /** Starts on 127.0.0.1 at the given port (0 = a free one). */
    public BackendServer(int port) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8))) {
            r.lines().filter(line -> !line.startsWith("#")).skip(1).map(line -> line.split(","))
                    .forEach(f -> cities.put(f[0].trim().toLowerCase(Locale.ROOT),
                            new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[3])}));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for the app's "tesla.api_url" setting, ending in /api/v1/. */
    public String url() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The pushes kept for a user, oldest first (a copy). Each holds the request's fields under
     * their JSON names as strings, plus type (send_notification: copy of notification_type), id,
     * sender_name, sender_picture, charger_address (when charger_id names a charger) and sent_at.
     */
    public synchronized List<Map<String, String>> pushesFor(long userId) {
        List<Map<String, String>> list = pushes.get(userId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Like pushesFor, and forgets them. */
    public synchronized List<Map<String, String>> takePushes(long userId) {
        List<Map<String, String>> list = pushes.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                String name = path.substring(7);
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", files.get(name));
            } else if (path.startsWith(API)) {
                String[] parts = path.substring(API.length()).split("/");
                Long id = parts.length > 1 ? Long.valueOf(parts[1]) : null;
                String call = ex.getRequestMethod() + " " + parts[0] + (id != null ? "/{id}" : "");
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                route(ex, call, id, body);
            } else {
                fail(ex, 404);
            }
        } catch (NumberFormatException e) {
            fail(ex, 404);
        } catch (RuntimeException e) {
            fail(ex, 400);
        }
    }

    private void route(HttpExchange ex, String call, Long id, String body) throws IOException {
        switch (call) {
            case "POST login":
                login(ex, gson.fromJson(body, JsonObject.class));
                return;
            case "GET users/{id}":
                found(ex, users.get(id));
                return;
            case "GET chargers":
                reply(ex, 200, new ArrayList<>(chargers.values()));
                return;
            case "GET chargers/{id}":
                found(ex, chargers.get(id));
                return;
            case "GET user_chargers/{id}":
                found(ex, users.containsKey(id) ? chargersOf(id) : null);
                return;
        }
        String header = ex.getRequestHeaders().getFirst("authorization");
        Long me = header != null && header.startsWith(AUTH_PREFIX)
                ? tokens.get(header.substring(AUTH_PREFIX.length())) : null;
        if (me == null) {
            fail(ex, 401);
            return;
        }
        User user = users.get(me);
        JsonObject json = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        switch (call) {
            case "POST logout":
                tokens.remove(header.substring(AUTH_PREFIX.length()));
                reply(ex, 200, "{}");
                return;
            case "PUT users/{id}":
                if (!users.containsKey(id) || id.longValue() != me) {
                    fail(ex, users.containsKey(id) ? 403 : 404);
                    return;
                }
                user.name = str(json, "name");
                user.email = str(json, "email");
                user.phone_number = str(json, "phone_number");
                user.tesla_model = str(json, "tesla_model");
                user.license_plate = str(json, "license_plate");
                user.bio = str(json, "bio");
                user.show_license_plate = flag(json, "show_license_plate");
                user.show_email = flag(json, "show_email");
                user.show_facebook_link = flag(json, "show_facebook_link");
                user.show_phone_number = flag(json, "show_phone_number");
                if (json.has("image")) {
                    user.picture = store(gson.fromJson(json.get("image"), Image.class));
                }
                reply(ex, 200, "{}");
                return;
            case "POST rate_user":
                User rated = users.get(json.get("user_id").getAsLong());
                if (rated == null) {
                    fail(ex, 404);
                    return;
                }
                rated.ratingSum += json.get("rating").getAsFloat();
                rated.ratings++;
                rated.rate = rated.ratingSum / rated.ratings;
                reply(ex, 200, null);
                return;
            case "POST refresh_firebase_token":
                user.firebaseToken = str(json, "firebase_token");
                reply(ex, 200, null);
                return;
            case "POST send_notification":
            case "POST messenger_notification":
                push(ex, user, json, call.endsWith("send_notification"));
                return;
            case "GET my_chargers":
                reply(ex, 200, chargersOf(me));
                return;
            case "POST chargers":
                Charger added = new Charger();
                added.id = ++chargerSeq;
                added.user_id = me;
                fill(added, gson.fromJson(body, ChargerIn.class));
                chargers.put(added.id, added);
                reply(ex, 201, added);
                return;
        }
        Charger charger = chargers.get(id);
        if (charger == null || charger.user_id != me) {
            fail(ex, charger == null ? 404 : 403);
        } else if (call.equals("PUT chargers/{id}")) {
            fill(charger, gson.fromJson(body, ChargerIn.class));
            reply(ex, 200, charger);
        } else if (call.equals("DELETE chargers/{id}")) {
            chargers.remove(id);
            reply(ex, 200, "{}");
        } else {
            fail(ex, 404);
        }
    }

    /** Finds or creates the user of a Facebook token and answers its profile with a new API token. */
    private void login(HttpExchange ex, JsonObject json) throws IOException {
        String facebookToken = str(json, "token");
        if (facebookToken.isEmpty()) {
            fail(ex, 401);
            return;
        }
        User user = null;
        for (User u : users.values()) {
            if (u.facebookToken.equals(facebookToken)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.name = "Driver " + user.id;
            user.facebook_link = "https://www.facebook.com/profile.php?id=" + user.id;
            user.facebookToken = facebookToken;
            user.picture = avatar(user.id);
            users.put(user.id, user);
        }
        user.firebaseToken = str(json, "firebase_token");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        JsonObject profile = gson.toJsonTree(user).getAsJsonObject();
        JsonObject auth = new JsonObject();
        auth.addProperty("token", token);
        profile.add("authorization", auth);
        reply(ex, 200, profile);
    }

    /** Keeps a notification as the push its receiver's device would get (see pushesFor). */
    private void push(HttpExchange ex, User sender, JsonObject json, boolean notification) throws IOException {
        long receiver = json.get("receiver_id").getAsLong();
        if (json.get("sender_id").getAsLong() != sender.id || !users.containsKey(receiver)) {
            fail(ex, users.containsKey(receiver) ? 403 : 404);
            return;
        }
        Map<String, String> push = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            if (!field.getValue().isJsonNull()) {
                push.put(field.getKey(), field.getValue().getAsString());
            }
        }
        if (notification) {
            push.put("type", push.get("notification_type"));
        }
        push.put("id", String.valueOf(++seq));
        push.put("sender_name", sender.name);
        push.put("sender_picture", sender.picture.small_image);
        Charger charger = json.has("charger_id") ? chargers.get(json.get("charger_id").getAsLong()) : null;
        if (charger != null) {
            push.put("charger_address", charger.address.full_address);
        }
        push.put("sent_at", String.valueOf(System.currentTimeMillis()));
        pushes.computeIfAbsent(receiver, k -> new ArrayList<>()).add(push);
        reply(ex, 200, "{}");
    }

    private List<Charger> chargersOf(long userId) {
        List<Charger> list = new ArrayList<>();
        for (Charger c : chargers.values()) {
            if (c.user_id == userId) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Takes a ChargerBody. Coordinates come from the city table, moved a little per charger id so
     * that chargers in one city get markers of their own; an unknown city gets none. New times
     * (id 0) get ids; the picture changes only when an image is sent.
     */
    private void fill(Charger c, ChargerIn in) {
        c.instruction = in.instruction;
        c.price_per_hour = in.price_per_hour;
        c.type_of_charger = in.type_of_charger;
        Address a = new Address();
        a.street_address = in.street_address;
        a.city = in.city;
        a.state = in.state;
        a.country = in.country;
        a.full_address = a.street_address + ", " + a.city + ", " + a.state + ", " + a.country;
        double[] place = in.city == null ? null : cities.get(in.city.trim().toLowerCase(Locale.ROOT));
        if (place != null) {
            double shift = (c.id % 20) * 0.0005;
            a.latitude = place[0] + shift;
            a.longitude = place[1] + shift;
        }
        c.address = a;
        c.charging_times = in.charging_times != null ? in.charging_times : new ArrayList<>();
        for (Time t : c.charging_times) {
            if (t.id == 0) {
                t.id = ++seq;
            }
        }
        if (in.image != null) {
            c.picture = store(in.image);
        }
    }

    /** Stores a sent image (base64, possibly in lines) as a file; it is both url and small image. */
    private Pic store(Image image) {
        return store("img" + (++seq) + ".jpg", Base64.getMimeDecoder().decode(image.content));
    }

    private Pic store(String name, byte[] bytes) {
        files.put(name, bytes);
        Pic pic = new Pic();
        pic.url = "http://127.0.0.1:" + getPort() + "/files/" + name;
        pic.small_image = pic.url;
        return pic;
    }

    /** A new user's picture: a plain figure on a colour of its own. */
    private Pic avatar(long id) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.29f) % 1f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 70);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return store("user" + id + ".png", out.toByteArray());
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject json, String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    /** null: an empty body (the app's Void calls); a String: JSON as is; else Gson's JSON of it. */
    private void reply(HttpExchange ex, int code, Object body) throws IOException {
        String json = body == null || body instanceof String ? (String) body : gson.toJson(body);
        send(ex, code, "application/json; charset=utf-8",
                json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
    }

    private void found(HttpExchange ex, Object body) throws IOException {
        if (body == null) {
            fail(ex, 404);
        } else {
            reply(ex, 200, body);
        }
    }

    private void fail(HttpExchange ex, int code) throws IOException {
        reply(ex, code, "{\"error\":" + code + "}");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend replacement server at " + new BackendServer(Integer.parseInt(args[0])).url());
    }
}
