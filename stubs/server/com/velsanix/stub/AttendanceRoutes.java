package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static com.velsanix.stub.State.contains;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * Attendance as the supervisor keeps it: punches ("attendance_punches": user_id, date, punch_in,
 * punch_out, image) of the team's crew, the supervisor and the supervisor's relief workers
 * ("relief_workers": people without a log-in, org_id, supervisor_id), the supervisor's own
 * selfie attendance, and the named shifts people are planned on ("shift_plans": org_id, name,
 * shift_start, shift_end, user_ids) with what was actually worked today (SupervisorRoutes'
 * "shifts").
 */
final class AttendanceRoutes {

    static void register(StubServer s) {
        s.get("get-team-sv-list", AttendanceRoutes::teamsWithSupervisor);
        s.get("all-teamcrewlist", AttendanceRoutes::teams);
        s.get("get-unregistered-user-attendance-data", AttendanceRoutes::reliefWorkers);
        s.get("self-attendance", AttendanceRoutes::selfStatus);
        s.post("sv_update_attendance", AttendanceRoutes::selfAttendance);
        s.get("get-shift", AttendanceRoutes::shifts);
    }

    private static List<JsonObject> punchesToday(State st, long uid) {
        String today = State.today().toString();
        return st.where("attendance_punches", p -> num(p, "user_id") == uid && str(p, "date").equals(today));
    }

    /** A person as CrewModel, with today's punch-in and punch-out counts. */
    private static JsonObject person(StubServer.Req r, JsonObject u) {
        List<JsonObject> punches = punchesToday(r.state, num(u, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", num(u, "id"));
        o.addProperty("first_name", str(u, "first_name"));
        o.addProperty("last_name", str(u, "last_name"));
        o.addProperty("role", u.has("role") ? str(u, "role") : "RELIEF");
        o.addProperty("crew_phone_number", str(u, "phone_number"));
        o.addProperty("ic_id_number", str(u, "ic_id_number"));
        o.addProperty("image_url", str(u, "image").isEmpty() ? "" : r.server.filesUrl());
        o.addProperty("image_name", str(u, "image"));
        o.addProperty("punch_in_count", punches.stream().filter(p -> !str(p, "punch_in").isEmpty()).count());
        o.addProperty("punch_out_count", punches.stream().filter(p -> !str(p, "punch_out").isEmpty()).count());
        return o;
    }

    /** The teams the supervisor leads, each with its crew. */
    private static JsonArray teamDetails(StubServer.Req r, JsonObject sv) {
        JsonArray teams = new JsonArray();
        for (JsonObject t : r.state.where("teams", t -> num(t, "supervisor_id") == num(sv, "id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("team_id", num(t, "id"));
            o.addProperty("team_name", str(t, "name"));
            o.addProperty("ref_key", str(r.state.byId("organisations", num(t, "org_id")), "ref_key"));
            JsonArray crew = new JsonArray();
            t.getAsJsonArray("crew_ids").forEach(id -> crew.add(person(r, r.state.user(id.getAsLong()))));
            o.add("crew_ids", crew);
            teams.add(o);
        }
        return teams;
    }

    private static JsonArray reliefList(StubServer.Req r, JsonObject sv) {
        JsonArray list = new JsonArray();
        r.state.where("relief_workers", w -> num(w, "supervisor_id") == num(sv, "id")).forEach(w -> list.add(person(r, w)));
        return list;
    }

    private static JsonObject supervisor(StubServer.Req r) {
        JsonObject sv = r.state.user(r.userId());
        if (!State.isRole(sv, "SUPERVISOR")) {
            throw StubServer.fail(403, "Only a supervisor keeps team attendance");
        }
        return sv;
    }

    /** Header sv_id: the supervisor's teams, the supervisor and the relief workers. */
    static Object teamsWithSupervisor(StubServer.Req r) {
        JsonObject sv = supervisor(r);
        JsonObject o = new JsonObject();
        o.add("team_details", teamDetails(r, sv));
        JsonArray self = new JsonArray();
        self.add(person(r, sv));
        o.add("sv_details", self);
        o.add("unregistered_users_details", reliefList(r, sv));
        return o;
    }

    /** Header sv_id: the supervisor's teams with their crew. */
    static Object teams(StubServer.Req r) {
        JsonObject o = new JsonObject();
        o.add("team_details", teamDetails(r, supervisor(r)));
        return o;
    }

    /** Header sv_id: the supervisor's relief workers with today's punches. */
    static Object reliefWorkers(StubServer.Req r) {
        JsonObject o = new JsonObject();
        o.add("unregistered_users_details", reliefList(r, supervisor(r)));
        return o;
    }

    /** Header sv_id: "present" once the user has punched in today, else "absent". */
    static Object selfStatus(StubServer.Req r) {
        JsonObject u = r.state.user(r.userId());
        JsonObject o = new JsonObject();
        o.addProperty("status", punchesToday(r.state, num(u, "id")).isEmpty() ? "absent" : "present");
        return o;
    }

    /** JSON {sv_id, sv_image (base64), login_time}: today's punch-in with the selfie. */
    static Object selfAttendance(StubServer.Req r) {
        JsonObject in = r.json();
        JsonObject u = r.state.user(num(in, "sv_id"));
        if (str(in, "sv_image").isEmpty()) {
            throw StubServer.fail(400, "Missing sv_image");
        }
        if (!punchesToday(r.state, num(u, "id")).isEmpty()) {
            throw StubServer.fail(409, "Attendance is already marked for today");
        }
        JsonObject p = new JsonObject();
        p.addProperty("user_id", num(u, "id"));
        p.addProperty("date", State.today().toString());
        p.addProperty("punch_in", str(in, "login_time"));
        p.addProperty("punch_out", "");
        p.addProperty("image", r.server.putBase64(str(in, "sv_image"), "jpg"));
        r.state.add("attendance_punches", p);
        return StubServer.message("Attendance marked");
    }

    /**
     * Headers user_id and org_id: the organisation's shifts the user is planned on, with today's
     * actual start and end when the user's shift today began within that shift's hours.
     */
    static Object shifts(StubServer.Req r) {
        long uid = r.needInt("user_id"), org = r.needInt("org_id");
        String today = State.today().toString();
        List<JsonObject> worked = r.state.where("shifts", s -> num(s, "user_id") == uid && str(s, "date").equals(today));
        JsonArray list = new JsonArray();
        for (JsonObject plan : r.state.where("shift_plans", p -> num(p, "org_id") == org && contains(p, "user_ids", uid))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(plan, "id"));
            o.addProperty("name", str(plan, "name"));
            o.addProperty("shift_start", str(plan, "shift_start"));
            o.addProperty("shift_end", str(plan, "shift_end"));
            for (JsonObject s : worked) {
                String start = str(s, "actual_start");
                if (start.compareTo(str(plan, "shift_start")) >= 0 && start.compareTo(str(plan, "shift_end")) < 0) {
                    o.addProperty("actual_shift_start", start);
                    if (!str(s, "actual_end").isEmpty()) {
                        o.addProperty("actual_shift_end", str(s, "actual_end"));
                    }
                }
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("shift_detail", list);
        return o;
    }
}
