package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.velsanix.stub.State.date;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * Work orders ("work_orders"): the lists of the crew / supervisor / OPS screens, photo removal and
 * the status steps OPEN → START → COMPLETED (the assignee, multipart with checklists and photos)
 * → APPROVED (a supervisor or OPS manager who sees the order, JSON). Photos are rows of
 * "work_order_images" (work_order_id, image_name, type Before|After), which getWorkOrderById
 * (OpsRoutes) reads back; checklist ticks are written into the order's equipment_checklist /
 * location_checklist.
 */
final class WorkOrderRoutes {

    static void register(StubServer s) {
        s.get("work-order-list", WorkOrderRoutes::list);
        s.put("workOrder-deleteImage", WorkOrderRoutes::deleteImage);
        s.post("updateWorkOrderById", WorkOrderRoutes::update);
    }

    private static final List<String> STEPS = List.of("OPEN", "START", "COMPLETED", "APPROVED");

    private static LocalDate day(StubServer.Req r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(v);
        } catch (DateTimeParseException e) {
            throw StubServer.fail(400, "Invalid " + name + ": " + v);
        }
    }

    private static JsonObject row(JsonObject w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(w, "id"));
        for (String k : new String[]{"task_name", "completion_status", "start_date", "end_date", "category", "subCategory", "frequency", "priority", "service"}) {
            o.addProperty(k, str(w, k));
        }
        return o;
    }

    /**
     * Headers user_id, type (all | completed), optional start_date / end_date (orders whose
     * period meets the range) and an NFC filter equipment_id or location_id: the orders the user
     * sees (own, the team's, the organisations'); "completed" lists those waiting for approval.
     */
    static Object list(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        String type = r.need("type");
        if (!type.equals("all") && !type.equals("completed")) {
            throw StubServer.fail(400, "Invalid type: " + type);
        }
        LocalDate from = day(r, "start_date"), to = day(r, "end_date");
        String equipment = r.param("equipment_id"), location = r.param("location_id");
        long equipmentId = equipment == null ? 0 : r.needInt("equipment_id");
        long locationId = location == null ? 0 : r.needInt("location_id");
        JsonArray list = new JsonArray();
        r.state.where("work_orders", w -> r.state.visibleTo(user, w)
                        && (type.equals("all") || str(w, "completion_status").equals("COMPLETED"))
                        && (from == null || date(w, "end_date") == null || !date(w, "end_date").isBefore(from))
                        && (to == null || date(w, "start_date") == null || !date(w, "start_date").isAfter(to))
                        && (equipment == null || num(w, "equipment_id") == equipmentId)
                        && (location == null || num(w, "location_id") == locationId))
                .stream().sorted(Comparator.comparing(w -> str(w, "start_date")))
                .forEach(w -> list.add(row(w)));
        JsonObject o = new JsonObject();
        o.add("WorkOrderList", list);
        return o;
    }

    private static JsonObject reply(String result) {
        JsonObject o = StubServer.message(result);
        o.addProperty("result", result);
        return o;
    }

    /** Header image_id: removes a photo of an order that is still open or started. */
    static Object deleteImage(StubServer.Req r) {
        JsonObject image = r.state.need("work_order_images", r.needInt("image_id"), "Image");
        JsonObject w = r.state.need("work_orders", num(image, "work_order_id"), "Work order");
        if (STEPS.indexOf(str(w, "completion_status")) >= 2) {
            throw StubServer.fail(409, "The work order is " + str(w, "completion_status") + "; its photos cannot be removed");
        }
        r.state.list("work_order_images").remove(image);
        return reply("Image removed");
    }

    /** Copies the flags of the sent checklist ({checklist:[{name, flag}]}) onto the order's items of the same name. */
    private static void tick(JsonObject w, String key, JsonObject sent) {
        if (sent == null || !sent.has("checklist") || !w.has(key)) {
            return;
        }
        for (JsonElement e : sent.getAsJsonArray("checklist")) {
            for (JsonElement item : w.getAsJsonArray(key)) {
                if (str(item.getAsJsonObject(), "name").equals(str(e.getAsJsonObject(), "name"))) {
                    item.getAsJsonObject().addProperty("flag", str(e.getAsJsonObject(), "flag"));
                }
            }
        }
    }

    private static void check(JsonObject sent) {
        if (sent != null && sent.has("checklist")) {
            for (JsonElement e : sent.getAsJsonArray("checklist")) {
                String flag = str(e.getAsJsonObject(), "flag");
                if (!flag.equals("CHECKED") && !flag.equals("UNCHECKED")) {
                    throw StubServer.fail(400, "Invalid checklist flag: " + flag);
                }
            }
        }
    }

    private static JsonObject object(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /**
     * Headers user_id, work_order_id. JSON body (UpdateWorkOrder) or multipart: part "data" with
     * that JSON, then per photo N "imageN" (a file for a new photo, else the id of a photo the
     * order keeps) and "imageN_type" (Before | After). Moves the order one step: START and
     * COMPLETED by the assignee, APPROVED by a supervisor or OPS manager who sees it.
     */
    static Object update(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject w = r.state.need("work_orders", r.needInt("work_order_id"), "Work order");
        String contentType = r.header("Content-Type");
        boolean multipart = contentType != null && contentType.toLowerCase().startsWith("multipart/");
        Map<String, StubServer.Part> parts = multipart ? r.parts() : null;
        JsonObject in;
        if (multipart) {
            if (parts.get("data") == null) {
                throw StubServer.fail(400, "Missing data");
            }
            try {
                in = JsonParser.parseString(parts.get("data").text()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw StubServer.fail(400, "Part data is not a JSON object");
            }
        } else {
            in = r.json();
        }
        String status = str(in, "completion_status");
        if (!STEPS.contains(status) || status.equals("OPEN")) {
            throw StubServer.fail(400, "Invalid completion_status: " + status);
        }
        String current = str(w, "completion_status");
        if (STEPS.indexOf(status) != STEPS.indexOf(current) + 1) {
            throw StubServer.fail(409, "The work order is " + current + "; it cannot be set to " + status);
        }
        if (status.equals("APPROVED")) {
            if (!(State.isRole(user, "SUPERVISOR") || State.isRole(user, "OPS Manager")) || !r.state.visibleTo(user, w)) {
                throw StubServer.fail(403, "Only the supervisor or OPS manager can approve this work order");
            }
        } else if (num(w, "assigned_to_id") != num(user, "id")) {
            throw StubServer.fail(403, "This work order is not assigned to you");
        }
        List<StubServer.Part> newPhotos = new ArrayList<>();
        List<String> newTypes = new ArrayList<>();
        if (multipart) {
            if (parts.containsKey("image7_type")) {
                throw StubServer.fail(400, "At most 6 photos per work order");
            }
            for (int n = 1; parts.containsKey("image" + n + "_type"); n++) {
                String type = parts.get("image" + n + "_type").text();
                if (!type.equals("Before") && !type.equals("After")) {
                    throw StubServer.fail(400, "Invalid image" + n + "_type: " + type);
                }
                StubServer.Part image = parts.get("image" + n);
                if (image == null) {
                    continue; // the app sends no image part for a local file it could not find
                }
                if (image.isFile()) {
                    newPhotos.add(image);
                    newTypes.add(type);
                } else if (!image.text().trim().matches("\\d+")
                        || num(r.state.byId("work_order_images", Long.parseLong(image.text().trim())), "work_order_id") != num(w, "id")) {
                    throw StubServer.fail(400, "Unknown image of this work order: " + image.text());
                }
            }
        }
        check(object(in, "equipementAndAssets"));
        check(object(in, "locationChecklist"));
        tick(w, "equipment_checklist", object(in, "equipementAndAssets"));
        tick(w, "location_checklist", object(in, "locationChecklist"));
        for (int i = 0; i < newPhotos.size(); i++) {
            StubServer.Part image = newPhotos.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("work_order_id", num(w, "id"));
            row.addProperty("image_name", r.server.putFile(image.filename, image.data, image.type));
            row.addProperty("type", newTypes.get(i));
            r.state.add("work_order_images", row);
        }
        w.addProperty("completion_status", status);
        w.addProperty(status.equals("APPROVED") ? "approved_by_id" : status.equals("COMPLETED") ? "completed_by_id" : "started_by_id", num(user, "id"));
        return reply(status.equals("START") ? "Work order started" : status.equals("COMPLETED") ? "Work order completed" : "Work order approved");
    }
}
