package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;

import static com.velsanix.stub.State.contains;
import static com.velsanix.stub.State.date;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * The supervisor's day: shifts (collection "shifts": user_id, date, actual_start, actual_end),
 * tasks per date as the app stores them locally (TaskDetailModel with its custom fields), task
 * updates from the sync and the reassign screen (photos go to "attachments"), crew supertasks,
 * lookups for their form, and client service requests waiting to be taken.
 */
final class SupervisorRoutes {

    static void register(StubServer s) {
        s.get("svwelcomescreen", SupervisorRoutes::welcome);
        s.post("shift", SupervisorRoutes::shift);
        s.get("restartshift", SupervisorRoutes::restartShift);
        s.get("tasklist", SupervisorRoutes::taskList);
        s.get("supertasklist", SupervisorRoutes::supertaskList);
        s.get("issues", SupervisorRoutes::issue);
        s.post("updatetask", SupervisorRoutes::updateTask);
        s.get("periodiclist", SupervisorRoutes::periodicList);
        s.get("crew-list", SupervisorRoutes::crewList);
        s.get("get-crew-list", SupervisorRoutes::orgCrewList);
        s.get("get-location-list", SupervisorRoutes::locations);
        s.get("get-area-list", SupervisorRoutes::areas);
        s.post("create-crew-supertask", SupervisorRoutes::createCrewSupertask);
        s.get("pending-service-request-list", SupervisorRoutes::pendingRequests);
        s.put("update-client-request", SupervisorRoutes::acceptRequest);
        s.post("reject-client-request", SupervisorRoutes::rejectRequest);
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // Task kinds as the app's type ids: 2 periodic, 3 activity log, 4 supertask (service / QR request, crew supertask).
    private static long typeId(JsonObject t) {
        switch (str(t, "kind")) {
            case "periodic":
                return 2;
            case "activity_log":
                return 3;
            default:
                return 4;
        }
    }

    private static boolean isSupertask(JsonObject t) {
        return List.of("service_request", "qr_code_task", "crew_supertask").contains(str(t, "kind"));
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String time(String value, String name) {
        try {
            return LocalTime.parse(value).format(TIME);
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid " + name + ": " + value);
        }
    }

    private static JsonObject ref(long id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static String fullName(JsonObject user) {
        return (str(user, "first_name") + " " + str(user, "last_name")).trim();
    }

    private static void field(JsonArray fields, long id, String name, String value) {
        if (value != null && !value.isEmpty()) {
            JsonObject f = ref(id, name);
            f.addProperty("value", value);
            fields.add(f);
        }
    }

    /** A task as TaskDetailModel: dates split into day + the start/end timestamps, names of people and places. */
    static JsonObject issueJson(StubServer.Req r, JsonObject t) {
        State st = r.state;
        JsonObject o = new JsonObject();
        o.addProperty("id", num(t, "id"));
        o.addProperty("subject", str(t, "subject"));
        o.addProperty("description", str(t, "description"));
        o.addProperty("start_date", date(t, "start_date") == null ? null : date(t, "start_date").toString());
        o.addProperty("due_date", date(t, "due_date") == null ? null : date(t, "due_date").toString());
        JsonObject status = st.byId("task_statuses", num(t, "status_id"));
        o.add("status", ref(num(t, "status_id"), str(status, "name")));
        o.add("tracker", ref(typeId(t), str(t, "kind")));
        o.add("project", ref(num(t, "org_id"), str(st.byId("organisations", num(t, "org_id")), "name")));
        o.add("author", ref(num(t, "author_id"), fullName(st.byId("users", num(t, "author_id")))));
        o.add("assigned_to", ref(num(t, "assigned_to_id"), fullName(st.byId("users", num(t, "assigned_to_id")))));
        if (num(t, "parent_id") != 0) {
            o.add("parent", ref(num(t, "parent_id"), ""));
        }
        o.addProperty("done_ratio", num(t, "status_id") == 5 ? 100 : 0);
        JsonObject custom = t.has("custom") ? t.getAsJsonObject("custom") : new JsonObject();
        JsonArray fields = new JsonArray();
        field(fields, 2, "location", str(st.byId("locations", num(t, "location_id")), "name"));
        field(fields, 3, "area", str(st.byId("areas", num(t, "area_id")), "name"));
        // Always sent: the sync sends the crew count back under this field's id and name.
        JsonObject crew = ref(4, "no_of_crew_used");
        crew.addProperty("value", str(custom, "no_of_crew_used"));
        fields.add(crew);
        field(fields, 5, "Frequency", str(t, "kind").equals("periodic") ? str(t, "frequency") : str(t, "category"));
        field(fields, 6, "start_timestamp", str(t, "start_date"));
        field(fields, 7, "end_timestamp", str(t, "due_date"));
        field(fields, 11, "TaskType", str(t, "category"));
        field(fields, 10, "ActualStart_Timestamp", str(t, "actual_start"));
        field(fields, 9, "ActualEnd_Timestamp", str(t, "actual_end"));
        field(fields, 40, "Response_DateTime", str(t, "response_datetime"));
        o.add("custom_fields", fields);
        o.add("attachments", attachments(r, num(t, "id")));
        return o;
    }

    private static JsonArray attachments(StubServer.Req r, long taskId) {
        JsonArray list = new JsonArray();
        for (JsonObject a : r.state.where("attachments", a -> num(a, "task_id") == taskId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(a, "id"));
            o.addProperty("file", str(a, "file"));
            o.addProperty("url", r.server.filesUrl());
            o.addProperty("file_type", str(a, "file_type"));
            o.addProperty("video", 0);
            list.add(o);
        }
        return list;
    }

    private static JsonObject issueList(StubServer.Req r, List<JsonObject> tasks) {
        JsonArray issues = new JsonArray();
        tasks.stream().sorted(Comparator.comparing(t -> str(t, "start_date"))).forEach(t -> issues.add(issueJson(r, t)));
        JsonObject o = new JsonObject();
        o.add("issues", issues);
        o.addProperty("total_count", issues.size());
        o.addProperty("limit", issues.size());
        o.addProperty("offset", 0);
        return o;
    }

    private static LocalDate requestedDate(StubServer.Req r) {
        try {
            return LocalDate.parse(r.need("requested_date"));
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid requested_date");
        }
    }

    // ---- shift ----

    private static JsonObject todaysShift(State st, long uid) {
        String today = State.today().toString();
        List<JsonObject> l = st.where("shifts", o -> num(o, "user_id") == uid && str(o, "date").equals(today));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The user's tasks of a day: periodic ones and the supertasks taken (assigned). */
    private static List<JsonObject> tasksOfDay(State st, JsonObject user, LocalDate day) {
        return st.where("tasks", t -> day.equals(date(t, "start_date")) && st.visibleTo(user, t)
                && (str(t, "kind").equals("periodic") || (isSupertask(t) && num(t, "assigned_to_id") != 0)));
    }

    /** Header sv_id: today's planned shift (the team's) and what was actually started / ended. */
    static Object welcome(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject team = r.state.teamOf(user);
        JsonObject shift = todaysShift(r.state, num(user, "id"));
        JsonObject sv = team == null ? null : r.state.byId("users", num(team, "supervisor_id"));
        JsonObject o = new JsonObject();
        o.addProperty("expected_shift_starttime", team == null ? "null" : str(team, "shift_start"));
        o.addProperty("expected_shift_endtime", team == null ? "null" : str(team, "shift_end"));
        o.addProperty("actual_shift_starttime", shift == null ? "null" : str(shift, "actual_start"));
        o.addProperty("actual_shift_endtime", shift == null || str(shift, "actual_end").isEmpty() ? "null" : str(shift, "actual_end"));
        o.addProperty("team_id", num(team, "id"));
        o.addProperty("team_name", str(team, "name"));
        o.addProperty("sv_id", num(sv, "id"));
        o.addProperty("sv_first_name", str(sv, "first_name"));
        o.addProperty("jobsite_location", str(r.state.byId("organisations", num(user, "org_id")), "name"));
        if (State.isRole(user, "CREW")) {
            o.addProperty("crew_id", num(user, "id"));
        }
        if (team != null) {
            o.addProperty("shift_duration_hours", java.time.Duration.between(LocalTime.parse(str(team, "shift_start")),
                    LocalTime.parse(str(team, "shift_end"))).toMinutes() / 60f);
        }
        return o;
    }

    /** Headers sv_id and actual_shift_start or actual_shift_end (time of day): opens or closes today's shift. */
    static Object shift(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        long uid = num(user, "id");
        String start = r.param("actual_shift_start"), end = r.param("actual_shift_end");
        JsonObject shift = todaysShift(r.state, uid);
        JsonObject o = new JsonObject();
        o.addProperty("sv_id", uid);
        if (start != null) {
            if (shift != null) {
                throw StubServer.fail(409, str(shift, "actual_end").isEmpty() ? "Your shift has already started" : "Your shift has ended today; restart it");
            }
            shift = new JsonObject();
            shift.addProperty("user_id", uid);
            shift.addProperty("date", State.today().toString());
            shift.addProperty("actual_start", time(start, "actual_shift_start"));
            r.state.add("shifts", shift);
            // The first task of the day still to do, else the team's planned start.
            String first = tasksOfDay(r.state, user, State.today()).stream().filter(t -> num(t, "status_id") != 5)
                    .map(t -> str(t, "start_date")).filter(s -> s.length() > 10).sorted().findFirst()
                    .map(s -> s.substring(11)).orElse(str(r.state.teamOf(user), "shift_start"));
            o.addProperty("actual_shift_time", str(shift, "actual_start"));
            o.addProperty("expected_start_time", first.isEmpty() ? str(shift, "actual_start") : first);
            return o;
        }
        if (end != null) {
            if (shift == null || !str(shift, "actual_end").isEmpty()) {
                throw StubServer.fail(409, "Your shift has not started");
            }
            shift.addProperty("actual_end", time(end, "actual_shift_end"));
            List<JsonObject> tasks = tasksOfDay(r.state, user, State.today());
            long done = tasks.stream().filter(t -> num(t, "status_id") == 5).count();
            o.addProperty("actual_shift_time", str(shift, "actual_end"));
            o.addProperty("notes", "Shift " + str(shift, "actual_start") + " - " + str(shift, "actual_end")
                    + ": " + done + " of " + tasks.size() + " tasks completed");
            return o;
        }
        throw StubServer.fail(400, "Missing actual_shift_start or actual_shift_end");
    }

    /** Header sv_id: reopens today's ended shift. */
    static Object restartShift(StubServer.Req r) {
        long uid = num(r.state.user(r.userId()), "id");
        JsonObject shift = todaysShift(r.state, uid);
        if (shift == null || str(shift, "actual_end").isEmpty()) {
            throw StubServer.fail(409, "There is no ended shift to restart today");
        }
        shift.remove("actual_end");
        JsonObject o = new JsonObject();
        o.addProperty("sv_id", uid);
        o.addProperty("actual_shift_time", str(shift, "actual_start"));
        return o;
    }

    // ---- tasks ----

    /** Headers sv_id, requested_date: the user's periodic tasks of that day. */
    static Object taskList(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        LocalDate day = requestedDate(r);
        return issueList(r, r.state.where("tasks", t -> str(t, "kind").equals("periodic") && day.equals(date(t, "start_date"))
                && r.state.visibleTo(user, t)));
    }

    /** Headers sv_id, requested_date: supertasks of that day held by the supervisor or the team. */
    static Object supertaskList(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        LocalDate day = requestedDate(r);
        return issueList(r, r.state.where("tasks", t -> isSupertask(t) && num(t, "assigned_to_id") != 0
                && day.equals(date(t, "start_date")) && r.state.visibleTo(user, t)));
    }

    /** Header issue_id: one task with its attachments. */
    static Object issue(StubServer.Req r) {
        JsonObject t = r.state.need("tasks", r.needInt("issue_id"), "Task");
        JsonObject o = new JsonObject();
        o.add("issue", issueJson(r, t));
        o.add("attachments", attachments(r, num(t, "id")));
        o.add("Author_image", new JsonArray());
        o.add("journals", new JsonArray());
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * Header userid (and type=REASSIGN): body {issues:[...]} from the sync, the reassign / remove
     * screen and the log screens. Applies status (2 starts, 5 closes), times, notes, crew count,
     * photos, client name and signature, and a new assignee.
     */
    static Object updateTask(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        boolean reassign = "REASSIGN".equalsIgnoreCase(r.header("type"));
        JsonObject body = r.json();
        if (!body.has("issues") || body.getAsJsonArray("issues").size() == 0) {
            throw StubServer.fail(400, "No task to update");
        }
        for (JsonElement e : body.getAsJsonArray("issues")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject t = r.state.need("tasks", num(in, "id"), "Task");
            if (!r.state.visibleTo(user, t)) {
                throw StubServer.fail(403, "Not your task");
            }
            JsonObject custom = t.has("custom") ? t.getAsJsonObject("custom") : new JsonObject();
            t.add("custom", custom);
            if (in.has("custom_fields")) {
                for (JsonElement f : in.getAsJsonArray("custom_fields")) {
                    JsonObject cf = f.getAsJsonObject();
                    String name = str(cf, "name"), value = str(cf, "value");
                    if (num(cf, "id") == 10) {
                        t.addProperty("actual_start", value);
                    } else if (num(cf, "id") == 9) {
                        t.addProperty("actual_end", value);
                    } else if (num(cf, "id") == 40) {
                        t.addProperty("response_datetime", value);
                    } else if (num(cf, "id") == 45) {
                        in.addProperty("assigned_to_id", Long.parseLong(value));
                    } else if (!name.equalsIgnoreCase("location") && !name.equalsIgnoreCase("area")) {
                        custom.addProperty(name, value);
                    }
                }
            }
            if (reassign) {
                JsonObject to = r.state.need("users", num(in, "assigned_to_id"), "Assignee");
                if (num(to, "org_id") != num(t, "org_id") || !(State.isRole(to, "CREW") || State.isRole(to, "SUPERVISOR"))) {
                    throw StubServer.fail(400, "Cannot assign the task to " + fullName(to));
                }
                t.addProperty("assigned_to_id", num(to, "id"));
            }
            long status = num(in, "status_id");
            if (status == 2 || status == 5) {
                t.addProperty("status_id", status);
                if (str(t, "actual_start").isEmpty()) {
                    t.addProperty("actual_start", now());
                }
                if (status == 5 && str(t, "actual_end").isEmpty()) {
                    t.addProperty("actual_end", now());
                }
            }
            if (text(in, "notes") != null && !text(in, "notes").isEmpty()) {
                t.addProperty("notes", text(in, "notes"));
            }
            if (text(in, "client_name") != null) {
                t.addProperty("client_name", text(in, "client_name"));
            }
            r.storeImages(t, in, "BEFORE");
            if (in.has("client_sign") && in.getAsJsonArray("client_sign").size() > 0) {
                t.addProperty("client_sign", r.server.putBase64(str(in.getAsJsonArray("client_sign").get(0).getAsJsonObject(), "image"), "jpg"));
            }
        }
        return StubServer.message(reassign ? "Task reassigned" : "Task updated");
    }

    /** Header sv_id: the team's periodic tasks that are not closed (to reassign or remove). */
    static Object periodicList(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        return issueList(r, r.state.where("tasks", t -> str(t, "kind").equals("periodic") && num(t, "status_id") != 5
                && r.state.visibleTo(user, t)));
    }

    // ---- lookups ----

    private static JsonObject crewJson(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", num(u, "id"));
        o.addProperty("first_name", str(u, "first_name"));
        o.addProperty("last_name", str(u, "last_name"));
        o.addProperty("role", str(u, "role"));
        o.addProperty("crew_phone_number", str(u, "phone_number"));
        o.addProperty("ic_id_number", str(u, "ic_id_number"));
        return o;
    }

    private static JsonObject crewResponse(StubServer.Req r, List<String> roles) {
        long org = r.needInt("org_id");
        JsonArray list = new JsonArray();
        r.state.where("users", u -> num(u, "org_id") == org && roles.stream().anyMatch(role -> State.isRole(u, role)))
                .forEach(u -> list.add(crewJson(u)));
        JsonObject o = new JsonObject();
        o.add("crew_list", list);
        return o;
    }

    /** Header org_id: supervisors and crew a task can be reassigned to. */
    static Object crewList(StubServer.Req r) {
        return crewResponse(r, List.of("SUPERVISOR", "CREW"));
    }

    /** Header org_id: the organisation's crew. */
    static Object orgCrewList(StubServer.Req r) {
        return crewResponse(r, List.of("CREW"));
    }

    /** Header org_id: the organisation's locations. */
    static Object locations(StubServer.Req r) {
        long org = r.needInt("org_id");
        JsonArray list = new JsonArray();
        r.state.where("locations", l -> num(l, "org_id") == org).forEach(l -> list.add(ref(num(l, "id"), str(l, "name"))));
        JsonObject o = new JsonObject();
        o.add("location", list);
        return o;
    }

    /** Header location_id: the location's areas. */
    static Object areas(StubServer.Req r) {
        long location = r.state.need("locations", r.needInt("location_id"), "Location").get("id").getAsLong();
        JsonArray list = new JsonArray();
        r.state.where("areas", a -> num(a, "location_id") == location).forEach(a -> list.add(ref(num(a, "id"), str(a, "name"))));
        JsonObject o = new JsonObject();
        o.add("area", list);
        return o;
    }

    /** Header user_id, body RequestSupertaskPeriodictaskOnly: a supertask for one crew member. */
    static Object createCrewSupertask(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject in = r.json();
        JsonObject crew = r.state.byId("users", num(in, "assigned_to_id"));
        if (crew == null || !State.isRole(crew, "CREW") || num(crew, "org_id") != num(user, "org_id")) {
            throw StubServer.fail(400, "Please select crew");
        }
        if (str(in, "subject").trim().isEmpty()) {
            throw StubServer.fail(400, "Please enter the task name");
        }
        JsonObject location = r.state.byId("locations", num(in, "location_id"));
        if (location == null || num(location, "org_id") != num(user, "org_id")) {
            throw StubServer.fail(400, "Please select location");
        }
        if (num(in, "area_id") != 0 && num(r.state.byId("areas", num(in, "area_id")), "location_id") != num(location, "id")) {
            throw StubServer.fail(400, "The area is not in this location");
        }
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(str(in, "start_date") + "T" + time(str(in, "start_time"), "start_time"));
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid start date");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", Math.max(r.state.nextId("tasks"), 5001));
        t.addProperty("org_id", num(user, "org_id"));
        t.addProperty("kind", "crew_supertask");
        t.addProperty("subject", str(in, "subject").trim());
        t.addProperty("description", str(in, "notes"));
        t.addProperty("status_id", 1);
        t.addProperty("author_id", num(user, "id"));
        t.addProperty("assigned_to_id", num(crew, "id"));
        JsonObject team = r.state.teamOf(crew);
        t.addProperty("supervisor_id", team == null ? num(user, "id") : num(team, "supervisor_id"));
        t.addProperty("location_id", num(location, "id"));
        t.addProperty("area_id", num(in, "area_id"));
        t.addProperty("category", str(in, "category"));
        t.addProperty("start_date", start.format(STAMP));
        t.addProperty("due_date", start.plusDays(1).format(STAMP));
        return r.addTask(t, in, "Supertask created");
    }

    // ---- requests waiting for someone ----

    private static JsonObject requestJson(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("issue_id", num(t, "id"));
        o.addProperty("subject", str(t, "subject"));
        o.addProperty("frequency", str(t, "category"));
        o.addProperty("start_date", str(t, "start_date"));
        o.addProperty("request_type", str(t, "request_type"));
        return o;
    }

    /**
     * Headers user_id, org_id: client service requests and QR tasks nobody has taken (and this
     * user has not turned down), unattended POOR washroom feedback, the user's open work orders and
     * pending pest-control jobs.
     */
    static Object pendingRequests(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        long uid = num(user, "id");
        List<Long> orgs = r.state.orgsOf(user);
        if (r.param("org_id") != null && !orgs.contains((long) r.needInt("org_id"))) {
            throw StubServer.fail(403, "Not your organisation");
        }
        JsonArray requests = new JsonArray(), qr = new JsonArray(), washroom = new JsonArray(), workOrders = new JsonArray(), pest = new JsonArray();
        r.state.where("tasks", t -> List.of("service_request", "qr_code_task").contains(str(t, "kind")) && num(t, "status_id") == 1
                        && orgs.contains(num(t, "org_id")) && (num(t, "assigned_to_id") == 0 || num(t, "assigned_to_id") == uid)
                        && !contains(t, "rejected_by", uid))
                .forEach(t -> (str(t, "kind").equals("qr_code_task") ? qr : requests).add(requestJson(t)));
        r.state.where("washroom_feedback", f -> orgs.contains(num(f, "org_id")) && str(f, "rating_value").equals("POOR") && !State.bool(f, "attended"))
                .forEach(f -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("notification_type", "washroom_feedback");
                    o.addProperty("title", str(r.state.byId("areas", num(f, "area_id")), "name"));
                    o.addProperty("subject", str(f, "comment"));
                    o.addProperty("createdAt", str(f, "created_at"));
                    washroom.add(o);
                });
        r.state.where("work_orders", w -> num(w, "assigned_to_id") == uid && str(w, "completion_status").equals("OPEN"))
                .forEach(w -> {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"task_name", "frequency", "completion_status", "start_date", "end_date", "category", "priority"}) {
                        o.addProperty(k, str(w, k));
                    }
                    o.addProperty("id", num(w, "id"));
                    workOrders.add(o);
                });
        r.state.where("pest_control_jobs", p -> num(p, "user_id") == uid && str(p, "approve_status").equalsIgnoreCase("Pending"))
                .forEach(p -> {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"messr", "date", "approve_status", "service_sheet_No", "technician_name", "customer_name"}) {
                        o.addProperty(k, str(p, k));
                    }
                    o.addProperty("id", num(p, "id"));
                    pest.add(o);
                });
        JsonObject o = new JsonObject();
        o.add("user_notifications", requests);
        o.add("qr_code_notifications", qr);
        o.add("washroom_notifications", washroom);
        o.add("work_order_notifications", workOrders);
        o.add("pest_control_notifications", pest);
        return o;
    }

    private static JsonObject openRequest(StubServer.Req r) {
        JsonObject t = r.state.need("tasks", r.needInt("task_id"), "Service request");
        if (!List.of("service_request", "qr_code_task").contains(str(t, "kind"))) {
            throw StubServer.fail(400, "Not a service request");
        }
        if (num(t, "status_id") != 1) {
            throw StubServer.fail(409, "This request has already been handled");
        }
        return t;
    }

    /** Headers task_id, user_id, start_time: the user takes the request and starts it. */
    static Object acceptRequest(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject t = openRequest(r);
        if (num(t, "assigned_to_id") != 0 && num(t, "assigned_to_id") != num(user, "id")) {
            throw StubServer.fail(409, "Someone else has taken this request");
        }
        if (!r.state.orgsOf(user).contains(num(t, "org_id"))) {
            throw StubServer.fail(403, "Not your organisation");
        }
        String startTime = r.need("start_time");
        t.addProperty("assigned_to_id", num(user, "id"));
        t.addProperty("status_id", 2);
        t.addProperty("response_datetime", startTime);
        t.addProperty("actual_start", startTime);
        return StubServer.message("Service request accepted");
    }

    /** Headers task_id, user_id: the user turns the request down; it stays open for the others. */
    static Object rejectRequest(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject t = openRequest(r);
        long uid = num(user, "id");
        if (num(t, "assigned_to_id") == uid) {
            t.addProperty("assigned_to_id", 0);
        }
        if (!t.has("rejected_by")) {
            t.add("rejected_by", new JsonArray());
        }
        if (!contains(t, "rejected_by", uid)) {
            t.getAsJsonArray("rejected_by").add(uid);
        }
        return StubServer.message("Service request rejected");
    }
}
