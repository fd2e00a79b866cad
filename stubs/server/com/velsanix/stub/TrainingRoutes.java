package com.velsanix.stub;

import com.google.gson.JsonObject;

import java.util.List;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.num;

/** Trainings assigned to users (training_assignments: user_id, training_id, watched). */
final class TrainingRoutes {

    static void register(StubServer s) {
        s.get("trainingstatus", TrainingRoutes::status);
    }

    /** Header user_id: how many assigned trainings are still required and how many are done. */
    static Object status(StubServer.Req r) {
        long uid = num(r.state.user(r.userId()), "id");
        List<JsonObject> assigned = r.state.where("training_assignments", a -> num(a, "user_id") == uid);
        long done = assigned.stream().filter(a -> bool(a, "watched")).count();
        JsonObject o = new JsonObject();
        o.addProperty("training_required", assigned.size() - done);
        o.addProperty("training_completed", done);
        return o;
    }
}
