package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;

import static com.velsanix.stub.State.date;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * The crew's day: the supertasks assigned to a crew member for a date (service / QR requests the
 * member took and crew supertasks from the supervisor). The crew's periodic tasks (tasklist),
 * shift, welcome data and task updates (updatetask) are the supervisor's routes, which already
 * answer for the caller's own assigned rows.
 */
final class CrewRoutes {

    static void register(StubServer s) {
        s.get("supertasklist-crew", CrewRoutes::supertaskList);
    }

    private static final List<String> SUPERTASKS = List.of("service_request", "qr_code_task", "crew_supertask");

    /** Headers user_id (or sv_id) and requested_date: the caller's supertasks starting that day, as TaskDetailModel. */
    static Object supertaskList(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        LocalDate day;
        try {
            day = LocalDate.parse(r.need("requested_date"));
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid requested_date");
        }
        JsonArray issues = new JsonArray();
        r.state.where("tasks", t -> SUPERTASKS.contains(str(t, "kind")) && num(t, "assigned_to_id") == num(user, "id")
                        && day.equals(date(t, "start_date")))
                .stream().sorted(Comparator.comparing(t -> str(t, "start_date")))
                .forEach(t -> issues.add(SupervisorRoutes.issueJson(r, t)));
        JsonObject o = new JsonObject();
        o.add("issues", issues);
        o.addProperty("total_count", issues.size());
        o.addProperty("limit", issues.size());
        o.addProperty("offset", 0);
        return o;
    }
}
