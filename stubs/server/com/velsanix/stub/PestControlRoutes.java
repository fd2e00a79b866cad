package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.date;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * Pest-control job orders: the organisation's checklist template (pest_control_fields, plus a
 * "Location" category -1 made from the organisation's locations), job orders with their answers,
 * photos and signatures (pest_control_jobs), periodic job orders per date and their reassignment.
 * A job is "Pending" until its form is submitted, then "Submitted" (the dashboard approves or
 * rejects it; a rejected job goes back to "Submitted" when sent again).
 */
final class PestControlRoutes {

    static final String JOBS = "pest_control_jobs";

    static void register(StubServer s) {
        s.get("getPestControlFields", PestControlRoutes::fields);
        s.get("getPestControlDataById", PestControlRoutes::job);
        s.get("getListOfPestControlData", PestControlRoutes::createdList);
        s.get("getListOfPestControlPeriodicData", PestControlRoutes::periodicList);
        s.post("pestControl-submit", PestControlRoutes::submit);
        s.put("pestControl-delete", PestControlRoutes::delete);
        s.put("pestControl-read", PestControlRoutes::read);
        s.post("reassignPestControl", PestControlRoutes::reassign);
    }

    // ---- template ----

    /** Query org_id: the ACTIVE and inactive categories of the organisation, nothing ticked. */
    static Object fields(StubServer.Req r) {
        long org = r.needInt("org_id");
        r.state.org(org);
        JsonObject o = new JsonObject();
        o.add("PestControlFields", template(r.state, org, null));
        return o;
    }

    /**
     * The organisation's categories with their options; with answers (a job's "categories") the
     * chosen options are flagged and carry their text.
     */
    static JsonArray template(State state, long org, JsonArray answers) {
        JsonArray categories = new JsonArray();
        JsonObject location = new JsonObject();
        location.addProperty("category_id", -1);
        location.addProperty("category_name", "Location");
        location.addProperty("status", "ACTIVE");
        location.addProperty("is_compulsory", true);
        JsonArray places = new JsonArray();
        for (JsonObject l : state.where("locations", l -> num(l, "org_id") == org)) {
            JsonObject option = new JsonObject();
            option.addProperty("option_id", num(l, "id"));
            option.addProperty("option_name", str(l, "name"));
            places.add(option);
        }
        location.add("options", places);
        categories.add(location);
        for (JsonObject c : state.where("pest_control_fields", c -> num(c, "org_id") == org)) {
            JsonObject copy = c.deepCopy();
            copy.remove("id");
            copy.remove("org_id");
            categories.add(copy);
        }
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            JsonObject answer = answerOf(answers, num(c, "category_id"));
            for (JsonElement oe : c.getAsJsonArray("options")) {
                JsonObject option = oe.getAsJsonObject();
                JsonObject chosen = answerOf(answer == null ? null : answer.getAsJsonArray("options"), num(option, "option_id"), "option_id");
                option.addProperty("IsOther", bool(option, "IsOther"));
                option.addProperty("flag", chosen != null);
                option.addProperty("option_value", chosen == null ? "" : str(chosen, "option_value"));
            }
        }
        return categories;
    }

    private static JsonObject answerOf(JsonArray answers, long categoryId) {
        return answerOf(answers, categoryId, "category_id");
    }

    private static JsonObject answerOf(JsonArray list, long id, String key) {
        if (list != null) {
            for (JsonElement e : list) {
                if (num(e.getAsJsonObject(), key) == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- one job ----

    /** Query pest_control_id: the whole form, its checklist with the answers, photos and signatures. */
    static Object job(StubServer.Req r) {
        JsonObject job = r.state.need(JOBS, r.needInt("pest_control_id"), "Job order");
        JsonObject o = new JsonObject();
        for (String key : new String[]{"messr", "address", "date", "time_type", "time_in", "time_out", "time_in1", "time_out1",
                "customer_name", "customer_date", "customer_sign", "technician_name", "technician_date", "technician_sign",
                "remarks", "requester_name", "requester_contact_no", "case_no", "service_sheet_No"}) {
            o.addProperty(key, str(job, key));
        }
        o.addProperty("id", num(job, "id"));
        o.addProperty("form_f4_flag", bool(job, "form_f4_flag"));
        o.addProperty("location_id", num(job, "location_id"));
        o.addProperty("area_id", num(job, "area_id"));
        o.addProperty("locationName", str(r.state.byId("locations", num(job, "location_id")), "name"));
        o.addProperty("areaName", str(r.state.byId("areas", num(job, "area_id")), "name"));
        o.addProperty("ref_key", str(r.state.org(num(job, "org_id")), "ref_key"));
        o.addProperty("url", r.server.filesUrl());
        o.add("categories", template(r.state, num(job, "org_id"), answers(job)));
        JsonArray images = new JsonArray();
        if (job.has("images")) {
            for (JsonElement name : job.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("image_name", name.getAsString());
                images.add(image);
            }
        }
        o.add("images", images);
        JsonObject answer = new JsonObject();
        answer.add("PestControl", o);
        return answer;
    }

    /** The job's answers; a periodic job not filled yet starts with its own location chosen. */
    private static JsonArray answers(JsonObject job) {
        if (job.has("categories")) {
            return job.getAsJsonArray("categories");
        }
        JsonArray answers = new JsonArray();
        if (num(job, "location_id") != 0) {
            JsonObject option = new JsonObject();
            option.addProperty("option_id", num(job, "location_id"));
            JsonArray options = new JsonArray();
            options.add(option);
            JsonObject location = new JsonObject();
            location.addProperty("category_id", -1);
            location.add("options", options);
            answers.add(location);
        }
        return answers;
    }

    /** A list row (PestControlCreatedJobOrderModel). */
    static JsonObject row(JsonObject job) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(job, "id"));
        o.addProperty("user_id", num(job, "user_id"));
        for (String key : new String[]{"messr", "date", "approve_status", "service_sheet_No", "technician_name",
                "customer_name", "timing", "created_date"}) {
            o.addProperty(key, str(job, key));
        }
        o.addProperty("timeIn", str(job, "time_in"));
        o.addProperty("timeOut", str(job, "time_out"));
        o.addProperty("read", num(job, "read"));
        return o;
    }

    private static boolean inRange(JsonObject job, StubServer.Req r) {
        LocalDate d = date(job, "date");
        LocalDate from = LocalDate.parse(r.need("start_date")), to = LocalDate.parse(r.need("end_date"));
        return d != null && !d.isBefore(from) && !d.isAfter(to);
    }

    private static JsonArray rows(List<JsonObject> jobs) {
        JsonArray list = new JsonArray();
        jobs.stream().sorted(Comparator.comparing((JsonObject j) -> str(j, "date")).thenComparing(j -> num(j, "id")))
                .forEach(j -> list.add(row(j)));
        return list;
    }

    /** Query user_id, org_id, start_date, end_date: the job orders the user wrote in that range. */
    static Object createdList(StubServer.Req r) {
        long user = r.needInt("user_id"), org = r.needInt("org_id");
        r.state.user(user);
        JsonObject o = new JsonObject();
        o.add("PestControlData", rows(r.state.where(JOBS, j -> !bool(j, "periodic") && num(j, "user_id") == user
                && num(j, "org_id") == org && inRange(j, r))));
        return o;
    }

    /**
     * Query sv_id, start_date, end_date, optional location_id and area_id (an NFC scan): the
     * periodic job orders assigned to the user in that range.
     */
    static Object periodicList(StubServer.Req r) {
        long user = r.needInt("sv_id");
        r.state.user(user);
        String location = r.query("location_id"), area = r.query("area_id");
        JsonObject o = new JsonObject();
        o.add("PestControlPeriodicData", rows(r.state.where(JOBS, j -> bool(j, "periodic") && num(j, "assigned_to_id") == user
                && inRange(j, r)
                && (location == null || num(j, "location_id") == r.needInt("location_id"))
                && (area == null || num(j, "area_id") == r.needInt("area_id")))));
        return o;
    }

    // ---- changes ----

    /**
     * Query pest_control_id (0 = a new job order); multipart part "data" (RequestPestControl
     * JSON), photos "image1".."image6" (a file, or the name of a photo the job already has when
     * "imageN_urlflag" is "true"), signatures as base64 or, with *_urlFlag, the kept file name.
     */
    static Object submit(StubServer.Req r) {
        Map<String, StubServer.Part> parts = r.parts();
        if (!parts.containsKey("data")) {
            throw StubServer.fail(400, "Missing data");
        }
        JsonObject data = JsonParser.parseString(parts.get("data").text()).getAsJsonObject();
        long id = r.needInt("pest_control_id");
        JsonObject user = r.state.user(num(data, "user_id"));
        JsonObject job = id == 0 ? new JsonObject() : r.state.need(JOBS, id, "Job order");
        long org = id == 0 ? num(user, "org_id") : num(job, "org_id");
        if (str(data, "messr").trim().isEmpty() || str(data, "date").trim().isEmpty()) {
            throw StubServer.fail(400, "Please add messr and service date");
        }
        boolean f4 = bool(data, "form_f4_flag");
        JsonArray answers = data.has("pestControl_categories") ? data.getAsJsonArray("pestControl_categories") : new JsonArray();
        for (JsonElement e : template(r.state, org, null)) {
            JsonObject c = e.getAsJsonObject();
            JsonObject answer = answerOf(answers, num(c, "category_id"));
            boolean skip = !str(c, "status").equalsIgnoreCase("ACTIVE") || (f4 && num(c, "category_id") == -1);
            if (!skip && bool(c, "is_compulsory") && (answer == null || answer.getAsJsonArray("options").size() == 0)) {
                throw StubServer.fail(400, "Please select at least one option for " + str(c, "category_name"));
            }
        }
        if (f4) {
            JsonObject location = r.state.byId("locations", num(data, "location_id"));
            JsonObject area = r.state.byId("areas", num(data, "area_id"));
            if (location == null || num(location, "org_id") != org || area == null || num(area, "location_id") != num(location, "id")) {
                throw StubServer.fail(400, "Please select location and area");
            }
            job.addProperty("location_id", num(location, "id"));
            job.addProperty("area_id", num(area, "id"));
        }

        for (String key : new String[]{"messr", "address", "date", "time_type", "time_in", "time_out", "time_in1", "time_out1",
                "customer_name", "customer_date", "technician_name", "technician_date", "remarks", "requester_name",
                "requester_contact_no", "case_no"}) {
            job.addProperty(key, str(data, key));
        }
        job.addProperty("timing", str(data, "time_type").equalsIgnoreCase("Time")
                ? str(data, "time_in") + " - " + str(data, "time_out") : str(data, "time_in1") + " - " + str(data, "time_out1"));
        job.addProperty("form_f4_flag", f4);
        job.addProperty("is_nfc", bool(data, "is_nfc"));
        job.add("categories", answers);
        job.addProperty("customer_sign", signature(r, job, data, "customer"));
        job.addProperty("technician_sign", signature(r, job, data, "technician"));

        JsonArray kept = job.has("images") ? job.getAsJsonArray("images") : new JsonArray();
        JsonArray images = new JsonArray();
        for (int n = 1; n <= 6; n++) {
            StubServer.Part flag = parts.get("image" + n + "_urlflag"), image = parts.get("image" + n);
            if (flag == null) {
                continue;
            }
            if (flag.text().equals("true")) {
                // A new job order copied from another one may keep that one's photos.
                boolean known = kept.contains(new JsonPrimitive(image == null ? "" : image.text()))
                        || (id == 0 && image != null && r.server.file(image.text()) != null);
                if (!known) {
                    throw StubServer.fail(400, "Photo " + n + " is not one of this job order's photos");
                }
                images.add(image.text());
            } else if (image != null && image.isFile()) {
                images.add(r.server.putFile(image.filename, image.data, image.type));
            }
        }
        job.add("images", images);
        job.addProperty("approve_status", "Submitted");
        job.addProperty("submitted_at", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        if (id == 0) {
            job.addProperty("org_id", org);
            job.addProperty("user_id", num(user, "id"));
            job.addProperty("periodic", false);
            job.addProperty("read", 1);
            job.addProperty("start_time", str(data, "start_time"));
            job.addProperty("end_time", str(data, "end_time"));
            job.addProperty("created_date", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            long next = r.state.nextId(JOBS);
            job.addProperty("service_sheet_No", String.format("PC-%04d", next));
            job.addProperty("id", next);
            r.state.add(JOBS, job);
        }
        return StubServer.message("Job order submitted successfully");
    }

    /**
     * "customer" / "technician": a new signature comes as base64 and is stored; with the url flag
     * the job keeps the file it has (the app sends its name back).
     */
    private static String signature(StubServer.Req r, JsonObject job, JsonObject data, String who) {
        String sent = str(data, who + "_sign");
        if (bool(data, who + "_urlFlag")) {
            return str(job, who + "_sign");
        }
        if (sent.isEmpty()) {
            return "";
        }
        return r.server.putBase64(sent, sent.startsWith("iVBOR") ? "png" : "jpg");
    }

    /** Query pest_control_id. */
    static Object delete(StubServer.Req r) {
        JsonObject job = r.state.need(JOBS, r.needInt("pest_control_id"), "Job order");
        r.state.list(JOBS).remove(job);
        return StubServer.message("Job order deleted successfully");
    }

    /** Query pest_control_id, read (1 = opened by its assignee). */
    static Object read(StubServer.Req r) {
        JsonObject job = r.state.need(JOBS, r.needInt("pest_control_id"), "Job order");
        job.addProperty("read", r.needInt("read"));
        return StubServer.message("Job order marked as read");
    }

    /** Query user_id (the new assignee), pest_control_id: hands a periodic job order to someone of its organisation. */
    static Object reassign(StubServer.Req r) {
        JsonObject job = r.state.need(JOBS, r.needInt("pest_control_id"), "Job order");
        JsonObject user = r.state.user(r.needInt("user_id"));
        if (!bool(job, "periodic")) {
            throw StubServer.fail(400, "Only periodic job orders can be reassigned");
        }
        if (num(user, "org_id") != num(job, "org_id") || !(State.isRole(user, "CREW") || State.isRole(user, "SUPERVISOR"))) {
            throw StubServer.fail(400, "This user cannot take the job order");
        }
        job.addProperty("assigned_to_id", num(user, "id"));
        job.addProperty("read", 0);
        return StubServer.message("Job order reassigned successfully");
    }
}
