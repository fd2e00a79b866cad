package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * QI inspections and checklists. Forms (qi_forms: org_id, form_name, checklist_form,
 * pestcontrol_checklist_form, inspection_units with their inspection_elements), checklist units
 * per area (area_checklist_units: area_id, inspection_unit_id/name, area_elements); the
 * location, area and crew lookups the forms use are SupervisorRoutes'. Submissions are kept (qi_submissions, checklist_submissions, area_checklist_submissions) with
 * scores the server computes: a QI form from the ratings (sum against count x rating scale), a
 * checklist from the ticked elements against all elements of the form or area.
 */
final class QIRoutes {

    static void register(StubServer s) {
        s.get("getListOfForms", QIRoutes::forms);
        s.get("formdetails", QIRoutes::formDetails);
        s.get("get-elementByArea-data", QIRoutes::areaElements);
        s.post("qi-submit", QIRoutes::submitQI);
        s.post("qi-checklist-submit", QIRoutes::submitChecklist);
        s.post("area-checklist-submit", QIRoutes::submitAreaChecklist);
    }

    /** Header user_id (+ is_checklist "true" for checklist forms only): the forms of the user's organisation. */
    static Object forms(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        long uid = num(user, "id");
        boolean onlyChecklists = "true".equalsIgnoreCase(r.param("is_checklist"));
        JsonArray out = new JsonArray();
        for (JsonObject f : r.state.where("qi_forms", f -> num(f, "org_id") == num(user, "org_id"))) {
            if (onlyChecklists && !bool(f, "checklist_form")) {
                continue;
            }
            long fid = num(f, "id");
            long count = r.state.where("qi_submissions", o -> num(o, "form_id") == fid && num(o, "user_id") == uid).size()
                    + r.state.where("checklist_submissions", o -> num(o, "form_id") == fid && num(o, "user_id") == uid).size()
                    + r.state.where("area_checklist_submissions", o -> num(o, "form_id") == fid && num(o, "user_id") == uid).size();
            JsonObject o = new JsonObject();
            o.addProperty("form_id", fid);
            o.addProperty("form_name", str(f, "form_name"));
            o.addProperty("checklist_form", bool(f, "checklist_form"));
            o.addProperty("pestcontrol_checklist_form", bool(f, "pestcontrol_checklist_form"));
            o.addProperty("submit_count", count);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("forms_details", out);
        return o;
    }

    /** Headers user_id, form_id: the form's units and elements. */
    static Object formDetails(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject form = form(r, user, r.needInt("form_id"));
        JsonObject o = new JsonObject();
        o.add("inspection_units", form.get("inspection_units"));
        o.add("site_details", new JsonArray());
        o.add("school_list", new JsonArray());
        return o;
    }

    /** Header area_id: the checklist units and elements defined for the area. */
    static Object areaElements(StubServer.Req r) {
        long area = num(r.state.need("areas", r.needInt("area_id"), "Area"), "id");
        JsonArray out = new JsonArray();
        for (JsonObject u : r.state.where("area_checklist_units", u -> num(u, "area_id") == area)) {
            JsonObject c = new JsonObject();
            c.addProperty("inspection_unit_id", num(u, "inspection_unit_id"));
            c.addProperty("inspection_unit_name", str(u, "inspection_unit_name"));
            c.add("area_elements", u.get("area_elements"));
            out.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("data", out);
        return o;
    }

    /**
     * A rated QI form (RequestMOEForm): each element rating must lie between 0 and the rating
     * scale (qi_rating_count). Unit and overall scores are recomputed from the ratings.
     */
    static Object submitQI(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject user = r.state.user(num(body, "user_id"));
        JsonObject form = form(r, user, num(body, "form_id"));
        if (bool(form, "checklist_form")) {
            throw StubServer.fail(400, "This form is a checklist");
        }
        location(r, form, num(body, "location_id"));
        long scale = num(body, "qi_rating_count");
        if (scale <= 0) {
            throw StubServer.fail(400, "Missing qi_rating_count");
        }
        Set<Long> elementIds = elementIds(form.getAsJsonArray("inspection_units"), "inspection_elements", "inspection_element_id");
        double total = 0;
        int rated = 0;
        JsonArray units = new JsonArray();
        for (JsonElement ue : array(body, "inspection_units")) {
            JsonObject unit = ue.getAsJsonObject();
            double unitTotal = 0;
            int unitRated = 0;
            for (JsonElement ee : array(unit, "inspection_elements")) {
                JsonObject el = ee.getAsJsonObject();
                if (!elementIds.contains(num(el, "inspection_element_id"))) {
                    throw StubServer.fail(400, "Unknown inspection element " + num(el, "inspection_element_id"));
                }
                double rating = el.get("inspection_element_rating").getAsDouble();
                if (rating < 0 || rating > scale) {
                    throw StubServer.fail(400, "Rating out of range: " + rating);
                }
                unitTotal += rating;
                unitRated++;
            }
            JsonObject stored = unit.deepCopy();
            stored.addProperty("inspection_unit_score", unitRated == 0 ? 0 : unitTotal * 100 / (unitRated * scale));
            units.add(stored);
            total += unitTotal;
            rated += unitRated;
        }
        JsonObject row = submission(r, body, form);
        row.addProperty("qi_rating_type", str(body, "qi_rating_type"));
        row.addProperty("qi_rating_count", scale);
        row.addProperty("total_rating", total);
        row.addProperty("max_rating", rated * scale);
        row.addProperty("score", rated == 0 ? 0 : total * 100 / (rated * scale));
        row.add("inspection_units", units);
        r.state.add("qi_submissions", row);
        return StubServer.message("QI inspection submitted");
    }

    /**
     * A QI or pest-control checklist (RequestChecklistForm): the supervisor's signature is
     * required; the score is the share of the form's elements that were ticked.
     */
    static Object submitChecklist(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject user = r.state.user(num(body, "user_id"));
        JsonObject form = form(r, user, num(body, "form_id"));
        if (!bool(form, "checklist_form")) {
            throw StubServer.fail(400, "This form is not a checklist");
        }
        location(r, form, num(body, "location_id"));
        if (str(body, "sv_sign").isEmpty()) {
            throw StubServer.fail(400, "Supervisor signature is required");
        }
        Set<Long> all = elementIds(form.getAsJsonArray("inspection_units"), "inspection_elements", "inspection_element_id");
        int ticked = ticked(body, all, "inspection_element_id");
        JsonObject row = submission(r, body, form);
        row.addProperty("area_id", num(body, "area_id"));
        row.addProperty("pestcontrol_checklist_form", bool(body, "pestcontrol_checklist_form"));
        for (String k : new String[]{"frequency", "bill_to", "address", "time_in", "time_out", "client_name",
                "technician_name", "scope_of_work"}) {
            row.addProperty(k, str(body, k));
        }
        if (body.has("inspection_areas")) {
            row.add("inspection_areas", body.get("inspection_areas"));
        }
        row.addProperty("ticked", ticked);
        row.addProperty("total", all.size());
        row.addProperty("score", all.isEmpty() ? 0 : ticked * 100.0 / all.size());
        row.add("inspection_units", body.get("inspection_units"));
        r.state.add("checklist_submissions", row);
        return StubServer.message("Checklist submitted");
    }

    /** An area checklist (RequestAreaChecklistForm): the score is the share of the area's elements ticked. */
    static Object submitAreaChecklist(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject user = r.state.user(num(body, "user_id"));
        JsonObject form = form(r, user, num(body, "form_id"));
        location(r, form, num(body, "location_id"));
        long areaId = num(body, "area_id");
        JsonObject area = r.state.need("areas", areaId, "Area");
        if (num(area, "location_id") != num(body, "location_id")) {
            throw StubServer.fail(400, "The area is not in this location");
        }
        JsonArray units = new JsonArray();
        r.state.where("area_checklist_units", u -> num(u, "area_id") == areaId).forEach(units::add);
        Set<Long> all = elementIds(units, "area_elements", "area_elemet_id");
        int ticked = ticked(body, all, "area_elemet_id");
        if (ticked == 0) {
            throw StubServer.fail(400, "No element ticked");
        }
        JsonObject row = submission(r, body, form);
        row.addProperty("area_id", areaId);
        row.addProperty("ticked", ticked);
        row.addProperty("total", all.size());
        row.addProperty("score", ticked * 100.0 / all.size());
        row.add("inspection_units", body.get("inspection_units"));
        r.state.add("area_checklist_submissions", row);
        return StubServer.message("Area checklist submitted");
    }

    // ---- helpers ----

    /** A form of the user's organisation, else 404. */
    private static JsonObject form(StubServer.Req r, JsonObject user, long formId) {
        JsonObject form = r.state.need("qi_forms", formId, "Form");
        if (num(form, "org_id") != num(user, "org_id")) {
            throw StubServer.fail(404, "Form not found");
        }
        return form;
    }

    /** A location of the form's organisation; 400 when none was chosen. */
    private static JsonObject location(StubServer.Req r, JsonObject form, long locationId) {
        if (locationId <= 0) {
            throw StubServer.fail(400, "Please select a location");
        }
        JsonObject loc = r.state.need("locations", locationId, "Location");
        if (num(loc, "org_id") != num(form, "org_id")) {
            throw StubServer.fail(400, "The location is not in this organisation");
        }
        return loc;
    }

    /** The common part of every stored submission; the signatures and photos become files. */
    private static JsonObject submission(StubServer.Req r, JsonObject body, JsonObject form) {
        JsonObject row = new JsonObject();
        row.addProperty("org_id", num(form, "org_id"));
        row.addProperty("form_id", num(form, "id"));
        row.addProperty("form_name", str(form, "form_name"));
        row.addProperty("user_id", num(body, "user_id"));
        row.addProperty("location_id", num(body, "location_id"));
        row.addProperty("crew_id", num(body, "crew_id"));
        for (String k : new String[]{"username", "notes", "inspected_date", "inspected_at", "inspection_start_time"}) {
            row.addProperty(k, str(body, k));
        }
        for (String k : new String[]{"sv_sign", "client_sign"}) {
            if (!str(body, k).isEmpty()) {
                row.addProperty(k, r.server.putBase64(str(body, k), "jpg"));
            }
        }
        JsonArray images = new JsonArray();
        for (JsonElement e : array(body, "proof_images")) {
            String b64 = str(e.getAsJsonObject(), "image");
            if (!b64.isEmpty()) {
                images.add(r.server.putBase64(b64, "jpg"));
            }
        }
        row.add("images", images);
        return row;
    }

    /** Counts the ticked element ids of the body's units; each must be one of the allowed ids. */
    private static int ticked(JsonObject body, Set<Long> allowed, String idKey) {
        Set<Long> ticked = new HashSet<>();
        for (JsonElement ue : array(body, "inspection_units")) {
            for (JsonElement ee : array(ue.getAsJsonObject(), "inspection_elements")) {
                long id = num(ee.getAsJsonObject(), idKey);
                if (!allowed.contains(id)) {
                    throw StubServer.fail(400, "Unknown element " + id);
                }
                ticked.add(id);
            }
        }
        return ticked.size();
    }

    private static Set<Long> elementIds(JsonArray units, String listKey, String idKey) {
        Set<Long> ids = new HashSet<>();
        for (JsonElement ue : units) {
            for (JsonElement ee : array(ue.getAsJsonObject(), listKey)) {
                ids.add(num(ee.getAsJsonObject(), idKey));
            }
        }
        return ids;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
