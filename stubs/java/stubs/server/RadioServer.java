/*
 * Stand-in for the app's own server (the JSON API at Setting.SERVER_URL with its station streams,
 * album song files and images) and for the licence server (Serial.EnvatoApi + Serial.verified),
 * neither of which can be reached here. Content comes from radio.json beside this file (on the
 * class path as /stubs/server/radio.json); ratings are kept in memory. Every POST is an API call:
 * a multipart form whose "data" part is base64 JSON with method_name, page and the named fields,
 * answered as {"ONLINE_RADIO": ...}; method "lantevik" (the licence check) is always refused.
 * GET /image/<id>.png (solid colour PNG), /stream/<id> (endless WAV tone sent at real-time pace,
 * ICY metadata on request), /song/<id>.wav (2 s WAV). URLs are built from the request's Host.
 * Plain sockets rather than com.sun.net.httpserver: that one capitalises header names, and
 * ExoPlayer looks up "icy-metaint" in the JDK's case-sensitive header map.
 * Command line: java -cp gson.jar:stubs/java stubs/java/stubs/server/RadioServer.java [port]
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class RadioServer {

    private static final int PAGE_SIZE = 10;
    private static final int RATE = 8000;          // 8 kHz, 16-bit mono PCM
    private static final int META_INT = 8000;      // bytes between ICY metadata blocks
    private static final long TITLE_MS = 5000;     // the stream's song title changes this often
    private static final int PREROLL = 3 * RATE;   // samples sent at once so the player starts fast

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "radio-server");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject data;
    private final List<JsonObject> stations = new ArrayList<>();
    private final Map<String, JsonObject> songs = new LinkedHashMap<>();  // stations and album songs by id
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    /** song id -> device id -> {rate, message} */
    private final Map<String, Map<String, String[]>> ratings = new ConcurrentHashMap<>();
    private final long started = System.currentTimeMillis();

    private RadioServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(RadioServer.class.getResourceAsStream("/stubs/server/radio.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement c : data.getAsJsonArray("categories")) {
            categories.put(str(c.getAsJsonObject(), "cid"), c.getAsJsonObject());
        }
        for (JsonElement s : data.getAsJsonArray("stations")) {
            stations.add(s.getAsJsonObject());
            songs.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
        }
        for (JsonElement a : data.getAsJsonArray("albums")) {
            for (JsonElement s : a.getAsJsonObject().getAsJsonArray("songs")) {
                JsonObject song = s.getAsJsonObject();
                song.addProperty("aid", str(a.getAsJsonObject(), "aid"));
                song.addProperty("cid", str(a.getAsJsonObject(), "cid"));
                songs.put(str(song, "id"), song);
            }
        }
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Starts the server on 127.0.0.1 at the port (0 picks a free one). */
    public static RadioServer start(int port) {
        try {
            return new RadioServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        RadioServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    /** One HTTP/1.1 request per connection (answered with Connection: close). */
    private void serve(Socket client) {
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream());
             OutputStream out = new BufferedOutputStream(c.getOutputStream())) {
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
                out.flush();
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            String base = "http://" + headers.getOrDefault("host", "127.0.0.1:" + socket.getLocalPort()) + "/";
            String path = request[1].replaceAll("\\?.*", "");
            Matcher m;
            if ("POST".equals(request[0])) {
                respond(out, 200, "application/json; charset=utf-8", api(headers.get("content-type"), body, base));
            } else if ((m = Pattern.compile("/image/([\\w-]+)\\.png").matcher(path)).matches()) {
                respond(out, 200, "image/png", png(m.group(1)));
            } else if ((m = Pattern.compile("/song/(\\w+)\\.wav").matcher(path)).matches()
                    && songs.containsKey(m.group(1)) && songs.get(m.group(1)).has("aid")) {
                ByteArrayOutputStream wav = new ByteArrayOutputStream();
                wav.write(wavHeader(4 * RATE));
                wav.write(tone(0, 2 * RATE, 440));
                respond(out, 200, "audio/wav", wav.toByteArray());
            } else if ((m = Pattern.compile("/stream/(\\w+)").matcher(path)).matches()
                    && songs.containsKey(m.group(1)) && !songs.get(m.group(1)).has("aid")) {
                stream(out, Integer.parseInt(m.group(1)), "1".equals(headers.get("icy-metadata")));
            } else {
                respond(out, 404, "text/plain", "Not found".getBytes(UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // The client went away (a stream that stops being read) or sent something unusable.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            line.append((char) b);
        }
        return line.toString().replace("\r", "");
    }

    /** Status line and headers (name, value pairs in extra); a null body is sent by the caller until it closes. */
    private static void respond(OutputStream out, int code, String type, byte[] body, String... extra) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found")
                + "\r\nContent-Type: " + type + "\r\nConnection: close\r\n");
        if (body != null) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        for (int i = 0; i < extra.length; i += 2) {
            head.append(extra[i]).append(": ").append(extra[i + 1]).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(UTF_8));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    // ---- JSON API ----

    private byte[] api(String contentType, byte[] body, String base) {
        JsonObject request = null;
        try {
            request = readRequest(contentType, body);
        } catch (RuntimeException e) {
            // Not base64 or not a JSON object: answered as bad input below.
        }
        JsonObject out = new JsonObject();
        if (request == null) {
            out.add("ONLINE_RADIO", status("0", "Bad request"));
        } else if ("lantevik".equals(str(request, "method_name"))) {
            out.add("lantevik", status("0", "Invalid purchase code"));
        } else {
            JsonElement answer;
            try {
                answer = answer(request, base);
            } catch (RuntimeException e) {
                answer = status("0", "Bad request");
            }
            out.add("ONLINE_RADIO", answer);
        }
        return out.toString().getBytes(UTF_8);
    }

    /** The base64 JSON of the multipart "data" part, or null when there is none. */
    private static JsonObject readRequest(String type, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!m.find()) {
            return null;
        }
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0 && Pattern.compile("name=\"data\"", Pattern.CASE_INSENSITIVE).matcher(part.substring(0, split)).find()) {
                String value = part.substring(split + 4).trim();
                return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(value), UTF_8)).getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement answer(JsonObject q, String base) {
        int page = q.has("page") ? q.get("page").getAsInt() : 0;
        String id;
        switch (str(q, "method_name")) {
            case "app_details": {
                JsonObject app = data.getAsJsonObject("app").deepCopy();
                app.addProperty("app_logo", base + "image/logo.png");
                return list(Collections.singletonList(app), 0);
            }
            case "home":
                return home(base);
            case "lan_list":
                return list(objects("languages").stream().map(l -> obj("lid", str(l, "lid"), "language_name", str(l, "name"),
                        "language_image", base + "image/lan" + str(l, "lid") + ".png")).collect(Collectors.toList()), page);
            case "cat_list":
                return list(categories.values().stream().map(c -> obj("cid", str(c, "cid"), "category_name", str(c, "name"),
                        "category_image", base + "image/cat" + str(c, "cid") + ".png", "category_image_thumb", base + "image/cat" + str(c, "cid") + ".png",
                        "category_total", String.valueOf(stations.stream().filter(s -> str(s, "cid").equals(str(c, "cid"))).count())))
                        .collect(Collectors.toList()), page);
            case "album_list":
                return list(objects("albums").stream().map(a -> obj("aid", str(a, "aid"), "album_name", str(a, "name"),
                        "album_image", base + "image/album" + str(a, "aid") + ".png", "album_image_thumb", base + "image/album" + str(a, "aid") + ".png"))
                        .collect(Collectors.toList()), page);
            case "lan_songs":
                return required(q, "lid") ? rows(stations, s -> str(s, "lid").equals(str(q, "lid")), null, page, base) : missing("lid");
            case "cat_songs":
                return required(q, "cid") ? rows(stations, s -> str(s, "cid").equals(str(q, "cid")), null, page, base) : missing("cid");
            case "album_songs":
                return required(q, "aid") ? rows(songs.values(), s -> str(s, "aid").equals(str(q, "aid")), null, page, base) : missing("aid");
            case "most_viewed":
                return rows(stations, s -> true, Comparator.comparingInt((JsonObject s) -> s.get("views").getAsInt()).reversed(), page, base);
            case "latest":
                return rows(stations, s -> true, Comparator.comparingInt((JsonObject s) -> Integer.parseInt(str(s, "id"))).reversed(), page, base);
            case "song_search": {
                if (!required(q, "search_text")) {
                    return missing("search_text");
                }
                String text;
                try {
                    text = URLDecoder.decode(str(q, "search_text"), "UTF-8").trim().toLowerCase();
                } catch (Exception e) {
                    text = str(q, "search_text").replace("%20", " ").trim().toLowerCase();
                }
                String find = text;
                return rows(stations, s -> str(s, "title").toLowerCase().contains(find), null, page, base);
            }
            case "faq_list":
                return list(objects("faq"), page);
            case "single_song_rate": {
                if (!songs.containsKey(id = str(q, "song_id"))) {
                    return missing("song_id");
                }
                String[] mine = ratingsOf(id).get(str(q, "device_id"));
                return list(Collections.singletonList(obj("success", "1", "msg", mine == null ? "" : mine[1],
                        "user_rate", mine == null ? "0" : mine[0])), 0);
            }
            case "song_rating": {
                int rate = required(q, "rate") ? Integer.parseInt(str(q, "rate")) : 0;
                if (!songs.containsKey(id = str(q, "song_id")) || rate < 1 || rate > 5) {
                    return status("0", "A song_id and a rate from 1 to 5 are needed");
                }
                ratingsOf(id).put(str(q, "device_id"), new String[]{String.valueOf(rate), str(q, "message")});
                return list(Collections.singletonList(obj("success", "1", "msg", "Thank you for rating", "rate_success", "1",
                        "rate_avg", String.valueOf(average(id)), "total_rate", String.valueOf(ratingsOf(id).size()))), 0);
            }
            case "song_report":
                return songs.containsKey(str(q, "song_id")) && required(q, "message")
                        ? status("1", "Report sent, thank you") : status("0", "A song and a message are needed");
            case "user_suggestion":
                return required(q, "message") ? status("1", "Suggestion sent, thank you") : missing("message");
            case "app_feedback":
                return required(q, "message") ? status("1", "Feedback sent, thank you") : missing("message");
            case "login": {
                JsonObject user = data.getAsJsonObject("user");
                if (!str(user, "email").equalsIgnoreCase(str(q, "email")) || !str(user, "password").equals(str(q, "password"))) {
                    return status("0", "Wrong email or password");
                }
                JsonObject ok = obj("success", "1", "msg", "Login successful");
                for (String key : new String[]{"user_id", "name", "email", "phone", "auth_id", "type"}) {
                    ok.addProperty(key, str(user, key));
                }
                return list(Collections.singletonList(ok), 0);
            }
            default:
                return status("0", "Unknown method: " + str(q, "method_name"));
        }
    }

    private JsonObject home(String base) {
        JsonArray banners = new JsonArray();
        for (JsonObject b : objects("banners")) {
            List<JsonObject> list = new ArrayList<>();
            b.getAsJsonArray("stations").forEach(e -> list.add(songs.get(e.getAsString())));
            JsonObject banner = obj("bid", str(b, "bid"), "banner_title", str(b, "title"), "banner_sort_info", str(b, "info"),
                    "banner_image", base + "image/banner" + str(b, "bid") + ".png", "total_songs", String.valueOf(list.size()));
            banner.add("songs_list", rows(list, s -> true, null, 0, base));
            banners.add(banner);
        }
        JsonObject home = new JsonObject();
        home.add("home_banner", banners);
        home.add("latest", answer(obj("method_name", "latest", "page", "1"), base));
        home.add("most_view", answer(obj("method_name", "most_viewed", "page", "1"), base));
        return home;
    }

    /** Song rows as LoadSongs parses them, filtered, optionally sorted, then paged. */
    private JsonArray rows(Collection<JsonObject> from, Predicate<JsonObject> keep, Comparator<JsonObject> order, int page, String base) {
        List<JsonObject> picked = from.stream().filter(keep).collect(Collectors.toList());
        if (order != null) {
            picked.sort(order);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : picked) {
            String id = str(s, "id");
            String cid = str(s, "cid");
            String image = base + "image/" + id + ".png";
            out.add(obj("id", id, "cat_id", cid, "title", str(s, "title"), "radio_id", id,
                    "url", base + (s.has("aid") ? "song/" + id + ".wav" : "stream/" + id),
                    "is_premium", s.has("is_premium") ? str(s, "is_premium") : "free",
                    "total_views", str(s, "views"), "total_rate", String.valueOf(ratingsOf(id).size()),
                    "rate_avg", String.valueOf(average(id)), "image", image, "image_thumb", image, "cid", cid,
                    "category_name", str(categories.get(cid), "name"), "category_image", base + "image/cat" + cid + ".png"));
        }
        return list(out, page);
    }

    /** Page 1.. gives PAGE_SIZE rows (empty past the end); page 0 gives them all. */
    private static JsonArray list(List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        int from = page < 1 ? 0 : (page - 1) * PAGE_SIZE;
        int to = page < 1 ? all.size() : Math.min(all.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private Map<String, String[]> ratingsOf(String songId) {
        return ratings.computeIfAbsent(songId, k -> new ConcurrentHashMap<>());
    }

    private long average(String songId) {
        return Math.round(ratingsOf(songId).values().stream().mapToInt(r -> Integer.parseInt(r[0])).average().orElse(0));
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonArray status(String success, String msg) {
        JsonArray out = new JsonArray();
        out.add(obj("success", success, "msg", msg));
        return out;
    }

    private static JsonArray missing(String field) {
        return status("0", "Missing or empty " + field);
    }

    private static boolean required(JsonObject q, String key) {
        return !str(q, key).trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    // ---- audio and images ----

    /** A live station: a WAV header of near-unlimited length, then a tone at real-time pace. */
    private void stream(OutputStream out, int station, boolean icy) throws IOException {
        String name = str(songs.get(String.valueOf(station)), "title");
        respond(out, 200, "audio/wav", null, icy ? new String[]{"icy-metaint", String.valueOf(META_INT), "icy-name", name} : new String[0]);
        int left = put(out, wavHeader(0x7FFFF000), META_INT, icy);
        long sample = 0;
        long t0 = System.nanoTime();
        while (true) {
            int freq = 220 + 55 * (int) ((songNumber() + station) % 5);
            left = put(out, tone(sample, RATE / 10, freq), left, icy);
            out.flush();
            sample += RATE / 10;
            long wait = (sample - PREROLL) * 1000 / RATE - (System.nanoTime() - t0) / 1_000_000;
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private long songNumber() {
        return (System.currentTimeMillis() - started) / TITLE_MS + 1;
    }

    /** Writes audio bytes, inserting an ICY metadata block every META_INT bytes; returns the bytes left until the next. */
    private int put(OutputStream out, byte[] b, int left, boolean icy) throws IOException {
        int off = 0;
        while (icy && b.length - off >= left) {
            out.write(b, off, left);
            off += left;
            left = META_INT;
            byte[] title = ("StreamTitle='Song " + songNumber() + "';").getBytes(UTF_8);
            int blocks = (title.length + 15) / 16;
            out.write(blocks);
            out.write(Arrays.copyOf(title, blocks * 16));
        }
        out.write(b, off, b.length - off);
        return icy ? left - (b.length - off) : left;
    }

    private static byte[] wavHeader(int dataBytes) {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes(ISO_8859_1)).putInt(36 + dataBytes)
                .put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE)
                .putInt(RATE * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes(ISO_8859_1)).putInt(dataBytes).array();
    }

    private static byte[] tone(long firstSample, int count, int freq) {
        ByteBuffer pcm = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (long n = firstSample; n < firstSample + count; n++) {
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * freq * n / RATE)));
        }
        return pcm.array();
    }

    /** A 48x48 PNG of one colour; the hue follows the id, so each id has its own colour. */
    private static byte[] png(String id) throws IOException {
        double h = id.hashCode() * 0.6180339887 % 1;
        h = (h < 0 ? h + 1 : h) * 6;
        int sector = (int) h;
        double f = h - sector;
        double[] v = {0.85, 0.85 * (1 - 0.8 * f), 0.85 * 0.2, 0.85 * (1 - 0.8 * (1 - f))};  // HSV sectors: v, q, p, t
        String pick = new String[]{"032", "102", "203", "210", "320", "021"}[sector];
        int size = 48;
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * size);
            raw[i] = x == 0 ? 0 : (byte) Math.round(255 * v[pick.charAt((x - 1) % 3) - '0']);
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(body);
        ByteBuffer b = ByteBuffer.allocate(12 + body.length).putInt(body.length).put(type.getBytes(ISO_8859_1)).put(body).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }
}
