package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * Activity logs: tasks of kind "activity_log" (category Defect / Routine / Reactive, at a
 * location, with the template_id it was written from), the organisation's issue templates
 * (collection "issue_templates": id, org_id, task_name, category, notes, created_datetime), the
 * lists of the supervisor, the crew member and the client organisation, and videos of any task:
 * rows of "attachments" with video 1 whose file is kept in the server's file store. Locations
 * (get-location-list) and updates (updatetask) are SupervisorRoutes'.
 */
final class ActivityLogRoutes {

    static void register(StubServer s) {
        s.get("issuetemplate", ActivityLogRoutes::templates);
        s.post("create-activity-log", ActivityLogRoutes::create);
        s.get("issuelogtasklist-new", ActivityLogRoutes::supervisorList);
        s.get("getCrewActivityLogList", ActivityLogRoutes::crewList);
        s.get("getClientActivityList", ActivityLogRoutes::clientList);
        s.post("upload-video", ActivityLogRoutes::uploadVideo);
        s.post("delete-video", ActivityLogRoutes::deleteVideo);
    }

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> CATEGORIES = List.of("Defect", "Routine", "Reactive");

    /** Header sv_id: the templates of the user's organisation. */
    static Object templates(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonArray list = new JsonArray();
        r.state.where("issue_templates", t -> num(t, "org_id") == num(user, "org_id")).forEach(t -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(t, "id"));
            for (String k : new String[]{"task_name", "category", "notes", "created_datetime"}) {
                o.addProperty(k, str(t, k));
            }
            list.add(o);
        });
        JsonObject o = new JsonObject();
        o.add("issue_templates", list);
        return o;
    }

    /** Header sv_id, body IssueLogModel: a new activity log at one of the organisation's locations, with its photos. */
    static Object create(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject in = r.json();
        if (str(in, "subject").trim().isEmpty()) {
            throw StubServer.fail(400, "Please enter the task name");
        }
        if (!CATEGORIES.contains(str(in, "category"))) {
            throw StubServer.fail(400, "Please select a category");
        }
        JsonObject location = r.state.byId("locations", num(in, "location_id"));
        if (location == null || num(location, "org_id") != num(user, "org_id")) {
            throw StubServer.fail(400, "Please select a location");
        }
        JsonObject team = r.state.teamOf(user);
        LocalDateTime now = LocalDateTime.now();
        JsonObject t = new JsonObject();
        t.addProperty("id", r.state.nextId("tasks"));
        t.addProperty("org_id", num(user, "org_id"));
        t.addProperty("kind", "activity_log");
        t.addProperty("subject", str(in, "subject").trim());
        t.addProperty("description", str(in, "notes"));
        t.addProperty("status_id", 1);
        t.addProperty("author_id", num(user, "id"));
        t.addProperty("assigned_to_id", num(user, "id"));
        t.addProperty("supervisor_id", team == null ? num(user, "id") : num(team, "supervisor_id"));
        t.addProperty("location_id", num(location, "id"));
        t.addProperty("category", str(in, "category"));
        t.addProperty("template_id", num(in, "template_id"));
        t.addProperty("start_date", now.format(STAMP));
        t.addProperty("due_date", now.plusDays(1).format(STAMP));
        return r.addTask(t, in, "Activity log created");
    }

    /**
     * A log as TaskDetailModel: SupervisorRoutes' task JSON, with the latest notes as description,
     * the supervisor_id custom field (a sub-organisation client updates under that id) and the
     * attachments with their video flag.
     */
    private static JsonObject logJson(StubServer.Req r, JsonObject t) {
        JsonObject o = SupervisorRoutes.issueJson(r, t);
        if (!str(t, "notes").isEmpty()) {
            o.addProperty("description", str(t, "notes"));
        }
        JsonObject sv = new JsonObject();
        sv.addProperty("id", 44);
        sv.addProperty("name", "supervisor_id");
        sv.addProperty("value", String.valueOf(num(t, "supervisor_id")));
        o.getAsJsonArray("custom_fields").add(sv);
        JsonArray attachments = new JsonArray();
        for (JsonObject a : r.state.where("attachments", a -> num(a, "task_id") == num(t, "id"))) {
            JsonObject f = new JsonObject();
            f.addProperty("id", num(a, "id"));
            f.addProperty("file", str(a, "file"));
            f.addProperty("url", r.server.filesUrl());
            f.addProperty("file_type", str(a, "file_type"));
            f.addProperty("video", num(a, "video"));
            attachments.add(f);
        }
        o.add("attachments", attachments);
        return o;
    }

    private static JsonObject logList(StubServer.Req r, Predicate<JsonObject> which) {
        JsonArray issues = new JsonArray();
        r.state.where("tasks", t -> str(t, "kind").equals("activity_log") && which.test(t)).stream()
                .sorted(Comparator.comparing((JsonObject t) -> str(t, "start_date")).reversed())
                .forEach(t -> issues.add(logJson(r, t)));
        JsonObject o = new JsonObject();
        o.add("issues", issues);
        o.addProperty("total_count", issues.size());
        o.addProperty("limit", issues.size());
        o.addProperty("offset", 0);
        return o;
    }

    /** Header sv_id: the logs of the supervisor and the team. */
    static Object supervisorList(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        return logList(r, t -> r.state.visibleTo(user, t));
    }

    /** Header user_id: the logs the crew member wrote or holds. */
    static Object crewList(StubServer.Req r) {
        long uid = num(r.state.user(r.userId()), "id");
        return logList(r, t -> num(t, "author_id") == uid || num(t, "assigned_to_id") == uid);
    }

    /** Header org_id: the organisation's logs. */
    static Object clientList(StubServer.Req r) {
        long org = num(r.state.org(r.needInt("org_id")), "id");
        return logList(r, t -> num(t, "org_id") == org);
    }

    /** Header task_id, multipart part "file": keeps the video and attaches it to the task. */
    static Object uploadVideo(StubServer.Req r) {
        JsonObject t = r.state.need("tasks", r.needInt("task_id"), "Task");
        StubServer.Part file = r.parts().get("file");
        if (file == null || !file.isFile() || file.data.length == 0) {
            throw StubServer.fail(400, "No video file");
        }
        JsonObject a = new JsonObject();
        a.addProperty("task_id", num(t, "id"));
        a.addProperty("file", r.server.putFile(file.filename, file.data, file.type));
        a.addProperty("file_type", num(t, "status_id") == 5 ? "AFTER" : "BEFORE");
        a.addProperty("video", 1);
        r.state.add("attachments", a);
        JsonObject o = StubServer.message("Video uploaded");
        o.addProperty("task_id", num(t, "id"));
        o.addProperty("attachment_id", num(a, "id"));
        return o;
    }

    /** Header attachment_id: removes a video from its task. */
    static Object deleteVideo(StubServer.Req r) {
        JsonObject a = r.state.need("attachments", r.needInt("attachment_id"), "Video");
        if (num(a, "video") != 1) {
            throw StubServer.fail(400, "This attachment is not a video");
        }
        r.state.list("attachments").remove(a);
        JsonObject o = new JsonObject();
        o.addProperty("res", "Video deleted");
        return o;
    }
}
