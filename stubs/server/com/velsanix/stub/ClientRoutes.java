package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.date;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * The client's (manager's) screens: service requests they raise for the organisation's
 * supervisors (tasks of kind service_request with request_type, offered_to and the work-order
 * category ids; photos go to "attachments"), the lookups of that form (supervisors, work-order
 * categories: work_order_categories with parent_id 0 for a category, else its sub-categories),
 * and the key-status dashboard with its lists over a date range: attendance from the staff's
 * punches (AttendanceRoutes' "attendance_punches"), periodic tasks, QI inspections submitted through QIRoutes
 * (qi_submissions; a PDF report is made on first listing), washroom feedback, and the client's
 * notifications, which follow the state of the requests the client raised.
 */
final class ClientRoutes {

    static void register(StubServer s) {
        s.get("get-user-list", ClientRoutes::supervisors);
        s.get("getPestControlSvList", ClientRoutes::pestControlSupervisors);
        s.get("workOrder-categories", ClientRoutes::categories);
        s.get("workOrder-subCategories", ClientRoutes::subCategories);
        s.post("create-supertask", ClientRoutes::createRequest);
        s.get("get-superTask-list", ClientRoutes::requestList);
        s.get("check-status", ClientRoutes::keyStatus);
        s.get("get-user-attendance", ClientRoutes::attendance);
        s.get("get-attendance-details", ClientRoutes::attendanceDetails);
        s.get("get-periodicTask-list", ClientRoutes::periodicTasks);
        s.get("get-qi-data", ClientRoutes::qiList);
        s.get("getQiDetailsById", ClientRoutes::qiDetail);
        s.get("get-washroom-feedbacklist", ClientRoutes::washroomFeedback);
        s.get("get-client-notification", ClientRoutes::notifications);
    }

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> RATINGS = List.of("POOR", "AVERAGE", "GOOD", "EXCELLENT");

    // ---- helpers ----

    private static String fullName(JsonObject user) {
        return (str(user, "first_name") + " " + str(user, "last_name")).trim();
    }

    private static JsonObject person(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", num(u, "id"));
        o.addProperty("firstname", str(u, "first_name"));
        o.addProperty("lastname", str(u, "last_name"));
        return o;
    }

    private static JsonObject ref(long id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static List<JsonObject> supervisorsOf(State st, List<Long> orgs) {
        return st.where("users", u -> State.isRole(u, "SUPERVISOR") && orgs.contains(num(u, "org_id")));
    }

    /** Who takes pest-control requests: the supervisors of the organisation and of its parent. */
    private static List<Long> pestControlOrgs(JsonObject org) {
        List<Long> orgs = new ArrayList<>(List.of(num(org, "id")));
        if (num(org, "parent_org_id") != 0) {
            orgs.add(num(org, "parent_org_id"));
        }
        return orgs;
    }

    private static List<JsonObject> staffOf(State st, long org) {
        return st.where("users", u -> num(u, "org_id") == org && (State.isRole(u, "SUPERVISOR") || State.isRole(u, "CREW")));
    }

    private static LocalDate day(StubServer.Req r, String name) {
        try {
            return LocalDate.parse(r.need(name).trim());
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid " + name + ": " + r.param(name));
        }
    }

    /** Headers start_date and end_date (yyyy-MM-dd): whether a row's date lies between them. */
    private static Predicate<JsonObject> inRange(StubServer.Req r, String key) {
        LocalDate from = day(r, "start_date"), to = day(r, "end_date");
        if (to.isBefore(from)) {
            throw StubServer.fail(400, "The end date is before the start date");
        }
        return o -> date(o, key) != null && !date(o, key).isBefore(from) && !date(o, key).isAfter(to);
    }

    /** An optional numeric filter header: absent, empty or -999 means none. */
    private static long filter(StubServer.Req r, String name) {
        String v = r.param(name);
        return v == null || v.trim().isEmpty() || v.trim().equals("-999") ? 0 : r.needInt(name);
    }

    private static String hours(long minutes) {
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    /** The minutes between a punch-in and its punch-out; a punch still open counts none. */
    private static long punchMinutes(JsonObject punch) {
        if (str(punch, "punch_in").isEmpty() || str(punch, "punch_out").isEmpty()) {
            return 0;
        }
        return Duration.between(LocalTime.parse(str(punch, "punch_in")), LocalTime.parse(str(punch, "punch_out"))).toMinutes();
    }

    // ---- service requests ----

    /** Header org_id: the supervisors a client can send a service request to. */
    static Object supervisors(StubServer.Req r) {
        JsonObject org = r.state.org(r.needInt("org_id"));
        JsonArray list = new JsonArray();
        supervisorsOf(r.state, List.of(num(org, "id"))).forEach(u -> list.add(person(u)));
        JsonObject o = new JsonObject();
        o.add("users", list);
        return o;
    }

    /** Query org_id: the supervisors who take pest-control requests for the organisation. */
    static Object pestControlSupervisors(StubServer.Req r) {
        JsonObject org = r.state.org(r.needInt("org_id"));
        if (!bool(org, "pest_control")) {
            throw StubServer.fail(403, "Pest control is not enabled for this organisation");
        }
        JsonArray list = new JsonArray();
        supervisorsOf(r.state, pestControlOrgs(org)).forEach(u -> list.add(person(u)));
        JsonObject o = new JsonObject();
        o.add("users", list);
        return o;
    }

    /** Header org_id: the organisation's work-order categories. */
    static Object categories(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        JsonArray list = new JsonArray();
        r.state.where("work_order_categories", c -> num(c, "org_id") == org && num(c, "parent_id") == 0)
                .forEach(c -> list.add(ref(num(c, "id"), str(c, "name"))));
        JsonObject o = new JsonObject();
        o.add("Work_Order_Categories", list);
        return o;
    }

    /** Header categori_id (sic): the sub-categories of one category. */
    static Object subCategories(StubServer.Req r) {
        JsonObject parent = r.state.need("work_order_categories", r.needInt("categori_id"), "Category");
        JsonArray list = new JsonArray();
        r.state.where("work_order_categories", c -> num(c, "parent_id") == num(parent, "id"))
                .forEach(c -> list.add(ref(num(c, "id"), str(c, "name"))));
        JsonObject o = new JsonObject();
        o.add("Work_Order_SubCategories", list);
        return o;
    }

    /**
     * Header user_id, body RequestSupertaskPeriodictask(Only): a service request for one
     * supervisor, or offered to several ("All"; an empty list offers it to everyone, as a
     * sub-organisation's cleaning request does). Pest control goes to the pest-control supervisors.
     * The answer says whether an assignee is logged in (the app then toasts instead of notifying).
     */
    static Object createRequest(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject org = r.state.org(num(user, "org_id"));
        JsonObject in = r.json();
        if (!str(in, "tasktype").equals("ServiceRequest")) {
            throw StubServer.fail(400, "Unknown task type: " + str(in, "tasktype"));
        }
        if (str(in, "subject").trim().isEmpty()) {
            throw StubServer.fail(400, "Please enter the task name");
        }
        if (str(in, "category").isEmpty()) {
            throw StubServer.fail(400, "Please select category");
        }
        String type = str(in, "request_type");
        if (!type.equals("Cleaning") && !type.equals("PestControl")) {
            throw StubServer.fail(400, "Unknown request type: " + type);
        }
        if (type.equals("PestControl") && !bool(org, "pest_control")) {
            throw StubServer.fail(403, "Pest control is not enabled for your organisation");
        }
        JsonObject location = r.state.byId("locations", num(in, "location_id"));
        if (location == null || num(location, "org_id") != num(org, "id")) {
            throw StubServer.fail(400, "Please select location");
        }
        if (num(in, "area_id") != 0 && num(r.state.byId("areas", num(in, "area_id")), "location_id") != num(location, "id")) {
            throw StubServer.fail(400, "The area is not in this location");
        }
        List<JsonObject> allowed = supervisorsOf(r.state, type.equals("PestControl") ? pestControlOrgs(org) : List.of(num(org, "id")));
        Set<Long> ids = new LinkedHashSet<>();
        JsonElement assigned = in.get("assigned_to_id");
        boolean several = assigned != null && assigned.isJsonArray();
        if (several) {
            assigned.getAsJsonArray().forEach(e -> ids.add(e.getAsLong()));
        } else {
            ids.add(num(in, "assigned_to_id"));
        }
        List<JsonObject> assignees = new ArrayList<>();
        for (long id : ids) {
            JsonObject a = allowed.stream().filter(u -> num(u, "id") == id).findFirst().orElse(null);
            if (a == null) {
                throw StubServer.fail(400, "Please select user");
            }
            assignees.add(a);
        }
        LocalDateTime start;
        try {
            start = LocalDateTime.of(LocalDate.parse(str(in, "start_date")), LocalTime.parse(str(in, "start_time")));
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid start date or time");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", Math.max(r.state.nextId("tasks"), 6001));
        t.addProperty("org_id", num(org, "id"));
        t.addProperty("kind", "service_request");
        t.addProperty("request_type", type);
        t.addProperty("subject", str(in, "subject").trim());
        t.addProperty("description", str(in, "notes"));
        t.addProperty("status_id", 1);
        t.addProperty("author_id", num(user, "id"));
        long single = several ? 0 : num(assignees.get(0), "id");
        t.addProperty("assigned_to_id", single);
        t.addProperty("supervisor_id", single);
        if (several) {
            JsonArray offered = new JsonArray();
            assignees.forEach(a -> offered.add(num(a, "id")));
            t.add("offered_to", offered);
        }
        t.addProperty("location_id", num(location, "id"));
        t.addProperty("area_id", num(in, "area_id"));
        t.addProperty("category", str(in, "category"));
        if (!str(in, "category_id").isEmpty()) {
            r.state.need("work_order_categories", num(in, "category_id"), "Category");
            t.addProperty("workorder_category_id", str(in, "category_id"));
        }
        if (!str(in, "sub_category_id").isEmpty()) {
            r.state.need("work_order_categories", num(in, "sub_category_id"), "Sub-category");
            t.addProperty("sub_category_id", str(in, "sub_category_id"));
        }
        t.addProperty("start_date", start.format(STAMP));
        t.addProperty("due_date", start.plusDays(1).format(STAMP));
        JsonObject o = r.addTask(t, in, type.equals("PestControl") ? "pest control request is created" : "service request is created");
        o.addProperty("is_user_online", assignees.stream().anyMatch(a -> bool(a, "logged_in")));
        return o;
    }

    /** A request as TaskDetailModel, with the custom fields the client's screens read. */
    private static JsonObject requestJson(StubServer.Req r, JsonObject t) {
        JsonObject o = SupervisorRoutes.issueJson(r, t);
        JsonArray fields = o.getAsJsonArray("custom_fields");
        String[][] extra = {{"12", "RequestType", str(t, "request_type").isEmpty() ? "Cleaning" : str(t, "request_type")},
                {"13", "Category", str(t, "workorder_category_id")}, {"14", "SubCategory", str(t, "sub_category_id")}};
        for (String[] f : extra) {
            if (!f[2].isEmpty()) {
                JsonObject field = ref(Long.parseLong(f[0]), f[1]);
                field.addProperty("value", f[2]);
                fields.add(field);
            }
        }
        return o;
    }

    private static JsonObject issues(StubServer.Req r, List<JsonObject> tasks) {
        JsonArray list = new JsonArray();
        tasks.stream().sorted(Comparator.comparing((JsonObject t) -> str(t, "start_date")).reversed())
                .forEach(t -> list.add(requestJson(r, t)));
        JsonObject o = new JsonObject();
        o.add("issues", list);
        o.addProperty("total_count", list.size());
        o.addProperty("limit", list.size());
        o.addProperty("offset", 0);
        return o;
    }

    /** Header org_id (+ start_date, end_date, category): the organisation's service requests, newest first. */
    static Object requestList(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        Predicate<JsonObject> which = t -> num(t, "org_id") == org && str(t, "kind").equals("service_request");
        if (r.param("start_date") != null) {
            which = which.and(inRange(r, "start_date"));
        }
        String category = r.param("category");
        if (category != null && !category.isEmpty()) {
            which = which.and(t -> str(t, "category").equalsIgnoreCase(category));
        }
        return issues(r, r.state.where("tasks", which));
    }

    // ---- key status and its lists ----

    /**
     * Headers org_id, start_date, end_date: attendance (share of staff-days with a punch, staff
     * with any punch of all staff), QI (average score and count, by clients and by supervisors) and
     * washroom feedback (the average impression and the count).
     */
    static Object keyStatus(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        Predicate<JsonObject> punchInRange = inRange(r, "date");
        LocalDate from = day(r, "start_date"), to = day(r, "end_date");
        List<JsonObject> staff = staffOf(r.state, org);
        List<Long> staffIds = new ArrayList<>();
        staff.forEach(u -> staffIds.add(num(u, "id")));
        List<JsonObject> punches = r.state.where("attendance_punches", punchInRange.and(p -> staffIds.contains(num(p, "user_id"))));
        long present = punches.stream().map(p -> num(p, "user_id")).distinct().count();
        long staffDays = punches.stream().map(p -> num(p, "user_id") + " " + str(p, "date")).distinct().count();
        long days = Math.max(1, Duration.between(from.atStartOfDay(), (to.isAfter(State.today()) ? State.today() : to).atStartOfDay()).toDays() + 1);
        JsonObject attendance = new JsonObject();
        attendance.addProperty("total_user", staff.size());
        attendance.addProperty("present_user", present);
        attendance.addProperty("avg_user", staff.isEmpty() ? "0%" : Math.round(staffDays * 100.0 / (days * staff.size())) + "%");

        List<JsonObject> qi = r.state.where("qi_submissions", inRange(r, "inspected_date").and(q -> num(q, "org_id") == org));
        Predicate<JsonObject> byClient = q -> State.isRole(r.state.byId("users", num(q, "user_id")), "CLIENT");
        JsonObject qiStatus = new JsonObject();
        List<JsonObject> client = qi.stream().filter(byClient).toList(), sv = qi.stream().filter(byClient.negate()).toList();
        qiStatus.addProperty("avg_client_qi_ratings", averageScore(client));
        qiStatus.addProperty("avg_sv_qi_ratings", averageScore(sv));
        qiStatus.addProperty("total_client_ratings", client.size());
        qiStatus.addProperty("total_sv_ratings", sv.size());

        List<JsonObject> feedback = r.state.where("washroom_feedback", inRange(r, "created_at").and(f -> num(f, "org_id") == org));
        JsonObject washroom = new JsonObject();
        double mean = feedback.stream().mapToInt(f -> RATINGS.indexOf(str(f, "rating_value"))).average().orElse(-1);
        washroom.addProperty("avg_feedback", feedback.isEmpty() ? "N/A" : RATINGS.get((int) Math.round(mean)));
        washroom.addProperty("total_wash_room_feedback", feedback.size());

        JsonObject result = new JsonObject();
        result.add("attendance", attendance);
        result.add("qi", qiStatus);
        result.add("wash_room_feedback", washroom);
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    private static String averageScore(List<JsonObject> submissions) {
        return String.format("%.1f", submissions.stream().mapToDouble(q -> q.get("score").getAsDouble()).average().orElse(0));
    }

    private static JsonObject attendanceRow(StubServer.Req r, JsonObject u, List<JsonObject> punches) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", num(u, "id"));
        o.addProperty("username", str(u, "username"));
        o.addProperty("firstname", str(u, "first_name"));
        o.addProperty("lastname", str(u, "last_name"));
        o.addProperty("total_hours", hours(punches.stream().mapToLong(ClientRoutes::punchMinutes).sum()));
        if (!str(u, "image").isEmpty()) {
            o.addProperty("user_profile_image", str(u, "image"));
            o.addProperty("user_profile_image_path", r.server.filesUrl());
        }
        return o;
    }

    /** Headers org_id, start_date, end_date: the staff who punched in in the range, with their hours. */
    static Object attendance(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        Predicate<JsonObject> punchInRange = inRange(r, "date");
        JsonArray list = new JsonArray();
        for (JsonObject u : staffOf(r.state, org)) {
            List<JsonObject> punches = r.state.where("attendance_punches", punchInRange.and(p -> num(p, "user_id") == num(u, "id")));
            if (!punches.isEmpty()) {
                list.add(attendanceRow(r, u, punches));
            }
        }
        JsonObject o = new JsonObject();
        o.add("attendance_users", list);
        return o;
    }

    /** Headers user_id (the employee), start_date, end_date: one row per punch, newest first. */
    static Object attendanceDetails(StubServer.Req r) {
        JsonObject u = r.state.user(r.userId());
        Predicate<JsonObject> punchInRange = inRange(r, "date");
        JsonArray list = new JsonArray();
        r.state.where("attendance_punches", punchInRange.and(p -> num(p, "user_id") == num(u, "id"))).stream()
                .sorted(Comparator.comparing((JsonObject p) -> str(p, "date") + " " + str(p, "punch_in")).reversed())
                .forEach(p -> {
                    JsonObject o = attendanceRow(r, u, List.of(p));
                    o.addProperty("created_date", str(p, "date"));
                    o.addProperty("punch_in", str(p, "punch_in"));
                    if (!str(p, "punch_out").isEmpty()) {
                        o.addProperty("punch_out", str(p, "punch_out"));
                    }
                    if (!str(p, "image").isEmpty()) {
                        o.addProperty("punch_in_image", str(p, "image"));
                        o.addProperty("punch_image_path", r.server.filesUrl());
                    }
                    list.add(o);
                });
        JsonObject o = new JsonObject();
        o.add("attendance_details", list);
        return o;
    }

    /**
     * Headers org_id, start_date, end_date (+ location_id, area_id, status_id: 1 new, 10 accepted
     * and running, 5 completed): the organisation's periodic tasks starting in the range.
     */
    static Object periodicTasks(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        long location = filter(r, "location_id"), area = filter(r, "area_id"), status = filter(r, "status_id");
        Predicate<JsonObject> which = inRange(r, "start_date").and(t -> num(t, "org_id") == org && str(t, "kind").equals("periodic"))
                .and(t -> location == 0 || num(t, "location_id") == location)
                .and(t -> area == 0 || num(t, "area_id") == area)
                .and(t -> status == 0 || (status == 10 ? num(t, "status_id") != 1 && num(t, "status_id") != 5 : num(t, "status_id") == status));
        JsonObject o = new JsonObject();
        o.add("Tasks", issues(r, r.state.where("tasks", which)));
        return o;
    }

    /** One QI submission as ManagerQIData; the detail adds units, elements, photos and signatures. */
    private static JsonObject qiJson(StubServer.Req r, JsonObject q, boolean detail) {
        JsonObject by = r.state.byId("users", num(q, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("qi_id", num(q, "id"));
        o.addProperty("formName", str(q, "form_name"));
        o.addProperty("qi_status", State.isRole(by, "CLIENT") ? "CLIENT" : "SUPERVISOR");
        o.addProperty("inspected_on_date", str(q, "inspected_date"));
        o.addProperty("inspected_on_time", str(q, "inspected_at"));
        o.addProperty("inspected_by_username", str(q, "username").isEmpty() ? fullName(by) : str(q, "username"));
        o.addProperty("location_id", num(q, "location_id"));
        o.addProperty("locationName", str(r.state.byId("locations", num(q, "location_id")), "name"));
        o.addProperty("crew_id", num(q, "crew_id"));
        o.addProperty("crewName", fullName(r.state.byId("users", num(q, "crew_id"))));
        o.addProperty("score", q.has("score") ? q.get("score").getAsDouble() : 0);
        o.addProperty("qi_rating_type", str(q, "qi_rating_type"));
        o.addProperty("qi_rating_count", str(q, "qi_rating_count"));
        o.addProperty("notes", str(q, "notes"));
        o.addProperty("report_dir", r.server.filesUrl());
        o.addProperty("report_name", report(r, q));
        if (!detail) {
            return o;
        }
        JsonObject form = r.state.byId("qi_forms", num(q, "form_id"));
        JsonArray units = new JsonArray();
        for (JsonElement ue : q.has("inspection_units") ? q.getAsJsonArray("inspection_units") : new JsonArray()) {
            JsonObject unit = ue.getAsJsonObject();
            JsonObject formUnit = find(form == null ? null : form.getAsJsonArray("inspection_units"), "inspection_unit_id", num(unit, "inspection_unit_id"));
            JsonObject u = new JsonObject();
            u.addProperty("inspection_unit_id", num(unit, "inspection_unit_id"));
            u.addProperty("inspection_unit_name", str(formUnit, "inspection_unit_name"));
            u.addProperty("inspection_rating", unit.has("inspection_unit_score") ? unit.get("inspection_unit_score").getAsDouble() : 0);
            u.addProperty("inspection_unit_notes", str(unit, "inspection_unit_notes"));
            JsonArray elements = new JsonArray();
            for (JsonElement ee : unit.has("inspection_elements") ? unit.getAsJsonArray("inspection_elements") : new JsonArray()) {
                JsonObject el = ee.getAsJsonObject();
                JsonObject formEl = find(formUnit == null ? null : formUnit.getAsJsonArray("inspection_elements"), "inspection_element_id", num(el, "inspection_element_id"));
                JsonObject e = new JsonObject();
                e.addProperty("inspection_element_id", num(el, "inspection_element_id"));
                e.addProperty("inspection_element_name", str(formEl, "inspection_element_name"));
                e.addProperty("actual_rating", el.has("inspection_element_rating") ? el.get("inspection_element_rating").getAsDouble() : 0);
                elements.add(e);
            }
            u.add("inspection_element", elements);
            units.add(u);
        }
        o.add("inspection_units", units);
        JsonArray images = new JsonArray();
        for (JsonElement i : q.has("images") ? q.getAsJsonArray("images") : new JsonArray()) {
            JsonObject img = new JsonObject();
            img.addProperty("image_url", r.server.filesUrl());
            img.addProperty("image_name", i.getAsString());
            images.add(img);
        }
        o.add("images", images);
        o.addProperty("client_sign_imagename", str(q, "client_sign"));
        o.addProperty("sv_sign_imagename", str(q, "sv_sign"));
        return o;
    }

    private static JsonObject find(JsonArray list, String key, long id) {
        if (list != null) {
            for (JsonElement e : list) {
                if (num(e.getAsJsonObject(), key) == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The submission's PDF report (made once and kept in the file store); returns its file name. */
    private static String report(StubServer.Req r, JsonObject q) {
        if (str(q, "report_name").isEmpty()) {
            List<String> lines = new ArrayList<>(List.of("QI inspection report: " + str(q, "form_name"),
                    "Location: " + str(r.state.byId("locations", num(q, "location_id")), "name"),
                    "Inspected: " + str(q, "inspected_date") + " " + str(q, "inspected_at"),
                    "Score: " + String.format("%.1f", q.has("score") ? q.get("score").getAsDouble() : 0) + "%"));
            if (!str(q, "notes").isEmpty()) {
                lines.add("Notes: " + str(q, "notes"));
            }
            q.addProperty("report_name", r.server.putFile("qi_report_" + num(q, "id") + ".pdf", StubServer.pdf(lines), "application/pdf"));
        }
        return str(q, "report_name");
    }

    /** Headers org_id, start_date, end_date: the organisation's QI inspections of the range, newest first. */
    static Object qiList(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        JsonArray list = new JsonArray();
        r.state.where("qi_submissions", inRange(r, "inspected_date").and(q -> num(q, "org_id") == org)).stream()
                .sorted(Comparator.comparing((JsonObject q) -> str(q, "inspected_date") + str(q, "inspected_at")).reversed())
                .forEach(q -> list.add(qiJson(r, q, false)));
        JsonObject o = new JsonObject();
        o.add("result", list);
        return o;
    }

    /** Headers org_id, qi_id: one inspection of the organisation. */
    static Object qiDetail(StubServer.Req r) {
        JsonObject q = r.state.need("qi_submissions", r.needInt("qi_id"), "QI inspection");
        if (num(q, "org_id") != num(r.state.org(r.needInt("org_id")), "id")) {
            throw StubServer.fail(403, "Not your organisation");
        }
        JsonObject o = new JsonObject();
        o.add("result", qiJson(r, q, true));
        return o;
    }

    /**
     * Headers org_id, start_date, end_date (+ location_id, area_id, rating_value): the washroom
     * panels' feedback, newest first, with who attended it.
     */
    static Object washroomFeedback(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        long location = filter(r, "location_id"), area = filter(r, "area_id");
        String rating = r.param("rating_value");
        Predicate<JsonObject> which = inRange(r, "created_at").and(f -> num(f, "org_id") == org)
                .and(f -> location == 0 || num(f, "location_id") == location)
                .and(f -> area == 0 || num(f, "area_id") == area)
                .and(f -> rating == null || rating.isEmpty() || str(f, "rating_value").equalsIgnoreCase(rating));
        JsonArray list = new JsonArray();
        r.state.where("washroom_feedback", which).stream()
                .sorted(Comparator.comparing((JsonObject f) -> str(f, "created_at")).reversed())
                .forEach(f -> {
                    String areaName = str(r.state.byId("areas", num(f, "area_id")), "name");
                    List<JsonObject> svs = supervisorsOf(r.state, List.of(org));
                    JsonObject o = new JsonObject();
                    o.addProperty("panel_unique_id", "WP-" + num(f, "area_id"));
                    o.addProperty("panel_name", areaName + " panel");
                    o.addProperty("location", str(r.state.byId("locations", num(f, "location_id")), "name"));
                    o.addProperty("area", areaName);
                    o.addProperty("rating_value", str(f, "rating_value"));
                    o.addProperty("rating_date", str(f, "created_at").substring(0, 10));
                    o.addProperty("rating_time", str(f, "created_at").length() > 11 ? str(f, "created_at").substring(11) : "");
                    o.addProperty("feedback", str(f, "comment"));
                    o.addProperty("sv_name", svs.isEmpty() ? "" : fullName(svs.get(0)));
                    if (bool(f, "attended")) {
                        o.addProperty("attend_user", fullName(r.state.byId("users", num(f, "attended_by"))));
                        o.addProperty("attend_time", str(f, "attended_at"));
                    }
                    list.add(o);
                });
        JsonObject o = new JsonObject();
        o.add("washroom_feedback", list);
        return o;
    }

    // ---- notifications ----

    /** Header user_id: one notice per request the client raised, saying where it stands, newest first. */
    static Object notifications(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonArray list = new JsonArray();
        r.state.where("tasks", t -> num(t, "author_id") == num(user, "id") && List.of("service_request", "qr_code_task").contains(str(t, "kind")))
                .stream().sorted(Comparator.comparing((JsonObject t) -> str(t, "start_date")).reversed())
                .forEach(t -> {
                    JsonObject taker = r.state.byId("users", num(t, "assigned_to_id"));
                    String title;
                    if (num(t, "status_id") == 5) {
                        title = "Service request completed";
                    } else if (num(t, "status_id") != 1) {
                        title = "Service request accepted by " + fullName(taker);
                    } else {
                        title = taker == null ? "Service request waiting for a supervisor" : "Service request sent to " + fullName(taker);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("notification_type", "supertask");
                    o.addProperty("task_id", String.valueOf(num(t, "id")));
                    o.addProperty("title", title);
                    o.addProperty("subject", str(t, "subject"));
                    o.addProperty("body", str(t, "description"));
                    o.addProperty("createdAt", str(t, "start_date"));
                    list.add(o);
                });
        JsonObject o = new JsonObject();
        o.add("notifications", list);
        return o;
    }
}
