package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/** login and signout. */
final class AuthRoutes {

    static void register(StubServer s) {
        s.post("login", AuthRoutes::login);
        s.get("signout", AuthRoutes::signout);
    }

    /** Headers username and password (MD5 hex of the plain password, as LoginActivity sends). */
    static Object login(StubServer.Req r) {
        String name = r.header("username"), password = r.header("password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            throw StubServer.fail(400, "Please enter user name and password");
        }
        JsonObject user = r.state.where("users", u -> str(u, "username").equalsIgnoreCase(name.trim()))
                .stream().findFirst().orElse(null);
        if (user == null || !str(user, "password_md5").equalsIgnoreCase(password)) {
            throw StubServer.fail(401, "Invalid user name or password");
        }
        JsonObject org = r.state.org(num(user, "org_id"));
        user.addProperty("logged_in", true);
        user.addProperty("last_login", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        return loginResponse(r, user, org);
    }

    /** Every field LoginResponse reads, from the user, the user's team and supervisor and the organisation. */
    static JsonObject loginResponse(StubServer.Req r, JsonObject user, JsonObject org) {
        String role = str(user, "role");
        JsonObject team = r.state.teamOf(user);
        JsonObject sv = team == null ? null : r.state.user(num(team, "supervisor_id"));
        JsonObject o = new JsonObject();
        o.addProperty("message", "Login successful");
        o.addProperty("user_id", num(user, "id"));
        o.addProperty("org_id", num(org, "id"));
        o.addProperty("first_name", str(user, "first_name"));
        o.addProperty("last_name", str(user, "last_name"));
        o.addProperty("role_name", role);
        o.addProperty("profile_type", role);
        o.addProperty("sv_id", num(sv, "id"));
        o.addProperty("sv_first_name", str(sv, "first_name"));
        o.addProperty("sv_last_name", str(sv, "last_name"));
        o.addProperty("team_id", num(team, "id"));
        o.addProperty("team_name", str(team, "name"));
        o.addProperty("email", str(user, "email"));
        o.addProperty("phone_number", str(user, "phone_number"));
        o.addProperty("job_title", str(user, "job_title"));
        o.addProperty("language", str(user, "language"));
        o.addProperty("group_id", num(org, "group_id"));
        o.addProperty("image_baseurl", r.server.filesUrl());
        o.addProperty("image_name", str(user, "image"));
        o.addProperty("org_logo", str(org, "logo").isEmpty() ? "" : r.server.filesUrl() + str(org, "logo"));
        o.addProperty("ranking", user.has("ranking") ? user.get("ranking").getAsFloat() : 0f);
        o.addProperty("ref_key", str(org, "ref_key"));
        o.addProperty("amazon_access_key", "");
        o.addProperty("amazon_secrate_key", "");
        o.addProperty("amazon_decryption_key", "");
        o.addProperty("task_time_interval_min", num(org, "task_time_interval_min"));
        o.addProperty("match_percentage", num(org, "match_percentage"));
        for (String flag : new String[]{"service_request_broadcasting", "formf4_menu", "casinoForm_menu",
                "qi_checklist", "pest_control", "facility_ops", "nfc_forcefully"}) {
            o.addProperty(flag, bool(org, flag));
        }
        o.addProperty("is_permission", bool(user, "is_permission"));
        o.addProperty("nfc_status", bool(org, "nfc") ? "1" : "0");
        // A client of an organisation that hangs under another one.
        o.addProperty("sub_org_client", State.isRole(user, "CLIENT") && num(org, "parent_org_id") != 0);
        o.add("qi_details", org.has("qi_details") ? org.get("qi_details") : new JsonObject());
        o.add("client_menu", State.isRole(user, "CLIENT") && org.has("client_menu") ? org.get("client_menu") : new JsonArray());
        o.add("serviceRequestCategories", org.has("service_request_categories") ? org.get("service_request_categories") : new JsonArray());
        return o;
    }

    /** Header user_id (or userid, as the OPS home sends it). */
    static Object signout(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        user.addProperty("logged_in", false);
        return StubServer.message("Logged out successfully");
    }
}
