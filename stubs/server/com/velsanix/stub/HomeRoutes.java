package com.velsanix.stub;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.velsanix.stub.State.str;

/** The user's own profile and password, as the homes' profile screens change them. */
final class HomeRoutes {

    static void register(StubServer s) {
        s.post("update-client-profile", HomeRoutes::updateProfile);
        s.post("resetpassword", HomeRoutes::resetPassword);
    }

    /**
     * Multipart parts userid, email, phone_number, first_name, last_name and an optional file part
     * profile_photo: the user's row takes the new values and the photo is kept under /files/.
     */
    static Object updateProfile(StubServer.Req r) {
        Map<String, StubServer.Part> parts = r.parts();
        StubServer.Part id = parts.get("userid");
        if (id == null) {
            throw StubServer.fail(400, "Missing userid");
        }
        JsonObject user = r.state.user(Long.parseLong(id.text().trim()));
        for (String field : new String[]{"first_name", "last_name", "phone_number", "email"}) {
            StubServer.Part p = parts.get(field);
            if (p == null || p.text().trim().isEmpty()) {
                throw StubServer.fail(400, "Please enter " + field.replace('_', ' '));
            }
        }
        for (String field : new String[]{"first_name", "last_name", "phone_number", "email"}) {
            user.addProperty(field, parts.get(field).text().trim());
        }
        StubServer.Part photo = parts.get("profile_photo");
        if (photo != null && photo.isFile() && photo.data.length > 0) {
            user.addProperty("image", r.server.putFile(photo.filename, photo.data, photo.type));
        }
        JsonObject o = StubServer.message("Profile updated successfully");
        o.addProperty("first_name", str(user, "first_name"));
        o.addProperty("last_name", str(user, "last_name"));
        o.addProperty("phone_number", str(user, "phone_number"));
        o.addProperty("image_baseurl", r.server.filesUrl());
        o.addProperty("image_name", str(user, "image"));
        return o;
    }

    /** Headers userid, old_password and new_password (MD5 hex): the old one must match. */
    static Object resetPassword(StubServer.Req r) {
        JsonObject user = r.state.user(r.userId());
        String oldPassword = r.need("old_password"), newPassword = r.need("new_password");
        if (!str(user, "password_md5").equalsIgnoreCase(oldPassword)) {
            throw StubServer.fail(400, "Old password is incorrect");
        }
        user.addProperty("password_md5", newPassword.toLowerCase());
        return StubServer.message("Password changed successfully");
    }
}
