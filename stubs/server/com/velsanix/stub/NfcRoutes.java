package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * NFC tags: the lists a user picks from when tagging (the locations, a location's areas and the
 * equipment of the user's organisations), the bindings of a tag's hardware id (tag_id, upper-case
 * hex) to a location (and area) or to a piece of equipment ("nfc_tags", status TAGGED), and the
 * checks a scan makes against those bindings. A tag holds one binding: tagging it again (the app
 * writes new ids onto it) replaces the old one.
 */
final class NfcRoutes {

    static void register(StubServer s) {
        s.get("nfcLocationList", NfcRoutes::locations);
        s.get("nfcAreaList", NfcRoutes::areas);
        s.get("nfcEquipmentList", NfcRoutes::equipment);
        s.post("bindlocationnfc", NfcRoutes::bindLocation);
        s.post("bindEquipmentAndNfc", NfcRoutes::bindEquipment);
        s.get("validateNfcLocation", NfcRoutes::validateLocation);
        s.get("validateNfcEquipment", NfcRoutes::validateEquipment);
    }

    // ---- helpers ----

    /** {id, name} rows under the three keys the app reads (the unused ones empty). */
    private static JsonObject lists(String key, List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"locations", "area", "equipments"}) {
            JsonArray a = new JsonArray();
            if (k.equals(key)) {
                for (JsonObject r : rows) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", num(r, "id"));
                    item.addProperty("name", str(r, "name"));
                    a.add(item);
                }
            }
            o.add(k, a);
        }
        return o;
    }

    /** The location, which must belong to one of the user's organisations. */
    private static JsonObject location(StubServer.Req r, JsonObject user, long id) {
        JsonObject loc = r.state.need("locations", id, "Location");
        if (!r.state.orgsOf(user).contains(num(loc, "org_id"))) {
            throw StubServer.fail(403, "This location is not in your organisation");
        }
        return loc;
    }

    private static JsonObject equipmentOf(StubServer.Req r, JsonObject user, long id) {
        JsonObject e = r.state.need("equipment", id, "Equipment");
        if (!r.state.orgsOf(user).contains(num(e, "org_id"))) {
            throw StubServer.fail(403, "This equipment is not in your organisation");
        }
        return e;
    }

    /** The binding of a tag id, or a 404 when no tag with that id has been registered. */
    private static JsonObject binding(StubServer.Req r, String tagId) {
        List<JsonObject> b = r.state.where("nfc_tags", t -> str(t, "tag_id").equalsIgnoreCase(tagId));
        if (b.isEmpty()) {
            throw StubServer.fail(404, "This NFC tag is not registered");
        }
        return b.get(0);
    }

    /** Checks a bind request's tag id and status and drops the tag's earlier binding. */
    private static JsonObject newBinding(StubServer.Req r, JsonObject body) {
        String tagId = str(body, "tag_id").trim();
        if (tagId.isEmpty()) {
            throw StubServer.fail(400, "Missing tag_id");
        }
        if (!str(body, "status").equals("TAGGED")) {
            throw StubServer.fail(400, "Invalid status: " + str(body, "status"));
        }
        r.state.list("nfc_tags").asList().removeIf(t -> str(t.getAsJsonObject(), "tag_id").equalsIgnoreCase(tagId));
        JsonObject t = new JsonObject();
        t.addProperty("tag_id", tagId.toUpperCase());
        t.addProperty("status", "TAGGED");
        t.addProperty("bound_by", num(body, "userid"));
        return t;
    }

    // ---- lists ----

    /** Query userid: the locations of the user's organisations. */
    static Object locations(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        return lists("locations", r.state.where("locations", l -> r.state.orgsOf(user).contains(num(l, "org_id"))));
    }

    /** Query userid, locationid: the areas of that location. */
    static Object areas(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        long id = num(location(r, user, r.needInt("locationid")), "id");
        return lists("area", r.state.where("areas", a -> num(a, "location_id") == id));
    }

    /** Query userid: the equipment of the user's organisations. */
    static Object equipment(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        return lists("equipments", r.state.where("equipment", e -> r.state.orgsOf(user).contains(num(e, "org_id"))));
    }

    // ---- binding ----

    /** Body {userid, location_id, area_id (absent = none), tag_id, status: "TAGGED"}. */
    static Object bindLocation(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject user = r.state.user(num(body, "userid"));
        JsonObject loc = location(r, user, num(body, "location_id"));
        long areaId = num(body, "area_id");
        String name = str(loc, "name");
        if (areaId != 0) {
            JsonObject area = r.state.need("areas", areaId, "Area");
            if (num(area, "location_id") != num(loc, "id")) {
                throw StubServer.fail(400, str(area, "name") + " is not an area of " + name);
            }
            name += " / " + str(area, "name");
        }
        JsonObject t = newBinding(r, body);
        t.addProperty("location_id", num(loc, "id"));
        t.addProperty("area_id", areaId);
        t.addProperty("equipment_id", 0);
        r.state.add("nfc_tags", t);
        return StubServer.message("Tag bound to " + name);
    }

    /** Body {userid, equipment_id, tag_id, status: "TAGGED"}. */
    static Object bindEquipment(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject user = r.state.user(num(body, "userid"));
        JsonObject e = equipmentOf(r, user, num(body, "equipment_id"));
        JsonObject t = newBinding(r, body);
        t.addProperty("location_id", 0);
        t.addProperty("area_id", 0);
        t.addProperty("equipment_id", num(e, "id"));
        r.state.add("nfc_tags", t);
        return StubServer.message("Tag bound to " + str(e, "name"));
    }

    // ---- scans ----

    /**
     * Query userid, location_id, tag_id and optional area_id (the ids read from the tag): valid
     * when that tag is bound to that location (and area).
     */
    static Object validateLocation(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        JsonObject loc = location(r, user, r.needInt("location_id"));
        JsonObject t = binding(r, r.need("tag_id"));
        long areaId = r.param("area_id") == null ? 0 : r.needInt("area_id");
        if (num(t, "location_id") != num(loc, "id") || num(t, "area_id") != areaId) {
            throw StubServer.fail(409, "This NFC tag does not belong to " + str(loc, "name"));
        }
        JsonObject o = StubServer.message(str(loc, "name"));
        o.addProperty("location_id", num(loc, "id"));
        o.addProperty("area_id", areaId);
        return o;
    }

    /**
     * Query userid, loctionOrEquipment_id, tag_id: the tag's binding, equipment or location, when
     * the id read from the tag is the bound one.
     */
    static Object validateEquipment(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        long id = r.needInt("loctionOrEquipment_id");
        JsonObject t = binding(r, r.need("tag_id"));
        boolean isEquipment = num(t, "equipment_id") != 0;
        if (num(t, isEquipment ? "equipment_id" : "location_id") != id) {
            throw StubServer.fail(409, "This NFC tag was bound to something else");
        }
        JsonObject o = new JsonObject();
        o.addProperty("isNfcEquipment", isEquipment);
        o.addProperty("isNfcLocation", !isEquipment);
        if (isEquipment) {
            JsonObject e = equipmentOf(r, user, id);
            o.addProperty("equipment_id", id);
            o.addProperty("location_id", num(e, "location_id"));
        } else {
            o.addProperty("location_id", num(location(r, user, id), "id"));
        }
        return o;
    }
}
