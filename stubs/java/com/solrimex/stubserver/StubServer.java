/*
 * Stands in for the WVS backend, which can't be had: a small HTTP server (JDK HttpServer + Gson)
 * doing the work of the 16 calls of com.solrimex.android.http.client.ApiService on its own
 * in-memory store. Starting data: stubs/stub-data.json. Every answer is HTTP 200 with a status
 * (1 ok, 0 refused with a message); lists are never null.
 * Run: java -cp <classes>:<gson.jar> com.solrimex.stubserver.StubServer [port] (default 8089).
 */
package com.solrimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class StubServer {

    /** The app's sync date format (UTC), e.g. "04/30/2024 04:30 PM". */
    private static final String DATE_FORMAT = "MM/dd/yyyy hh:mm aa";

    private final Gson gson = new Gson();
    private final JsonObject data;
    /** Uploads, keyed by answerCode / trackerName / eventCode / contactCode / file name. */
    private final Map<String, JsonObject> answers = new LinkedHashMap<>();
    private final Map<String, JsonObject> trackers = new LinkedHashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> ibcmAnswers = new LinkedHashMap<>();
    private final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    private final Map<String, JsonObject> schedules = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer server;

    public StubServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "stub-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on http://localhost:" + port + "/");
    }

    /** Starts on the given port (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex);
            if (path.startsWith("/species/")) {
                sendIcon(ex, path.substring("/species/".length()));
                return;
            }
            if (path.startsWith("/kml/")) {
                sendKml(ex, path.substring("/kml/".length()).replace(".kml", ""));
                return;
            }
            if (path.equals("/api/images")) {
                send(ex, uploadImages(ex.getRequestHeaders().getFirst("Content-Type"), body));
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JsonObject in = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject out;
            if (path.matches("/api/users/\\d+/logout")) out = logout(Integer.parseInt(path.split("/")[3]));
            else if (path.equals("/api/projects")) out = projects(in);
            else if (path.equals("/api/species")) out = species(in);
            else if (path.equals("/api/forms")) out = forms(in);
            else if (path.equals("/api/forms/details")) out = formDetails(in);
            else if (path.equals("/api/answers")) out = syncAnswers(in);
            else if (path.equals("/api/answers/delete")) out = deleteAnswers(in);
            else if (path.equals("/api/pathTrackers")) out = syncPath(in);
            else if (path.equals("/api/answers/backup")) out = restoreAnswers(query);
            else if (path.equals("/api/pathTrackers/backup")) out = restoreTrackers(query);
            else if (path.equals("/api/ibcm/events")) out = syncEvent(in);
            else if (path.equals("/api/ibcm/coreContacts")) out = coreContacts(in);
            else if (path.equals("/api/ibcm/forms")) out = ibcmForms(in);
            else if (path.equals("/api/ibcm/forms/details")) out = ibcmFormDetails(in);
            else if (path.equals("/api/kml")) out = mapRegion(in, ex.getRequestHeaders().getFirst("Host"));
            else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            send(ex, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, refuse("Bad request: " + e, "syncingStatus", "result"));
        } finally {
            ex.close();
        }
    }

    // ---- login and user

    private JsonObject logout(int userId) {
        return user(userId) == null ? refuse("Unknown user " + userId) : ok("Logged out");
    }

    // ---- projects, species, forms, questions

    private JsonObject projects(JsonObject in) {
        int userId = num(in, "userId");
        if (user(userId) == null) return refuse("Unknown user " + userId, "projects");
        Date since = date(str(in, "syncDate"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (p.getAsJsonArray("userIds").contains(gson.toJsonTree(userId)) && changed(p, since)) list.add(p);
        }
        JsonObject out = ok("");
        out.add("projects", list);
        return out;
    }

    private JsonObject species(JsonObject in) {
        int businessId = num(in, "businessId");
        if (find("businesses", "businessId", businessId) == null) return refuse("Unknown business " + businessId, "species");
        Date since = date(str(in, "syncDate"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("species")) {
            JsonObject s = e.getAsJsonObject();
            if (s.getAsJsonArray("businessIds").contains(gson.toJsonTree(businessId)) && changed(s, since)) list.add(s);
        }
        JsonObject out = ok("");
        out.add("species", list);
        return out;
    }

    private JsonObject forms(JsonObject in) {
        int projectId = num(in, "projectId");
        JsonObject project = find("projects", "projectId", projectId);
        if (project == null) return refuse("Unknown project " + projectId, "forms");
        Date since = date(str(in, "syncDate"));
        JsonArray list = new JsonArray();
        for (JsonElement id : project.getAsJsonArray("formIdList")) {
            JsonObject form = find("forms", "formId", id.getAsInt());
            if (form != null && changed(form, since)) list.add(form);
        }
        JsonObject out = ok("");
        out.add("forms", list);
        return out;
    }

    private JsonObject formDetails(JsonObject in) {
        int formId = num(in, "formId");
        if (find("forms", "formId", formId) == null) return refuse("Unknown form " + formId, "details");
        return changedList("questions", "formId", formId, date(str(in, "syncDate")), "details");
    }

    // ---- answers, deletes, path trackers

    /** Upserts each answer by answerCode; a child needs its parent (by parentAnsCode) stored first. */
    private JsonObject syncAnswers(JsonObject in) {
        int userId = num(in, "userId");
        if (user(userId) == null) return refuse("Unknown user " + userId, "syncingStatus");
        JsonArray status = new JsonArray();
        for (JsonElement e : arr(in, "answer")) {
            JsonObject a = e.getAsJsonObject();
            String code = str(a, "answerCode"), parent = str(a, "parentAnsCode");
            boolean ok = !code.isEmpty() && (parent.isEmpty() || answers.containsKey(parent));
            if (ok) {
                a.addProperty("userId", userId);
                a.addProperty("updateDate", now());
                answers.put(code, a);
            }
            status.add(result("answerCode", code, ok));
        }
        JsonObject out = ok("");
        out.add("syncingStatus", status);
        return out;
    }

    /** Deletes each answer (and its children) by answer code; unknown codes fail. */
    private JsonObject deleteAnswers(JsonObject in) {
        JsonArray status = new JsonArray();
        for (JsonElement e : arr(in, "answerCodes")) {
            String code = e.getAsString();
            boolean ok = answers.remove(code) != null;
            answers.values().removeIf(a -> code.equals(str(a, "parentAnsCode")));
            status.add(result("answerCode", code, ok));
        }
        JsonObject out = ok("");
        out.add("syncingStatus", status);
        return out;
    }

    private JsonObject syncPath(JsonObject in) {
        int userId = num(in, "userId");
        if (user(userId) == null) return refuse("Unknown user " + userId, "syncingStatus");
        JsonArray status = new JsonArray();
        for (JsonElement e : arr(in, "pathTrackers")) {
            JsonObject t = e.getAsJsonObject();
            String name = str(t, "trackerName");
            if (!name.isEmpty()) {
                t.addProperty("userId", userId);
                t.addProperty("updateDate", now());
                trackers.put(name, t);
            }
            status.add(result("trackerName", name, !name.isEmpty()));
        }
        JsonObject out = ok("");
        out.add("syncingStatus", status);
        return out;
    }

    // ---- backup restore: pages of what the user uploaded

    private JsonObject restoreAnswers(Map<String, String> q) {
        int userId = Integer.parseInt(q.get("userId"));
        if (user(userId) == null) return refuse("Unknown user " + userId, "answer");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : answers.values()) {
            if (num(a, "userId") == userId) mine.add(restored(a));
        }
        return page(mine, q, "answer");
    }

    /** An uploaded answer in the restore shape: details with their group, catching answer, counts. */
    private JsonObject restored(JsonObject a) {
        JsonObject r = new JsonObject();
        for (String k : Arrays.asList("answerCode", "userId", "formId", "speciesId", "projectId", "parentAnsCode",
                "latLng", "accuracy", "location", "insertDate", "updateDate")) {
            r.add(k, get(a, k));
        }
        r.addProperty("deleteDate", "");
        r.add("isDeleted", get(a, "deleted"));
        JsonArray details = new JsonArray();
        for (JsonElement e : arr(a, "answerDetailsList")) {
            JsonObject d = e.getAsJsonObject(), rd = new JsonObject();
            for (String k : Arrays.asList("questionId", "optionId", "answerText", "subOptionId", "subAnswerText")) {
                rd.add(k, get(d, k));
            }
            rd.add("insertDate", get(a, "insertDate"));
            rd.add("updateDate", get(a, "updateDate"));
            rd.addProperty("deleteDate", "");
            JsonObject question = find("questions", "questionId", num(d, "questionId"));
            rd.addProperty("groupId", question == null ? 0 : question.get("groupId").getAsInt());
            details.add(rd);
        }
        r.add("detail", details);
        JsonArray catching = new JsonArray();
        if (!str(a, "referenceNum").isEmpty()) {
            JsonObject c = new JsonObject();
            c.add("referenceNum", get(a, "referenceNum"));
            c.add("status", get(a, "status"));
            c.add("insertDate", get(a, "insertDate"));
            c.addProperty("isDeleted", false);
            catching.add(c);
        }
        r.add("catchingAnswer", catching);
        r.add("countForm", get(a, "countForm"));
        return r;
    }

    private JsonObject restoreTrackers(Map<String, String> q) {
        int userId = Integer.parseInt(q.get("userId"));
        if (user(userId) == null) return refuse("Unknown user " + userId, "pathTrackers");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : trackers.values()) {
            if (num(t, "userId") != userId) continue;
            JsonObject r = new JsonObject();
            for (String k : Arrays.asList("trackerName", "sessionStart", "sessionEnd", "latLng", "distance",
                    "projectId", "updateDate")) {
                r.add(k, get(t, k));
            }
            r.addProperty("deleteDate", "");
            r.addProperty("isDeleted", false);
            mine.add(r);
        }
        return page(mine, q, "pathTrackers");
    }

    /** 1-based page of pageSize items, with pageCount = number of pages. */
    private JsonObject page(List<JsonObject> all, Map<String, String> q, String key) {
        int page = Math.max(1, Integer.parseInt(q.get("page")));
        int size = Math.max(1, Integer.parseInt(q.get("pageSize")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject out = ok("");
        out.add(key, list);
        out.addProperty("pageCount", (all.size() + size - 1) / size);
        return out;
    }

    // ---- IBCM

    /** Upserts the event by eventCode, its answers by answerCode, contacts and schedules. */
    private JsonObject syncEvent(JsonObject in) {
        String eventCode = str(in, "eventCode");
        boolean accepted = !eventCode.isEmpty() && user(num(in, "userId")) != null;
        JsonArray status = new JsonArray();
        for (JsonElement e : arr(in, "IBCMAnswers")) {
            JsonObject a = e.getAsJsonObject();
            String code = str(a, "answerCode");
            boolean ok = accepted && !code.isEmpty();
            if (ok) ibcmAnswers.put(code, a);
            status.add(result("answerCode", code, ok));
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", accepted ? 1 : 0);
        result.add("syncingStatus", status);
        JsonObject out = accepted ? ok("") : refuse(eventCode.isEmpty() ? "Event code missing" : "Unknown user");
        out.add("data", result);
        if (!accepted) return out;
        for (JsonElement e : arr(in, "contactBean")) {
            contacts.put(str(e.getAsJsonObject(), "contactCode"), e.getAsJsonObject());
        }
        for (JsonElement e : arr(in, "eventUpdateSchedules")) {
            JsonObject s = e.getAsJsonObject();
            schedules.put(str(s, "ibcmAnswerCode") + "/" + str(s, "ibcmFormId") + "/" + str(s, "isEndDate"), s);
        }
        JsonObject event = in.deepCopy();
        for (String k : Arrays.asList("IBCMAnswers", "contactBean", "eventUpdateSchedules")) event.remove(k);
        events.put(eventCode, event);
        return out;
    }

    private JsonObject coreContacts(JsonObject in) {
        int projectId = num(in, "projectId");
        if (find("projects", "projectId", projectId) == null) return refuse("Unknown project " + projectId, "list");
        return changedList("coreContacts", "projectId", projectId, null, "list");
    }

    /** The IBCM forms changed since the sync date; every organisation shares the data file's forms. */
    private JsonObject ibcmForms(JsonObject in) {
        int projectId = num(in, "projectId");
        if (find("projects", "projectId", projectId) == null) return refuse("Unknown project " + projectId, "list");
        return changedList("ibcmForms", null, 0, date(str(in, "syncDate")), "list");
    }

    private JsonObject ibcmFormDetails(JsonObject in) {
        int formId = num(in, "formId");
        if (find("ibcmForms", "ibcmFormId", formId) == null) return refuse("Unknown form " + formId, "list");
        return changedList("ibcmQuestions", "formId", formId, date(str(in, "syncDate")), "list");
    }

    /** The table's items changed since the sync date (those whose key is id, when a key is given), as listKey. */
    private JsonObject changedList(String table, String key, int id, Date since, String listKey) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject item = e.getAsJsonObject();
            if ((key == null || item.get(key).getAsInt() == id) && changed(item, since)) list.add(item);
        }
        JsonObject out = ok("");
        out.add(listKey, list);
        return out;
    }

    // ---- KML map region

    private JsonObject mapRegion(JsonObject in, String host) {
        int projectId = num(in, "projectId");
        JsonObject region = find("mapRegions", "projectId", projectId);
        if (region == null) return refuse("No map region for project " + projectId);
        JsonObject out = ok("");
        out.addProperty("isUpdated", changed(region, date(str(in, "syncDate"))));
        out.addProperty("filePath", "http://" + host + "/kml/" + projectId + ".kml");
        return out;
    }

    private void sendKml(HttpExchange ex, String projectId) throws IOException {
        JsonObject region = projectId.matches("\\d+") ? find("mapRegions", "projectId", Integer.parseInt(projectId)) : null;
        if (region == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        sendBytes(ex, "application/vnd.google-earth.kml+xml", region.get("kml").getAsString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- images

    /** Stores every multipart part named "AnswerImage" under its file name and echoes that name. */
    private JsonObject uploadImages(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) return refuse("Not multipart", "result");
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        JsonArray result = new JsonArray();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = param(headers, "name"), fileName = param(headers, "filename");
            if ("AnswerImage".equals(name)) {
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                boolean ok = fileName != null && !fileName.isEmpty() && content.length > 0;
                if (ok) images.put(fileName, content);
                JsonObject r = new JsonObject();
                r.addProperty("status", ok ? 1 : 0);
                r.addProperty("fileName", fileName);
                result.add(r);
            }
            start = next;
        }
        JsonObject out = ok("");
        out.add("result", result);
        return out;
    }

    private static String param(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- species icons: a plain square in a colour made from the icon name

    private void sendIcon(HttpExchange ex, String icon) throws IOException {
        for (JsonElement e : data.getAsJsonArray("species")) {
            if (icon.equals(str(e.getAsJsonObject(), "icon"))) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int rgb = new Color(icon.hashCode() & 0xFFFFFF).getRGB();
                for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                sendBytes(ex, "image/png", png.toByteArray());
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
    }

    // ---- helpers

    private JsonObject user(int userId) {
        return find("users", "userId", userId);
    }

    private JsonObject find(String table, String idKey, int id) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** True when the item's updateDate is after the sync date (no sync date: everything). */
    private static boolean changed(JsonObject item, Date since) {
        return since == null || date(item.get("updateDate").getAsString()).after(since);
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static Date date(String text) {
        try {
            return text.isEmpty() ? null : utc().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return utc().format(new Date());
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", message);
        return o;
    }

    /** A refusal; the named lists are sent empty, since callers may read them anyway. */
    private static JsonObject refuse(String message, String... lists) {
        JsonObject o = ok(message);
        o.addProperty("status", 0);
        for (String list : lists) o.add(list, new JsonArray());
        return o;
    }

    private static JsonObject result(String key, String value, boolean ok) {
        JsonObject r = new JsonObject();
        r.addProperty(key, value);
        r.addProperty("isSuccess", ok ? "true" : "false");
        return r;
    }

    private static JsonElement get(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? JsonNull.INSTANCE : e;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void send(HttpExchange ex, JsonObject out) throws IOException {
        sendBytes(ex, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
