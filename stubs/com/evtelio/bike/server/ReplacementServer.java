/*
 * Replacement of the app's server, which can't be had: a small working HTTP server on the JDK's
 * com.sun.net.httpserver, not the real service. It answers every "app/..." path of
 * common/URLConstant with real behaviour on in-memory state (accounts with hashed passwords,
 * session cookies, verify codes sent to its log as an SMS gateway would, users, bikes bound by frame
 * number, rides with uploaded photos, fences, warranty cards, feedback, OBD reports, articles).
 * Seed data comes from data.json beside this class. Every answer is HTTP 200 with one flat JSON
 * object {"code":1,"msg":"...", payload...}; a refusal is {"code":0,"msg":"<reason>"}.
 * It also serves the pictures (plain placeholder PNGs), uploads and firmware files whose URLs it
 * hands out, and accepts absolute-form request targets, so the app can reach it as its HTTP proxy.
 */
package com.evtelio.bike.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ReplacementServer implements HttpHandler {

    private static final String COOKIE = "session_id";
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    /**
     * All state lives only in these in-memory maps. A new process starts again from the seed data
     * in data.json, so accounts, rides and uploads made earlier are gone, whereas the app's
     * service keeps them.
     */
    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, Code> verified = new HashMap<String, Code>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    private final Map<String, Bike> bikes = new LinkedHashMap<String, Bike>();
    private final Map<Integer, Ride> rides = new LinkedHashMap<Integer, Ride>();
    private final Map<Integer, Map<String, Long>> favorites = new HashMap<Integer, Map<String, Long>>();
    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> snagReports = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private int nextAccountId = 1;
    private int nextRideId = 1;
    private int nextUpload = 1;
    private String appVersion;
    private String appUpdateInfo;
    private boolean appForceUpdate;
    private String firmwareVersion;

    private static class Account {
        int id;
        String email = "", mobile = "", origin = "", salt, hash, nickname = "", signature = "", gender = "1",
                noticeType = "1,2,3,4", profileImageUrl = "";
    }

    private static class Code {
        String code, purpose, origin;
        long expires;

        Code(String code, String purpose, String origin, long expires) {
            this.code = code;
            this.purpose = purpose;
            this.origin = origin;
            this.expires = expires;
        }
    }

    private static class Bike {
        String number, bluetoothNumber, gpsTime;
        JsonObject model;
        int owner, battery, fenceRadius = 100;
        double lat, lng, fenceLat, fenceLng;
        boolean online, fenceOn;
        Map<String, String> card;
    }

    private static class Ride {
        int id, owner;
        long time;
        String bikeId, pic = "", date, distance, text = "", locations = "";
    }

    private static class Part {
        String filename, type;
        byte[] bytes;
    }

    /** One request: its parameters (query, form or multipart fields), files, host and user. */
    private static class Call {
        String host, token, setCookie;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Part> files = new HashMap<String, Part>();
        Account user;

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    /** A refusal: answered as {"code":0,"msg":message}. */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    private ReplacementServer(int port) throws IOException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject app = data.getAsJsonObject("app_version");
        appVersion = app.get("version").getAsString();
        appUpdateInfo = app.get("update_info").getAsString();
        appForceUpdate = app.get("force_update").getAsBoolean();
        firmwareVersion = data.get("firmware_version").getAsString();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = addAccount(a.get("email").getAsString(), a.get("mobile").getAsString(),
                    a.get("origin").getAsString(), a.get("password").getAsString());
            account.nickname = a.get("nickname").getAsString();
        }
        for (JsonElement e : data.getAsJsonArray("bikes")) {
            JsonObject b = e.getAsJsonObject();
            Bike bike = new Bike();
            bike.number = b.get("number").getAsString();
            bike.bluetoothNumber = b.get("bluetooth_number").getAsString();
            bike.model = findById(data.getAsJsonArray("bike_models"), "id", b.get("model_id").getAsString());
            bike.lat = b.get("lat").getAsDouble();
            bike.lng = b.get("lng").getAsDouble();
            bike.battery = b.get("battery").getAsInt();
            bike.online = b.get("online").getAsBoolean();
            bike.gpsTime = now();
            bikes.put(bike.number, bike);
        }
        // The server binds to the loopback address only, so only processes on this machine can
        // reach it, unlike the app's service, which is reached over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
    }

    // ---------------------------------------------------------------- public API

    /** Starts the server on 127.0.0.1 and the given port (0 = a free port). */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer replacement = new ReplacementServer(port);
        replacement.server.start();
        return replacement;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds an account (mobile and origin may be empty) and returns its id. */
    public synchronized int addAccount(String email, String mobile, String origin, String password, String nickname) {
        Account account = addAccount(email, mobile, origin, password);
        account.nickname = nickname;
        return account.id;
    }

    /** The last verify code sent to this phone number, or null. */
    public synchronized String getLastVerifyCode(String mobile) {
        return lastCodes.get(digits(mobile));
    }

    public synchronized void setLatestAppVersion(String version, String updateInfo, boolean forceUpdate) {
        appVersion = version;
        appUpdateInfo = updateInfo;
        appForceUpdate = forceUpdate;
    }

    /** Version in tenths as the bikes report it, e.g. "12" for 1.2. */
    public synchronized void setLatestFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    /** The bike's last GPS report; lat 0 means no fix. */
    public synchronized void setBikeLocation(String frameNumber, double lat, double lng, boolean online, int battery) {
        Bike bike = bike(frameNumber);
        bike.lat = lat;
        bike.lng = lng;
        bike.online = online;
        bike.battery = battery;
        bike.gpsTime = now();
    }

    /** Adds an unbound bike of a model in data.json (by its id), online at the first bike's place. */
    public synchronized void addBike(String frameNumber, int modelId, String bluetoothNumber) {
        Bike bike = new Bike();
        bike.number = frameNumber;
        bike.bluetoothNumber = bluetoothNumber;
        bike.model = findById(data.getAsJsonArray("bike_models"), "id", String.valueOf(modelId));
        bike.lat = 39.9087;
        bike.lng = 116.3975;
        bike.battery = 80;
        bike.online = true;
        bike.gpsTime = now();
        bikes.put(frameNumber, bike);
    }

    /** The ride saved last, as the ride detail plus its frame number and photo size in bytes; null if none. */
    public synchronized JsonObject lastRide() {
        Ride last = null;
        for (Ride ride : rides.values()) {
            last = ride;
        }
        if (last == null) {
            return null;
        }
        byte[] pic = uploads.get(last.pic.replaceFirst("^/", ""));
        JsonObject json = rideJson(new JsonObject(), last, true);
        json.addProperty("bike_id", last.bikeId);
        json.addProperty("ride_pic_size", pic == null ? 0 : pic.length);
        return json;
    }

    /** The e-mail of the account a bike is bound to, "" when unbound. */
    public synchronized String getBikeOwner(String frameNumber) {
        Account owner = accounts.get(bike(frameNumber).owner);
        return owner == null ? "" : owner.email;
    }

    /** The e-mail of the account a push terminal is registered for, "" without one, null if never registered. */
    public synchronized String getDeviceAccount(String terminal) {
        Integer id = devices.get(terminal);
        return id == null ? null : accounts.containsKey(id) ? accounts.get(id).email : "";
    }

    /** What the server holds of the rider with this e-mail, as users/show answers it. */
    public synchronized JsonObject getUser(String email) {
        return user(new JsonObject(), accountByEmail(email));
    }

    /** The bytes of an uploaded file under the path the server returned for it, or null. */
    public synchronized byte[] getUpload(String path) {
        return uploads.get(path.replaceAll("^/+", ""));
    }

    /** The feedback received so far, oldest first: its fields and the sender's user id. */
    public synchronized List<Map<String, String>> getFeedbacks() {
        return new ArrayList<Map<String, String>>(feedbacks);
    }

    /** The fault reports received (bike_snag[...] fields), oldest first. */
    public synchronized List<Map<String, String>> getSnagReports() {
        return new ArrayList<Map<String, String>>(snagReports);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer replacement = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server listening on 127.0.0.1:" + replacement.getPort());
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String target = exchange.getRequestURI().toString();
            Call call = new Call();
            call.host = exchange.getRequestHeaders().getFirst("Host");
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int start = target.indexOf("//") + 2;
                int end = start;
                while (end < target.length() && target.charAt(end) != '/' && target.charAt(end) != '?') {
                    end++;
                }
                call.host = target.substring(start, end);
                target = target.substring(end);
            }
            if (call.host == null || call.host.isEmpty()) {
                call.host = "127.0.0.1:" + getPort();
            }
            int question = target.indexOf('?');
            if (question >= 0) {
                parseForm(target.substring(question + 1), call.params);
                target = target.substring(0, question);
            }
            String path = target.replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
                parseMultipart(body, type, call);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), call.params);
            }
            call.token = cookie(exchange.getRequestHeaders().getFirst("Cookie"));

            if (path.startsWith("app/")) {
                JsonObject answer;
                synchronized (this) {
                    Integer id = call.token == null ? null : sessions.get(call.token);
                    call.user = id == null ? null : accounts.get(id);
                    try {
                        answer = route(path.substring(4), call);
                    } catch (Refusal refusal) {
                        answer = fail(refusal.getMessage());
                    }
                }
                System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " -> "
                        + answer.get("code") + " " + answer.get("msg"));
                if (call.setCookie != null) {
                    exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (this) {
                file = file(path);
            }
            if (file == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(path), file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json; charset=utf-8",
                    gson.toJson(fail("Server error")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> params) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            params.put(decode(key), equals < 0 ? "" : decode(pair.substring(equals + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Call call) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = PART_NAME.matcher(headers);
            Matcher filename = PART_FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    Part part = new Part();
                    part.filename = filename.group(1);
                    Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                    part.type = type.find() ? type.group(1) : "application/octet-stream";
                    part.bytes = content;
                    call.files.put(name.group(1), part);
                } else {
                    call.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            position = next;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String pair : header.split(";")) {
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equals(COOKIE) && !parts[1].isEmpty()) {
                return parts[1];
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- routing

    private JsonObject route(String path, Call c) {
        switch (path) {
            case "sessions":
                return login(c, accountByEmail(c.get("email")), c.get("password"));
            case "sessions/mobile_login":
                return login(c, accountByMobile(digits(c.get("mobile")), origin(c)), c.get("password"));
            case "sessions/reset_password":
                return resetPasswordByEmail(c);
            case "registrations":
                return registerByEmail(c);
            case "registrations/phone_verify":
                return sendCode(c, "register");
            case "registrations/phone_create":
                return registerByPhone(c);
            case "registrations/phone_origin":
                return ok("OK", "origin", data.get("origin"));
            case "registration_agreements":
                return ok("OK", "content", data.get("agreement"));
            case "password/generate_verify":
                return sendCode(c, "reset");
            case "password/mobile_verify": {
                Code code = takeCode(c, "register", "reset");
                code.expires = System.currentTimeMillis() + CODE_LIFETIME;
                verified.put(digits(c.get("mobile")), code);
                return ok("Phone number verified");
            }
            case "password/mobile_reset":
                return resetPasswordByPhone(c);
            case "devices/create":
                devices.put(c.get("terminal"), c.user == null ? 0 : c.user.id);
                return ok("Device registered");
            case "software/update":
                return appVersion(c);
            case "bike_snags/list":
                return ok("OK", "obd", data.get("obd"), "snag", data.get("snag"));
            case "bike_snags/create":
                return report(c, "bike_snag[", snagReports, "Fault reported");
            case "feedbacks/create":
                if (c.get("content").isEmpty()) {
                    throw new Refusal("Please enter your feedback");
                }
                return report(c, "", feedbacks, "Thank you for your feedback");
            case "bikes/show":
                return bikeShow(c);
            case "bike_models":
                return bikeModel(c);
            case "bike_models/show":
                return bikeModelGroup(c);
            case "bikes/latest_firmware":
                return latestFirmware(c);
            case "warranty_cards/bike_color":
                return ok("OK", "colors", data.get("colors"));
            case "warranty_cards/bike_buy":
                return ok("OK", "ways", data.get("ways"));
            case "essay/cities":
                return ok("OK", "cities", pictures(data.get("cities"), c));
            case "essay/city_types":
                return cityTypes(c);
            case "essay/city_articles":
                return cityArticles(c);
            case "essay/weather":
                return weather(c);
            case "essay/shows":
                return essay(c);
            default:
                break;
        }
        Account user = c.user;
        if (user == null) {
            throw new Refusal("Please log in first");
        }
        switch (path) {
            case "users/show":
                return user(ok("OK"), user);
            case "users/update_info":
                return updateUser(c, user);
            case "users/check_mobile":
                return user.mobile.isEmpty() ? fail("No phone number bound yet") : ok("Phone number bound");
            case "users/generate_verify":
            case "users/update_mobile_generate":
                return sendCode(c, "bind");
            case "users/mobile_verify":
            case "users/confirm_mobile_verify": {
                Code code = takeCode(c, "bind", null);
                user.mobile = digits(c.get("mobile"));
                user.origin = code.origin;
                return ok("Phone number bound");
            }
            case "users/unbundle_user":
                devices.put(c.get("terminal"), 0);
                sessions.remove(c.token);
                c.setCookie = COOKIE + "=; Path=/; Max-Age=0";
                return ok("Logged out");
            case "bikes":
                return bindBike(c, user);
            case "bikes/location": {
                Bike bike = ownBike(c.get("bike_id"), user);
                return ok("OK", "lat", bike.lat, "long", bike.lng, "lng", bike.lng, "battery", bike.battery,
                        "status", bike.online, "gps_time", bike.gpsTime);
            }
            case "rides":
                return saveRide(c, user, new Ride());
            case "rides/update_history":
                return saveRide(c, user, ride(c, user));
            case "rides/histories":
                return rideHistories(c, user);
            case "rides/show_history":
                return rideJson(ok("OK"), ride(c, user), true);
            case "rides/delete_history":
                rides.remove(ride(c, user).id);
                return ok("Ride deleted");
            case "fences/stance":
                return fence(ok("OK"), ownBike(c.get("number"), user));
            case "fences/create":
                return createFence(c, ownBike(c.get("number"), user));
            case "fences/destroy":
                ownBike(c.get("number"), user).fenceOn = false;
                return fence(ok("Geofence switched off"), ownBike(c.get("number"), user));
            case "warranty_cards/info":
                return warrantyCard("OK", ownBike(c.get("number"), user), user);
            case "warranty_cards/update_info":
                return updateWarrantyCard(c, ownBike(c.get("number"), user), user);
            case "essay/favorite":
                article(c.get("essay_id"));
                favoritesOf(user).put(c.get("essay_id"), System.nanoTime());
                return ok("Added to favourites");
            case "essay/unfavorite":
                favoritesOf(user).remove(c.get("essay_id"));
                return ok("Removed from favourites");
            case "essay/favorites":
                return favoriteList(c, user);
            default:
                return fail("Unknown path: app/" + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Account addAccount(String email, String mobile, String origin, String password) {
        Account account = new Account();
        account.id = nextAccountId++;
        account.email = email == null ? "" : email.trim();
        account.mobile = digits(mobile);
        account.origin = account.mobile.isEmpty() ? "" : normalizeOrigin(origin);
        account.nickname = account.email.contains("@") ? account.email.substring(0, account.email.indexOf('@')) : "";
        setPassword(account, password);
        accounts.put(account.id, account);
        return account;
    }

    private void setPassword(Account account, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        account.salt = hex(salt);
        account.hash = hash(account.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (!email.isEmpty() && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** An empty origin matches any dialling code. */
    private Account accountByMobile(String mobile, String origin) {
        for (Account account : accounts.values()) {
            if (!mobile.isEmpty() && account.mobile.equals(mobile) && (origin.isEmpty() || origin.equals(account.origin))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject login(Call c, Account account, String password) {
        if (account == null || !account.hash.equals(hash(account.salt, password))) {
            throw new Refusal("Wrong account or password");
        }
        startSession(c, account);
        return ok("Logged in");
    }

    private void startSession(Call c, Account account) {
        byte[] token = new byte[16];
        random.nextBytes(token);
        c.token = hex(token);
        sessions.put(c.token, account.id);
        c.setCookie = COOKIE + "=" + c.token + "; Path=/; HttpOnly";
    }

    private static void checkNewPassword(String password) {
        if (password.length() < 6) {
            throw new Refusal("The password needs at least 6 characters");
        }
    }

    private static void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal("Please enter a valid e-mail address");
        }
    }

    private JsonObject registerByEmail(Call c) {
        String email = c.get("email");
        checkEmail(email);
        checkNewPassword(c.get("password"));
        if (accountByEmail(email) != null) {
            throw new Refusal("This e-mail address is already registered");
        }
        Account account = addAccount(email, "", "", c.get("password"));
        if (!c.get("nickname").isEmpty()) {
            account.nickname = c.get("nickname");
        }
        startSession(c, account);
        return ok("Registration successful");
    }

    private JsonObject registerByPhone(Call c) {
        String mobile = digits(c.get("mobile"));
        String origin = origin(c);
        String email = c.get("email");
        Code code = verified.get(mobile);
        if (code == null || !code.purpose.equals("register") || code.expires < System.currentTimeMillis()
                || (!origin.isEmpty() && !origin.equals(code.origin))) {
            throw new Refusal("Please verify your phone number first");
        }
        checkEmail(email);
        checkNewPassword(c.get("password"));
        if (accountByEmail(email) != null) {
            throw new Refusal("This e-mail address is already registered");
        }
        if (accountByMobile(mobile, code.origin) != null) {
            throw new Refusal("This phone number is already registered");
        }
        Account account = addAccount(email, mobile, code.origin, c.get("password"));
        if (!c.get("username").isEmpty()) {
            account.nickname = c.get("username");
        }
        verified.remove(mobile);
        startSession(c, account);
        return ok("Registration successful");
    }

    private JsonObject resetPasswordByPhone(Call c) {
        String mobile = digits(c.get("mobile"));
        Code code = verified.get(mobile);
        if (code == null || !code.purpose.equals("reset") || code.expires < System.currentTimeMillis()) {
            throw new Refusal("Please verify your phone number first");
        }
        Account account = accountByMobile(mobile, code.origin);
        if (account == null) {
            throw new Refusal("No account uses this phone number");
        }
        checkNewPassword(c.get("password"));
        setPassword(account, c.get("password"));
        verified.remove(mobile);
        return ok("Password changed");
    }

    /** Mails a new temporary password, as the service's mail gateway would (printed to the log). */
    private JsonObject resetPasswordByEmail(Call c) {
        Account account = accountByEmail(c.get("email"));
        if (account == null) {
            throw new Refusal("No account uses this e-mail address");
        }
        String password = String.format("%08d", random.nextInt(100000000));
        setPassword(account, password);
        System.out.println("[MAIL] to " + account.email + ": your temporary password is " + password);
        return ok("A new password has been sent to " + account.email);
    }

    private JsonObject sendCode(Call c, String purpose) {
        String mobile = digits(c.get("mobile"));
        String origin = origin(c);
        if (mobile.length() < 5 || mobile.length() > 15 || ("+86".equals(origin) && !mobile.matches("1\\d{10}"))) {
            throw new Refusal("Please enter a valid phone number");
        }
        Account holder = accountByMobile(mobile, origin);
        if (purpose.equals("register") && holder != null) {
            throw new Refusal("This phone number is already registered");
        }
        if (purpose.equals("reset") && holder == null) {
            throw new Refusal("No account uses this phone number");
        }
        if (purpose.equals("bind") && holder != null && holder != c.user) {
            throw new Refusal("This phone number is used by another account");
        }
        if (origin.isEmpty()) {
            origin = holder != null ? holder.origin : "+86";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, purpose, origin, System.currentTimeMillis() + CODE_LIFETIME));
        lastCodes.put(mobile, code);
        // The code is only printed to standard output and kept in lastCodes for getLastVerifyCode.
        // No SMS reaches the phone, unlike the service's gateway.
        System.out.println("[SMS] to " + origin + " " + mobile + ": your verification code is " + code);
        return ok("Verification code sent");
    }

    /** Checks and uses up the code sent to "mobile" for one of the purposes. */
    private Code takeCode(Call c, String purpose, String otherPurpose) {
        String mobile = digits(c.get("mobile"));
        String origin = origin(c);
        Code code = codes.get(mobile);
        if (code == null || code.expires < System.currentTimeMillis()
                || !(code.purpose.equals(purpose) || code.purpose.equals(otherPurpose))
                || (!origin.isEmpty() && !origin.equals(code.origin))) {
            throw new Refusal("The verification code has expired, please request a new one");
        }
        if (!code.code.equals(c.get("code"))) {
            throw new Refusal("Wrong verification code");
        }
        codes.remove(mobile);
        return code;
    }

    private JsonObject user(JsonObject answer, Account user) {
        answer.addProperty("id", user.id);
        answer.addProperty("email", user.email);
        answer.addProperty("nickname", user.nickname);
        if (!user.signature.isEmpty()) {
            answer.addProperty("signature", user.signature);
        }
        answer.addProperty("gender", user.gender);
        answer.addProperty("mobile", user.mobile);
        answer.addProperty("origin", user.origin);
        answer.addProperty("profile_image_url", user.profileImageUrl);
        answer.addProperty("notice_type", user.noticeType);
        return answer;
    }

    private JsonObject updateUser(Call c, Account user) {
        Map<String, String> p = c.params;
        String nickname = p.containsKey("username") ? c.get("username") : p.containsKey("nickname") ? c.get("nickname") : null;
        if (nickname != null) {
            if (nickname.isEmpty()) {
                throw new Refusal("The nickname can't be empty");
            }
            user.nickname = nickname;
        }
        if (p.containsKey("signature")) {
            user.signature = c.get("signature");
        }
        if (p.containsKey("gender")) {
            user.gender = "1".equals(c.get("gender")) ? "1" : "0";
        }
        if (p.containsKey("notice_type")) {
            user.noticeType = c.get("notice_type");
        }
        if (c.files.containsKey("profile_image")) {
            user.profileImageUrl = store("avatars/" + user.id, c.files.get("profile_image"));
        }
        return user(ok("Profile updated"), user);
    }

    // ---------------------------------------------------------------- bikes

    private Bike bike(String number) {
        Bike bike = bikes.get(number);
        if (bike == null) {
            throw new Refusal("Unknown frame number");
        }
        return bike;
    }

    private Bike ownBike(String number, Account user) {
        Bike bike = bike(number);
        if (bike.owner != user.id) {
            throw new Refusal("This bike is not bound to your account");
        }
        return bike;
    }

    private JsonObject bindBike(Call c, Account user) {
        Bike bike = bike(c.get("bike_id"));
        if (bike.owner != 0 && bike.owner != user.id) {
            throw new Refusal("This bike is bound to another account");
        }
        bike.owner = user.id;
        if (!c.get("terminal").isEmpty()) {
            devices.put(c.get("terminal"), user.id);
        }
        JsonObject m = bike.model;
        return ok("Bike bound", "name", m.get("name"), "model", m.get("model"),
                "bluetooth_number", bike.bluetoothNumber, "have_lamp", m.get("have_lamp"), "have_gps", m.get("have_gps"),
                "have_warranty", m.get("have_warranty"), "have_fence", m.get("have_fence"), "batteries", m.get("batteries"),
                "map_logo", url(c, m.get("map_logo").getAsString()), "ard_figure", url(c, m.get("picture").getAsString()));
    }

    private JsonObject bikeShow(Call c) {
        Bike bike = bike(c.get("bike_id"));
        double mileage = 0;
        long time = 0;
        for (Ride ride : rides.values()) {
            if (ride.bikeId.equals(bike.number)) {
                mileage += number(ride.distance);
                time += ride.time;
            }
        }
        JsonObject m = bike.model;
        return ok("OK", "bike_id", bike.number, "bike_name", m.get("name"), "bike_model", m.get("model"),
                "have_lamp", m.get("have_lamp"), "have_gps", m.get("have_gps"), "bike_card", bike.card != null,
                "total_mileage", Math.round(mileage * 10) / 10.0, "total_time", time,
                "android_style", url(c, m.get("picture").getAsString()), "brand", url(c, m.get("brand").getAsString()));
    }

    private JsonObject bikeModel(Call c) {
        JsonObject m = bike(c.get("bike_id")).model;
        JsonArray content = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("params")) {
            JsonObject group = new JsonObject();
            group.add("id", e.getAsJsonObject().get("id"));
            group.add("title", e.getAsJsonObject().get("title"));
            content.add(group);
        }
        return ok("OK", "id", m.get("id"), "model", m.get("model"), "content", content);
    }

    private JsonObject bikeModelGroup(Call c) {
        JsonObject group = findById(bike(c.get("bike_id")).model.getAsJsonArray("params"), "id", c.get("model_id"));
        if (group == null) {
            throw new Refusal("Unknown parameter group");
        }
        return ok("OK", "content", group.get("items"));
    }

    private JsonObject latestFirmware(Call c) {
        JsonObject m = bike(c.get("bike_id")).model;
        return ok("OK", "latest_firmware_version", firmwareVersion,
                "url", url(c, "/firmware/" + m.get("model").getAsString() + "_" + firmwareVersion + ".txt"),
                "force_update", false, "forceUpdate", false);
    }

    /** A firmware file: space-separated hex chunks, then the end mark "<f>", made from the file name. */
    private static byte[] firmwareFile(String name) {
        StringBuilder text = new StringBuilder();
        // The bytes come from java.util.Random seeded with the file name's hash, so a given name
        // always yields the same 16 chunks of 32 hex digits. They are not a firmware image a bike
        // could run.
        java.util.Random bytes = new java.util.Random(name.hashCode());
        for (int chunk = 0; chunk < 16; chunk++) {
            for (int i = 0; i < 16; i++) {
                text.append(String.format("%02X", bytes.nextInt(256)));
            }
            text.append(' ');
        }
        return text.append("<f>").toString().getBytes(StandardCharsets.US_ASCII);
    }

    private JsonObject fence(JsonObject answer, Bike bike) {
        double lat = bike.fenceOn || bike.fenceLat != 0 ? bike.fenceLat : bike.lat;
        double lng = bike.fenceOn || bike.fenceLat != 0 ? bike.fenceLng : bike.lng;
        JsonObject fence = new JsonObject();
        fence.addProperty("status", bike.fenceOn);
        fence.addProperty("radius", bike.fenceRadius);
        fence.addProperty("latitude", lat);
        fence.addProperty("longitude", lng);
        answer.add("fence", fence);
        answer.addProperty("latitude", lat);
        answer.addProperty("longitude", lng);
        return answer;
    }

    private JsonObject createFence(Call c, Bike bike) {
        String radius = c.get("radius_range").replaceAll("[^0-9]", "");
        bike.fenceRadius = radius.isEmpty() ? 100 : Integer.parseInt(radius);
        bike.fenceLat = c.get("latitude").isEmpty() ? bike.lat : number(c.get("latitude"));
        bike.fenceLng = c.get("longitude").isEmpty() ? bike.lng : number(c.get("longitude"));
        bike.fenceOn = true;
        return fence(ok("Geofence saved"), bike);
    }

    private JsonObject warrantyCard(String message, Bike bike, Account user) {
        JsonObject card = new JsonObject();
        card.add("style", bike.model.get("name"));
        card.addProperty("number", bike.number);
        card.addProperty("mobile", user.mobile);
        for (String key : new String[] {"color", "buy_way", "purchase_date", "nick_name", "address"}) {
            card.addProperty(key, "");
        }
        if (bike.card != null) {
            for (Map.Entry<String, String> entry : bike.card.entrySet()) {
                card.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return ok(message, "card", card);
    }

    private JsonObject updateWarrantyCard(Call c, Bike bike, Account user) {
        if (bike.card != null) {
            throw new Refusal("The warranty card has already been filled in");
        }
        JsonObject color = findById(data.getAsJsonArray("colors"), "id", c.get("card[color]"));
        JsonObject way = findById(data.getAsJsonArray("ways"), "id", c.get("card[buy_way]"));
        if (color == null || way == null) {
            throw new Refusal("Please choose the colour and where you bought the bike");
        }
        if (c.get("card[nick_name]").isEmpty()) {
            throw new Refusal("Please enter your name");
        }
        Map<String, String> card = new LinkedHashMap<String, String>();
        card.put("mobile", c.get("card[mobile]").isEmpty() ? user.mobile : c.get("card[mobile]"));
        card.put("color", color.get("color").getAsString());
        card.put("buy_way", way.get("way").getAsString());
        card.put("purchase_date", purchaseDate(c.get("card[purchase_date]")));
        card.put("nick_name", c.get("card[nick_name]"));
        card.put("address", c.get("card[address]"));
        bike.card = card;
        return warrantyCard("Warranty card saved", bike, user);
    }

    /** The purchase date as "yyyy/MM/dd", from the forms a client may send a date in. */
    private static String purchaseDate(String text) {
        if (text.matches("\\d{10,}")) {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(Long.parseLong(text)));
        }
        for (String pattern : new String[] {"yyyy/MM/dd", "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy"}) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(text);
                return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new Refusal("Please choose the purchase date");
    }

    private JsonObject report(Call c, String prefix, List<Map<String, String>> list, String message) {
        Map<String, String> entry = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> param : c.params.entrySet()) {
            if (param.getKey().startsWith(prefix)) {
                entry.put(param.getKey(), param.getValue());
            }
        }
        if (c.user != null) {
            entry.put("user_id", String.valueOf(c.user.id));
        }
        list.add(entry);
        System.out.println("[server] stored " + entry);
        return ok(message);
    }

    private JsonObject appVersion(Call c) {
        return ok("OK", "version", appVersion, "update_info", appUpdateInfo,
                "download_url", url(c, "/downloads/Evtelio_" + appVersion + ".apk"),
                "force_update", appForceUpdate, "forceUpdate", appForceUpdate);
    }

    // ---------------------------------------------------------------- rides

    private Ride ride(Call c, Account user) {
        Ride ride = rides.get((int) number(c.get("history_id")));
        if (ride == null || ride.owner != user.id) {
            throw new Refusal("Ride not found");
        }
        return ride;
    }

    /** Creates (new Ride) or updates a ride from the fields present, form or multipart. */
    private JsonObject saveRide(Call c, Account user, Ride ride) {
        boolean created = ride.id == 0;
        if (created) {
            ride.id = nextRideId++;
            ride.owner = user.id;
            ride.bikeId = c.get("bike_id");
            ride.date = c.get("ride_datetime").isEmpty() ? now() : c.get("ride_datetime");
            ride.distance = format(number(c.get("ride_distance")));
            ride.time = (long) number(c.get("ride_time"));
        } else {
            if (!c.get("ride_datetime").isEmpty()) {
                ride.date = c.get("ride_datetime");
            }
            if (!c.get("ride_distance").isEmpty()) {
                ride.distance = format(number(c.get("ride_distance")));
            }
            if (!c.get("ride_time").isEmpty()) {
                ride.time = (long) number(c.get("ride_time"));
            }
        }
        if (c.params.containsKey("ride_text")) {
            ride.text = c.get("ride_text");
        }
        if (c.params.containsKey("ride_locations")) {
            ride.locations = c.get("ride_locations");
        }
        if (c.files.containsKey("ride_pic")) {
            ride.pic = store("rides/" + ride.id, c.files.get("ride_pic"));
        }
        rides.put(ride.id, ride);
        return rideJson(ok(created ? "Ride saved" : "Ride updated"), ride, true);
    }

    private JsonObject rideJson(JsonObject json, Ride ride, boolean detail) {
        json.addProperty("id", ride.id);
        json.addProperty("ride_pic", ride.pic);
        json.addProperty("ride_date", ride.date);
        if (detail) {
            json.addProperty("ride_time", ride.time);
        } else {
            json.addProperty("ride_time", String.valueOf(ride.time));
        }
        json.addProperty("ride_distance", ride.distance);
        json.addProperty("ride_text", ride.text);
        json.addProperty("ride_locations", ride.locations);
        return json;
    }

    private JsonObject rideHistories(Call c, Account user) {
        List<Ride> own = new ArrayList<Ride>();
        for (Ride ride : rides.values()) {
            if (ride.owner == user.id) {
                own.add(ride);
            }
        }
        Collections.sort(own, new Comparator<Ride>() {
            @Override
            public int compare(Ride a, Ride b) {
                int byDate = a.date.compareTo(b.date);
                return byDate != 0 ? byDate : a.id - b.id;
            }
        });
        Map<Ride, Integer> sequence = new HashMap<Ride, Integer>();
        for (int i = 0; i < own.size(); i++) {
            sequence.put(own.get(i), i + 1);
        }
        if ("timenew".equals(c.get("order"))) {
            Collections.reverse(own);
        }
        JsonArray histories = new JsonArray();
        for (Ride ride : page(own, c)) {
            JsonObject json = rideJson(new JsonObject(), ride, false);
            json.addProperty("sequence", String.valueOf(sequence.get(ride)));
            histories.add(json);
        }
        return ok("OK", "histories", histories, "total", own.size());
    }

    private static <T> List<T> page(List<T> list, Call c) {
        int page = Math.max(1, (int) number(c.get("page").isEmpty() ? "1" : c.get("page")));
        int perPage = Math.max(1, (int) number(c.get("per_page").isEmpty() ? "20" : c.get("per_page")));
        int from = Math.min(list.size(), (page - 1) * perPage);
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    // ---------------------------------------------------------------- articles

    private JsonObject article(String essayId) {
        JsonObject article = findById(data.getAsJsonArray("articles"), "essay_id", essayId);
        if (article == null) {
            throw new Refusal("Article not found");
        }
        return article;
    }

    private JsonObject cityTypes(Call c) {
        Set<String> typeIds = new LinkedHashSet<String>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("city_id").getAsString().equals(c.get("city_id"))) {
                typeIds.add(e.getAsJsonObject().get("type_id").getAsString());
            }
        }
        JsonArray types = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("types")) {
            if (typeIds.isEmpty() || typeIds.contains(e.getAsJsonObject().get("type_id").getAsString())) {
                types.add(e);
            }
        }
        return ok("OK", "types", pictures(types, c));
    }

    private JsonObject cityArticles(Call c) {
        String cityId = c.get("city_id").isEmpty() ? "010" : c.get("city_id");
        JsonArray articles = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("city_id").getAsString().equals(cityId)
                    && (c.get("type_id").isEmpty() || a.get("type_id").getAsString().equals(c.get("type_id")))) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"essay_id", "title", "figure", "summary", "label", "location",
                        "coordinate", "map", "selected", "shop"}) {
                    item.add(key, a.get(key));
                }
                articles.add(item);
            }
        }
        return ok("OK", "articles", pictures(articles, c));
    }

    /** The weather of the city nearest to lat/lon. */
    private JsonObject weather(Call c) {
        double lat = number(c.get("lat"));
        double lon = number(c.get("lon"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("cities")) {
            String[] coordinate = e.getAsJsonObject().get("coordinate").getAsString().split(",");
            double distance = Math.pow(Double.parseDouble(coordinate[0]) - lat, 2)
                    + Math.pow(Double.parseDouble(coordinate[1]) - lon, 2);
            if (distance < best) {
                best = distance;
                nearest = e.getAsJsonObject();
            }
        }
        JsonObject weather = findById(data.getAsJsonArray("weather"), "city_id", nearest.get("city_id").getAsString());
        return ok("OK", "city", nearest.get("name"), "temp", weather.get("temp"), "air", weather.get("air"),
                "icon", url(c, weather.get("icon").getAsString()));
    }

    private JsonObject essay(Call c) {
        JsonObject a = article(c.get("essay_id"));
        JsonObject answer = ok("OK");
        for (Map.Entry<String, JsonElement> entry : pictures(a, c).getAsJsonObject().entrySet()) {
            answer.add(entry.getKey(), entry.getValue());
        }
        String[] coordinate = a.get("coordinate").getAsString().split(",");
        answer.addProperty("essay_id", a.get("essay_id").getAsInt());
        answer.addProperty("lat", coordinate[0]);
        answer.addProperty("len", coordinate[1]);
        answer.add("picture", answer.get("figure"));
        answer.add("share_icon", answer.get("figure"));
        answer.addProperty("share_link", url(c, "/essays/" + a.get("essay_id").getAsString()));
        answer.addProperty("favorite", c.user != null && favoritesOf(c.user).containsKey(a.get("essay_id").getAsString()));
        return answer;
    }

    private Map<String, Long> favoritesOf(Account user) {
        Map<String, Long> map = favorites.get(user.id);
        if (map == null) {
            map = new HashMap<String, Long>();
            favorites.put(user.id, map);
        }
        return map;
    }

    private JsonObject favoriteList(Call c, Account user) {
        final Map<String, Long> map = favoritesOf(user);
        List<String> ids = new ArrayList<String>(map.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return map.get(b).compareTo(map.get(a));
            }
        });
        if (!"timenew".equals(c.get("order"))) {
            Collections.reverse(ids);
        }
        JsonArray list = new JsonArray();
        for (String id : page(ids, c)) {
            JsonObject a = article(id);
            JsonObject item = new JsonObject();
            for (String key : new String[] {"essay_id", "title", "summary", "figure"}) {
                item.add(key, a.get(key));
            }
            list.add(item);
        }
        return ok("OK", "favorites", pictures(list, c), "total", ids.size());
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file and returns its path from the host root, e.g. "/uploads/rides/3-7.png". */
    private String store(String prefix, Part part) {
        String name = part.filename == null ? "" : part.filename;
        String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US)
                : part.type.contains("jpeg") ? ".jpg" : ".png";
        String path = "uploads/" + prefix + "-" + (nextUpload++) + extension;
        uploads.put(path, part.bytes);
        return "/" + path;
    }

    private byte[] file(String path) {
        if (path.startsWith("uploads/")) {
            return uploads.get(path);
        }
        if (path.startsWith("images/") && path.endsWith(".png")) {
            byte[] png = pictures.get(path);
            if (png == null) {
                png = placeholder(path);
                pictures.put(path, png);
            }
            return png;
        }
        if (path.startsWith("firmware/") && path.endsWith(".txt")) {
            return firmwareFile(path);
        }
        if (path.startsWith("downloads/") && path.endsWith(".apk")) {
            // Only one line of ASCII text naming the path is returned, not an Android package that
            // could be installed.
            return ("Placeholder package " + path).getBytes(StandardCharsets.US_ASCII);
        }
        if (path.startsWith("essays/")) {
            JsonObject a = findById(data.getAsJsonArray("articles"), "essay_id", path.substring(7));
            return a == null ? null : ("<html><body><h1>" + a.get("title").getAsString() + "</h1>"
                    + a.get("main_text").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /** A 96x96 PNG of one colour, the colour taken from the name. */
    private static byte[] placeholder(String name) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (path.startsWith("essays/")) {
            return "text/html; charset=utf-8";
        }
        return lower.endsWith(".txt") ? "text/plain" : "application/octet-stream";
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String message, Object... payload) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 1);
        json.addProperty("msg", message);
        for (int i = 0; i < payload.length; i += 2) {
            Object value = payload[i + 1];
            JsonElement element = value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : new JsonPrimitive(String.valueOf(value));
            json.add((String) payload[i], element);
        }
        return json;
    }

    private static JsonObject fail(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("msg", message);
        return json;
    }

    private static String url(Call c, String path) {
        return "http://" + c.host + path;
    }

    /** A copy in which every "/images/..." string is an absolute URL on the request's host. */
    private static JsonElement pictures(JsonElement element, Call c) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), pictures(entry.getValue(), c));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(pictures(item, c));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/images/")) {
            return new JsonPrimitive(url(c, element.getAsString()));
        }
        return element;
    }

    private static JsonObject findById(JsonArray array, String key, String id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The dialling code, e.g. "+86", from "+86", " 86" (a form's unescaped '+'), "%2B86" or "%252B86". */
    private static String origin(Call c) {
        return normalizeOrigin(c.get("origin"));
    }

    private static String normalizeOrigin(String origin) {
        String value = origin == null ? "" : origin;
        while (value.matches(".*%[0-9A-Fa-f]{2}.*")) {
            value = decode(value);
        }
        value = value.trim();
        return value.isEmpty() || value.startsWith("+") ? value : "+" + value;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
