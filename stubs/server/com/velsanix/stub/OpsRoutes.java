package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.date;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * The OPS manager: home calls, the organisations overseen, per-organisation status of the day,
 * periodic cleaning tasks / work orders / pest-control jobs in a date range, escalated rows per
 * module (State.escalations), one task and one work order. Work-order photos are read from the
 * collection "work_order_images" (work_order_id, image_name, type Before|After).
 */
final class OpsRoutes {

    static void register(StubServer s) {
        s.get("opsManagerWelcomeScreen", OpsRoutes::welcome);
        s.get("upcoming-periodic-task", OpsRoutes::upcoming);
        s.get("get-pending-service-request-count", OpsRoutes::pendingCount);
        s.get("getOpsManagerOrgList", OpsRoutes::orgList);
        s.get("status-view", OpsRoutes::statusView);
        s.get("getAllPeriodicTasksList", OpsRoutes::periodicTasks);
        s.get("getEsacalationTasksList", OpsRoutes::escalatedTasks);
        s.get("get-issue-by-id", OpsRoutes::issueById);
        s.get("getWorkOrderById", OpsRoutes::workOrderById);
    }

    /** The OPS manager behind user_id; anyone else is refused. */
    private static JsonObject manager(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        if (!State.isRole(user, "OPS Manager")) {
            throw StubServer.fail(403, "Only OPS managers have this screen");
        }
        return user;
    }

    /** Header org_id: one of the manager's organisations, or "All" (or absent) for every one. */
    private static List<Long> chosenOrgs(StubServer.Req r, JsonObject user) {
        List<Long> orgs = r.state.orgsOf(user);
        String org = r.header("org_id");
        if (org == null || org.equalsIgnoreCase("All")) {
            return orgs;
        }
        long id = r.needInt("org_id");
        if (!orgs.contains(id)) {
            throw StubServer.fail(403, "Not your organisation");
        }
        return List.of(id);
    }

    /**
     * Header user_id: {orgList: [{id, name}]} of the organisations the manager oversees (every
     * filter sheet asks for it, so other users get their own organisation).
     */
    static Object orgList(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonArray list = new JsonArray();
        for (long id : r.state.orgsOf(user)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", str(r.state.org(id), "name"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("orgList", list);
        return o;
    }

    // ---- status view ----

    /** A status row; colour by percentage (green from 75, amber from 50, else red). */
    private static JsonObject statusRow(String title, double percentage, int attended, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("percentage", Math.round(percentage * 100) / 100.0);
        o.addProperty("colorCode", percentage >= 75 ? "#2E7D32" : percentage >= 50 ? "#F9A825" : "#C62828");
        o.addProperty("totalAttend", attended);
        o.addProperty("total", total);
        o.addProperty("qiFlag", false);
        o.addProperty("washroomFlag", false);
        return o;
    }

    private static double share(long part, long whole) {
        return whole == 0 ? 0 : part * 100.0 / whole;
    }

    private static double average(List<JsonObject> rows) {
        return rows.stream().mapToDouble(q -> q.get("score").getAsDouble()).average().orElse(0);
    }

    /** Adds attended-of-total rows for the things of the day; a row with nothing to count is left out. */
    private static void countRow(JsonArray out, String title, List<JsonObject> rows, Predicate<JsonObject> done) {
        if (!rows.isEmpty()) {
            long d = rows.stream().filter(done).count();
            out.add(statusRow(title, share(d, rows.size()), (int) d, rows.size()));
        }
    }

    /**
     * Headers user_id, org_id (id or "All"): a bare array of today's status rows over the chosen
     * organisations: attendance (staff with a shift today), periodic cleaning and service requests
     * of today (closed of all), work orders running today (completed or approved of all), QI
     * inspections (average score by supervisors and by clients) and washroom feedback (share of
     * impressions better than POOR). Rows with nothing to count are left out, so an organisation
     * with no activity gets an empty array.
     */
    static Object statusView(StubServer.Req r) {
        JsonObject user = manager(r);
        List<Long> orgs = chosenOrgs(r, user);
        LocalDate today = State.today();
        Predicate<JsonObject> inOrgs = o -> orgs.contains(num(o, "org_id"));
        Predicate<JsonObject> todays = o -> today.equals(date(o, "start_date"));
        Predicate<JsonObject> closed = t -> num(t, "status_id") == 5;
        JsonArray out = new JsonArray();

        List<JsonObject> staff = r.state.where("users", inOrgs.and(u -> State.isRole(u, "SUPERVISOR") || State.isRole(u, "CREW")));
        countRow(out, "Attendance", staff, u -> !r.state.where("shifts", sh -> num(sh, "user_id") == num(u, "id")
                && today.equals(date(sh, "date"))).isEmpty());
        countRow(out, "Periodic Cleaning", r.state.where("tasks", inOrgs.and(todays).and(t -> str(t, "kind").equals("periodic"))), closed);
        countRow(out, "Service Request", r.state.where("tasks", inOrgs.and(todays).and(t -> str(t, "kind").equals("service_request"))), closed);
        countRow(out, "Work Order", r.state.where("work_orders", inOrgs.and(w -> date(w, "start_date") != null
                        && !date(w, "start_date").isAfter(today) && date(w, "end_date") != null && !date(w, "end_date").isBefore(today))),
                w -> List.of("COMPLETED", "APPROVED").contains(str(w, "completion_status")));

        List<JsonObject> qi = r.state.where("qi_submissions", inOrgs);
        if (!qi.isEmpty()) {
            Predicate<JsonObject> byClient = q -> State.isRole(r.state.byId("users", num(q, "user_id")), "CLIENT");
            JsonObject o = statusRow("QI Inspection", average(qi), qi.size(), qi.size());
            o.addProperty("qiFlag", true);
            o.addProperty("svRatingsPercentage", Math.round(average(r.state.where("qi_submissions", inOrgs.and(byClient.negate()))) * 100) / 100.0);
            o.addProperty("clientRatingsPercentage", Math.round(average(r.state.where("qi_submissions", inOrgs.and(byClient))) * 100) / 100.0);
            out.add(o);
        }
        List<JsonObject> feedback = r.state.where("washroom_feedback", inOrgs.and(f -> today.equals(date(f, "created_at"))));
        if (!feedback.isEmpty()) {
            long good = feedback.stream().filter(f -> !str(f, "rating_value").equals("POOR")).count();
            JsonObject o = statusRow("Washroom Feedback", share(good, feedback.size()), (int) good, feedback.size());
            o.addProperty("washroomFlag", true);
            out.add(o);
        }
        return out;
    }

    // ---- lists ----

    private static String statusName(State st, JsonObject task) {
        return str(st.byId("task_statuses", num(task, "status_id")), "name");
    }

    /** A row of the OPS lists (AllPeriodicTaskList) from a task, a work order or a pest-control job. */
    private static JsonObject taskRow(State st, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(t, "id"));
        o.addProperty("subject", str(t, "subject"));
        o.addProperty("status", statusName(st, t));
        o.addProperty("start_date", str(t, "start_date"));
        o.addProperty("due_date", str(t, "due_date"));
        o.addProperty("category", str(t, "category"));
        o.addProperty("frequency", str(t, "kind").equals("periodic") ? str(t, "frequency") : str(t, "category"));
        return o;
    }

    private static JsonObject workOrderRow(JsonObject w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(w, "id"));
        o.addProperty("task_name", str(w, "task_name"));
        o.addProperty("completion_status", str(w, "completion_status"));
        o.addProperty("start_date", str(w, "start_date"));
        o.addProperty("end_date", str(w, "end_date"));
        o.addProperty("category", str(w, "category"));
        o.addProperty("frequency", str(w, "frequency"));
        return o;
    }

    private static JsonObject pestControlRow(JsonObject j) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(j, "id"));
        o.addProperty("messr", str(j, "messr"));
        o.addProperty("date", str(j, "date"));
        o.addProperty("service_sheet_No", str(j, "service_sheet_No"));
        o.addProperty("status", str(j, "approve_status"));
        return o;
    }

    /** A sensor alert or a washroom rating as a list row: open ones are "New". */
    private static JsonObject alertRow(State st, JsonObject a, String subject) {
        String place = str(st.byId("areas", num(a, "area_id")), "name");
        JsonObject o = new JsonObject();
        o.addProperty("id", num(a, "id"));
        o.addProperty("subject", place.isEmpty() ? subject : place + ": " + subject);
        o.addProperty("status", "New");
        o.addProperty("start_date", str(a, "created_at"));
        o.addProperty("due_date", str(a, "created_at"));
        return o;
    }

    private static JsonObject listReply(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("allPeriodicTask", list);
        return o;
    }

    private static LocalDate day(StubServer.Req r, String name) {
        try {
            return LocalDate.parse(r.need(name));
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid " + name + ": " + r.header(name));
        }
    }

    /**
     * Headers start_date, end_date, org_id (id or "All"), user_id, type = cleaning | workorder |
     * pestcontrol: periodic cleaning tasks (by start date), work orders (by start date) or periodic
     * pest-control jobs (by job date) of the chosen organisations in the range, oldest first.
     */
    static Object periodicTasks(StubServer.Req r) {
        JsonObject user = manager(r);
        List<Long> orgs = chosenOrgs(r, user);
        LocalDate from = day(r, "start_date"), to = day(r, "end_date");
        Predicate<JsonObject> inOrgs = o -> orgs.contains(num(o, "org_id"));
        java.util.function.Function<String, Predicate<JsonObject>> inRange = key -> o -> date(o, key) != null
                && !date(o, key).isBefore(from) && !date(o, key).isAfter(to);
        String type = r.need("type").toLowerCase(Locale.ROOT);
        switch (type) {
            case "cleaning":
                return listReply(r.state.where("tasks", inOrgs.and(inRange.apply("start_date")).and(t -> str(t, "kind").equals("periodic")))
                        .stream().sorted(Comparator.comparing(t -> str(t, "start_date"))).map(t -> taskRow(r.state, t)).toList());
            case "workorder":
                return listReply(r.state.where("work_orders", inOrgs.and(inRange.apply("start_date")))
                        .stream().sorted(Comparator.comparing(w -> str(w, "start_date"))).map(OpsRoutes::workOrderRow).toList());
            case "pestcontrol":
                return listReply(r.state.where(PestControlRoutes.JOBS, inOrgs.and(inRange.apply("date")).and(j -> bool(j, "periodic")))
                        .stream().sorted(Comparator.comparing(j -> str(j, "date"))).map(OpsRoutes::pestControlRow).toList());
            default:
                throw StubServer.fail(400, "Unknown type: " + type);
        }
    }

    /** Headers org_id (id or "All"), user_id, type = module: the module's escalated rows (State.escalations). */
    static Object escalatedTasks(StubServer.Req r) {
        JsonObject user = manager(r);
        List<Long> orgs = chosenOrgs(r, user);
        String module = r.need("type");
        List<JsonObject> rows = r.state.escalations(module, orgs);
        switch (module) {
            case "workorder":
                return listReply(rows.stream().map(OpsRoutes::workOrderRow).toList());
            case "pestcontrol":
                return listReply(rows.stream().map(OpsRoutes::pestControlRow).toList());
            case "sensors":
                return listReply(rows.stream().map(a -> alertRow(r.state, a, str(a, "message"))).toList());
            case "washroompanel":
                return listReply(rows.stream().map(a -> alertRow(r.state, a, "POOR rating" + (str(a, "comment").isEmpty() ? "" : " - " + str(a, "comment")))).toList());
            default:
                return listReply(rows.stream().map(t -> taskRow(r.state, t)).toList());
        }
    }

    // ---- details ----

    /**
     * Header issue_id: one task with its photos named by kind (before_..., after_...) and the
     * client signature (client_sign_...), as the OPS detail screen sorts them by file name.
     */
    static Object issueById(StubServer.Req r) {
        JsonObject t = r.state.need("tasks", r.needInt("issue_id"), "Task");
        JsonArray files = new JsonArray();
        for (JsonObject a : r.state.where("attachments", a -> num(a, "task_id") == num(t, "id"))) {
            files.add(attachment(r, num(a, "id"), str(a, "file"), str(a, "file_type").toLowerCase(Locale.ROOT)));
        }
        if (!str(t, "client_sign").isEmpty()) {
            files.add(attachment(r, 0, str(t, "client_sign"), "client_sign"));
        }
        JsonObject o = new JsonObject();
        o.add("issue", SupervisorRoutes.issueJson(r, t));
        o.add("attachments", files);
        o.add("Author_image", new JsonArray());
        o.add("journals", new JsonArray());
        return o;
    }

    private static JsonObject attachment(StubServer.Req r, long id, String file, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("file", file);
        o.addProperty("file_name", kind + "_" + file);
        o.addProperty("url", r.server.filesUrl());
        o.addProperty("file_type", kind);
        o.addProperty("video", 0);
        return o;
    }

    private static JsonObject checklist(JsonObject w, String key, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("checklist", w.has(key) ? w.getAsJsonArray(key).deepCopy() : new JsonArray());
        return o;
    }

    /** Header work_order_id: {Work_Order: ...} with names of the assignee, team, place, checklists and photos. */
    static Object workOrderById(StubServer.Req r) {
        JsonObject w = r.state.need("work_orders", r.needInt("work_order_id"), "Work order");
        JsonObject assignee = r.state.byId("users", num(w, "assigned_to_id"));
        JsonObject o = workOrderRow(w);
        for (String key : new String[]{"priority", "service", "description", "subCategory"}) {
            o.addProperty(key, str(w, key));
        }
        o.addProperty("assign_trainging", str(r.state.byId("trainings", num(w, "training_id")), "training_name"));
        o.addProperty("user_name", (str(assignee, "first_name") + " " + str(assignee, "last_name")).trim());
        o.addProperty("team_name", assignee == null ? "" : str(r.state.teamOf(assignee), "name"));
        String location = str(r.state.byId("locations", num(w, "location_id")), "name");
        o.addProperty("location", location);
        o.addProperty("area", str(r.state.byId("areas", num(w, "area_id")), "name"));
        o.addProperty("url", r.server.filesUrl());
        if (w.has("equipment_checklist")) {
            o.add("equipementAndAssets", checklist(w, "equipment_checklist", str(w, "equipment_name")));
        }
        o.add("locationChecklist", checklist(w, "location_checklist", location));
        JsonArray images = new JsonArray();
        for (JsonObject i : r.state.where("work_order_images", i -> num(i, "work_order_id") == num(w, "id"))) {
            JsonObject img = new JsonObject();
            img.addProperty("image_id", num(i, "id"));
            img.addProperty("image_name", str(i, "image_name"));
            img.addProperty("type", str(i, "type"));
            images.add(img);
        }
        o.add("WorkOrderImages", images);
        JsonObject reply = new JsonObject();
        reply.add("Work_Order", o);
        return reply;
    }

    /** Header user_id: escalation counts per module over the manager's organisations. */
    static Object welcome(StubServer.Req r) {
        JsonObject user = manager(r);
        List<Long> orgs = r.state.orgsOf(user);
        String[] keys = {"cleaning", "activityLogs", "pestControl", "sensors", "workOrder", "washroomPanel", "serviceRequest", "crewSupertasks"};
        JsonObject counts = new JsonObject();
        for (int i = 0; i < keys.length; i++) {
            counts.addProperty(keys[i], r.state.escalations(State.MODULES.get(i), orgs).size());
        }
        JsonObject o = new JsonObject();
        o.add("esacalationCount", counts);
        return o;
    }

    /** Header user_id: open periodic tasks of the user due in the next seven days. */
    static Object upcoming(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        LocalDate today = State.today();
        JsonArray list = new JsonArray();
        r.state.where("tasks", t -> str(t, "kind").equals("periodic") && num(t, "status_id") != 5
                        && date(t, "start_date") != null && date(t, "start_date").isAfter(today)
                        && !date(t, "start_date").isAfter(today.plusDays(7)) && r.state.visibleTo(user, t))
                .stream().sorted(Comparator.comparing(t -> str(t, "start_date")))
                .forEach(t -> {
                    JsonObject loc = r.state.byId("locations", num(t, "location_id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("task_id", num(t, "id"));
                    o.addProperty("task_name", str(t, "subject"));
                    o.addProperty("frequency", str(t, "frequency"));
                    o.addProperty("date", str(t, "start_date"));
                    o.addProperty("location_id", num(loc, "id"));
                    o.addProperty("location_name", str(loc, "name"));
                    o.addProperty("location_address", str(loc, "address"));
                    list.add(o);
                });
        JsonObject o = new JsonObject();
        o.add("upcoming_periodic_task", list);
        return o;
    }

    /** Headers user_id, org_id (an id or "All"): new service requests waiting for someone to take them. */
    static Object pendingCount(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        List<Long> orgs = r.state.orgsOf(user);
        String org = r.header("org_id");
        if (org != null && !org.equalsIgnoreCase("All")) {
            long id = r.needInt("org_id");
            if (!orgs.contains(id)) {
                throw StubServer.fail(403, "Not your organisation");
            }
            orgs = List.of(id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_notifications_count", r.state.pendingServiceRequests(user, orgs).size());
        return o;
    }
}
