package com.velsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;

/**
 * The training room and the document library. Trainings (collection "trainings": org_id,
 * training_name, training_filename) are the organisation's library; training_assignments
 * (user_id, training_id, watched, views) say which of them a user must watch. Documents
 * ("documents": org_id, document_name, lines) are the platform's (org_id 0) and each
 * organisation's own. At start every training gets a file (a picture for .png/.jpg, a stand-in
 * clip otherwise) and every document a one-page PDF of its lines, both served under /files/.
 */
final class TrainingRoutes {

    static void register(StubServer s) {
        for (JsonElement e : s.state.list("trainings")) {
            JsonObject t = e.getAsJsonObject();
            String name = str(t, "training_filename");
            boolean picture = name.matches("(?i).*\\.(png|jpe?g)$");
            t.addProperty("file", s.putFile(name, picture ? picture(t) : clip(), picture ? "image/png" : "video/mp4"));
        }
        for (JsonElement e : s.state.list("documents")) {
            JsonObject d = e.getAsJsonObject();
            List<String> lines = new ArrayList<>(List.of(str(d, "document_name"), ""));
            d.getAsJsonArray("lines").forEach(l -> lines.add(l.getAsString()));
            d.addProperty("file", s.putFile(str(d, "document_name") + ".pdf", StubServer.pdf(lines), "application/pdf"));
        }
        s.get("trainingstatus", TrainingRoutes::status);
        s.get("listoftrainings", TrainingRoutes::library);
        s.get("assignedtrainings", TrainingRoutes::assigned);
        s.post("addtrainingviewcount", TrainingRoutes::addViews);
        s.get("compayspecificdoc", TrainingRoutes::documents);
    }

    private static List<JsonObject> assignments(State st, long uid) {
        return st.where("training_assignments", a -> num(a, "user_id") == uid);
    }

    /** Header user_id: how many assigned trainings are still required and how many are done. */
    static Object status(StubServer.Req r) {
        long uid = num(r.state.user(r.userId()), "id");
        List<JsonObject> assigned = assignments(r.state, uid);
        long done = assigned.stream().filter(a -> bool(a, "watched")).count();
        JsonObject o = new JsonObject();
        o.addProperty("training_required", assigned.size() - done);
        o.addProperty("training_completed", done);
        return o;
    }

    private static JsonObject training(StubServer.Req r, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("training_id", num(t, "id"));
        o.addProperty("training_name", str(t, "training_name"));
        o.addProperty("training_filename", str(t, "file"));
        o.addProperty("training_url", r.server.filesUrl());
        return o;
    }

    /** Header user_id: every training of the user's organisation. */
    static Object library(StubServer.Req r) {
        long org = num(r.state.user(r.userId()), "org_id");
        JsonArray list = new JsonArray();
        r.state.where("trainings", t -> num(t, "org_id") == org).forEach(t -> list.add(training(r, t)));
        JsonObject o = new JsonObject();
        o.add("training_lib", list);
        return o;
    }

    /** Headers user_id and status ("Required": not watched yet, "Completed": watched). */
    static Object assigned(StubServer.Req r) {
        long uid = num(r.state.user(r.userId()), "id");
        String status = r.need("status");
        if (!status.equalsIgnoreCase("Required") && !status.equalsIgnoreCase("Completed")) {
            throw StubServer.fail(400, "Unknown status: " + status);
        }
        boolean watched = status.equalsIgnoreCase("Completed");
        JsonArray list = new JsonArray();
        for (JsonObject a : assignments(r.state, uid)) {
            if (bool(a, "watched") == watched) {
                list.add(training(r, r.state.need("trainings", num(a, "training_id"), "Training")));
            }
        }
        JsonObject o = new JsonObject();
        o.add("required_trainings", list);
        return o;
    }

    /**
     * Headers user_id, training_id and count: the views are added to the training and to the
     * user's assignment, which then counts as watched (completed).
     */
    static Object addViews(StubServer.Req r) {
        long uid = num(r.state.user(r.userId()), "id");
        JsonObject t = r.state.need("trainings", r.needInt("training_id"), "Training");
        int count = r.needInt("count");
        if (count < 1) {
            throw StubServer.fail(400, "Invalid count: " + count);
        }
        t.addProperty("views", num(t, "views") + count);
        for (JsonObject a : assignments(r.state, uid)) {
            if (num(a, "training_id") == num(t, "id")) {
                a.addProperty("views", num(a, "views") + count);
                a.addProperty("watched", true);
                return StubServer.message(str(t, "training_name") + " completed");
            }
        }
        return StubServer.message("View recorded");
    }

    /** Header userid: the platform's documents and those of the user's organisation. */
    static Object documents(StubServer.Req r) {
        long org = num(r.state.user(r.userId()), "org_id");
        JsonObject o = new JsonObject();
        o.add("velsanix_documents", documentList(r, 0));
        o.add("company_specific_documents", documentList(r, org));
        return o;
    }

    private static JsonArray documentList(StubServer.Req r, long org) {
        JsonArray list = new JsonArray();
        for (JsonObject d : r.state.where("documents", d -> num(d, "org_id") == org)) {
            JsonObject o = new JsonObject();
            o.addProperty("document_name", str(d, "document_name"));
            o.addProperty("document_dir", r.server.filesUrl() + str(d, "file"));
            list.add(o);
        }
        return list;
    }

    // ---- file contents ----

    /** A 64 x 64 PNG in a colour made from the training's id. */
    private static byte[] picture(JsonObject t) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB(num(t, "id") / 7f, 0.5f, 0.9f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The stand-in for a video: an MP4 file-type box and nothing to play. */
    private static byte[] clip() {
        return new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
    }

}
