package com.velsanix.stub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * What the push-notification dialogs write that no other area serves: the assignee accepting a
 * supertask offered by a push (its actual start becomes today at the given time) and the first
 * response to a service request (its Response_DateTime). The other calls of those dialogs
 * (get-issue-by-id, issues, updatetask, update-client-request, reject-client-request,
 * getWorkOrderById, updateWorkOrderById, getPestControlDataById) belong to their areas' routes.
 */
final class NotificationRoutes {

    static void register(StubServer s) {
        s.put("update-supertask", NotificationRoutes::acceptSupertask);
        s.put("store-responsetime", NotificationRoutes::storeResponseTime);
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static JsonObject task(StubServer.Req r, List<String> kinds, String what) {
        JsonObject t = r.state.need("tasks", r.needInt("task_id"), what);
        if (!kinds.contains(str(t, "kind"))) {
            throw StubServer.fail(400, "Not a " + what.toLowerCase());
        }
        if (num(t, "status_id") == 5) {
            throw StubServer.fail(409, "This task is already closed");
        }
        return t;
    }

    /** Headers task_id, start_time (HH:mm:ss): the supertask is accepted and starts today at that time. */
    static Object acceptSupertask(StubServer.Req r) {
        JsonObject t = task(r, List.of("crew_supertask", "service_request", "qr_code_task"), "Supertask");
        if (!str(t, "actual_start").isEmpty()) {
            throw StubServer.fail(409, "This supertask has already been accepted");
        }
        String start;
        try {
            start = LocalTime.parse(r.need("start_time")).format(TIME);
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid start_time: " + r.header("start_time"));
        }
        t.addProperty("actual_start", LocalDate.now() + " " + start);
        return StubServer.message("Supertask accepted");
    }

    /** Headers task_id, response_time (yyyy-MM-dd HH:mm:ss): kept only for the first response. */
    static Object storeResponseTime(StubServer.Req r) {
        JsonObject t = task(r, List.of("service_request", "qr_code_task"), "Service request");
        String time;
        try {
            time = LocalDateTime.parse(r.need("response_time"), STAMP).format(STAMP);
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid response_time: " + r.header("response_time"));
        }
        if (str(t, "response_datetime").isEmpty()) {
            t.addProperty("response_datetime", time);
        }
        return StubServer.message("Response time saved");
    }
}
