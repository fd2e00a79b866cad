package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data: the seed file's collections (arrays of JSON objects with numeric "id"s, one
 * per top-level key) held in memory and changed by the routes. Shared rules that several areas
 * use (who sees which row, what counts as escalated) live here too.
 */
public final class State {

    private static final Pattern TODAY = Pattern.compile("@today([+-]\\d+)?(.*)");

    public final JsonObject db;

    State(JsonObject db) {
        this.db = db;
    }

    /** Reads the seed (system property stub.seed, else stubs/server/seed.json from here upwards). */
    static State load() throws IOException {
        Path seed = System.getProperty("stub.seed") != null ? Path.of(System.getProperty("stub.seed")) : null;
        for (Path dir = Path.of("").toAbsolutePath(); seed == null && dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/seed.json");
            seed = Files.exists(p) ? p : null;
        }
        if (seed == null) {
            throw new IOException("stubs/server/seed.json not found (set -Dstub.seed=...)");
        }
        JsonObject db = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        return new State(datesFromToday(db).getAsJsonObject());
    }

    // "@today", "@today+2", "@today-1 09:00:00" become real dates, so the seed never goes stale.
    private static JsonElement datesFromToday(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(datesFromToday(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, datesFromToday(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            if (m.matches()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                return new JsonPrimitive(today().plusDays(days) + m.group(2));
            }
        }
        return e;
    }

    // ---- collections ----

    /** The named collection (created empty when the seed has none). */
    public JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonObject byId(String name, long id) {
        List<JsonObject> l = where(name, o -> num(o, "id") == id);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The row with that id, or a 404 "<what> not found". */
    public JsonObject need(String name, long id, String what) {
        JsonObject o = byId(name, id);
        if (o == null) {
            throw StubServer.fail(404, what + " not found");
        }
        return o;
    }

    public long nextId(String name) {
        long max = 0;
        for (JsonElement e : list(name)) {
            max = Math.max(max, num(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    /** Adds a row, giving it the next id when it has none. */
    public JsonObject add(String name, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(name));
        }
        list(name).add(row);
        return row;
    }

    // ---- field helpers (absent or null reads as "", 0, false) ----

    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static long num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && !str(o, key).isEmpty() ? o.get(key).getAsLong() : 0;
    }

    public static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    public static boolean contains(JsonObject o, String arrayKey, long value) {
        if (o == null || !o.has(arrayKey)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(arrayKey)) {
            if (e.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    public static LocalDate today() {
        return LocalDate.now();
    }

    /** The date part of "yyyy-MM-dd[ HH:mm:ss]", or null. */
    public static LocalDate date(JsonObject o, String key) {
        String s = str(o, key);
        return s.length() >= 10 ? LocalDate.parse(s.substring(0, 10)) : null;
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- people and organisations ----

    public JsonObject user(long id) {
        return need("users", id, "User");
    }

    public JsonObject org(long id) {
        return need("organisations", id, "Organisation");
    }

    public static boolean isRole(JsonObject user, String role) {
        return str(user, "role").equalsIgnoreCase(role);
    }

    /** Organisations a user works for: an OPS manager's list (org_ids), else the own one. */
    public List<Long> orgsOf(JsonObject user) {
        List<Long> ids = new ArrayList<>();
        if (user.has("org_ids")) {
            user.getAsJsonArray("org_ids").forEach(e -> ids.add(e.getAsLong()));
        } else {
            ids.add(num(user, "org_id"));
        }
        return ids;
    }

    /** The team a supervisor leads or a crew member belongs to; null for other users. */
    public JsonObject teamOf(JsonObject user) {
        long id = num(user, "id");
        List<JsonObject> t = where("teams", o -> num(o, "supervisor_id") == id || contains(o, "crew_ids", id));
        return t.isEmpty() ? null : t.get(0);
    }

    /**
     * Whether a row with org_id / assigned_to_id / supervisor_id is the user's business: crew see
     * what is assigned to them, supervisors what they or their team hold, clients their
     * organisation, OPS managers all their organisations.
     */
    public boolean visibleTo(JsonObject user, JsonObject row) {
        long uid = num(user, "id");
        if (isRole(user, "CREW")) {
            return num(row, "assigned_to_id") == uid;
        }
        if (isRole(user, "SUPERVISOR")) {
            JsonObject team = teamOf(user);
            return num(row, "supervisor_id") == uid || num(row, "assigned_to_id") == uid
                    || (team != null && contains(team, "crew_ids", num(row, "assigned_to_id")));
        }
        return orgsOf(user).contains(num(row, "org_id"));
    }

    // ---- escalations (OPS) ----

    /** The module names the app sends as `type` to getEsacalationTasksList. */
    public static final List<String> MODULES = List.of("cleaning", "activitylogs", "pestcontrol", "sensors",
            "workorder", "washroompanel", "servicerequest", "crewsupertask");

    /**
     * Escalated rows of one module in the given organisations: open tasks past their due_date,
     * unfinished work orders past their end_date, pending pest-control jobs past their date, open
     * sensor alerts and unattended POOR washroom feedback.
     */
    public List<JsonObject> escalations(String module, List<Long> orgIds) {
        LocalDate today = today();
        Predicate<JsonObject> inOrgs = o -> orgIds.contains(num(o, "org_id"));
        Predicate<JsonObject> overdue = o -> date(o, "due_date") != null && date(o, "due_date").isBefore(today);
        Predicate<JsonObject> pastEnd = o -> date(o, "end_date") != null && date(o, "end_date").isBefore(today);
        switch (module) {
            case "cleaning":
            case "activitylogs":
            case "servicerequest":
            case "crewsupertask": {
                String kind = Map.of("cleaning", "periodic", "activitylogs", "activity_log",
                        "servicerequest", "service_request", "crewsupertask", "crew_supertask").get(module);
                return where("tasks", inOrgs.and(overdue).and(o -> str(o, "kind").equals(kind) && num(o, "status_id") != 5));
            }
            case "workorder":
                return where("work_orders", inOrgs.and(pastEnd).and(o -> !List.of("COMPLETED", "APPROVED").contains(str(o, "completion_status"))));
            case "pestcontrol":
                return where("pest_control_jobs", inOrgs.and(o -> date(o, "date") != null && date(o, "date").isBefore(today)
                        && str(o, "approve_status").equalsIgnoreCase("Pending")));
            case "sensors":
                return where("sensor_alerts", inOrgs.and(o -> str(o, "status").equals("OPEN")));
            case "washroompanel":
                return where("washroom_feedback", inOrgs.and(o -> str(o, "rating_value").equals("POOR") && !bool(o, "attended")));
            default:
                throw StubServer.fail(400, "Unknown module: " + module);
        }
    }

    // ---- requests waiting for someone ----

    /** New service requests of an organisation that nobody has taken yet or that wait for this user. */
    public List<JsonObject> pendingServiceRequests(JsonObject user, List<Long> orgIds) {
        long uid = num(user, "id");
        return where("tasks", o -> str(o, "kind").equals("service_request") && num(o, "status_id") == 1
                && orgIds.contains(num(o, "org_id")) && (num(o, "assigned_to_id") == 0 || num(o, "assigned_to_id") == uid));
    }
}
