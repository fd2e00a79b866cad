/*
 * Holds training counts and two TrainingModel lists, a library and a required set, which Gson
 * fills from the reply. Because the class is Serializable and the lists are written with their
 * elements, Java serialization of an instance throws unless each TrainingModel is Serializable
 * too.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.TrainingModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingRoomResponse implements Serializable {

    /**
     * Both counters start at 0, the same as the long default, so a missing key and a sent 0 look
     * the same.
     */
    @Expose
    @SerializedName("training_required")
    private long training_required =0;

    @Expose
    @SerializedName("training_completed")
    private long training_completed=0;
    /**
     * The lists start as empty ArrayLists, so an absent key leaves them empty instead of null, but
     * an explicit JSON null still sets them to null.
     */
    @Expose
    @SerializedName("training_lib")
    private List<TrainingModel> training_lib=new ArrayList<>();
    @Expose
    @SerializedName("required_trainings")
    private List<TrainingModel> required_trainings=new ArrayList<>();

    public long getTraining_required() {
        return training_required;
    }

    public void setTraining_required(long training_required) {
        this.training_required = training_required;
    }

    public long getTraining_completed() {
        return training_completed;
    }

    public void setTraining_completed(long training_completed) {
        this.training_completed = training_completed;
    }

    public List<TrainingModel> getTraining_lib() {
        return training_lib;
    }

    /**
     * The setters store the passed reference without copying it, so later changes to that list
     * show through the getter.
     */
    public void setTraining_lib(List<TrainingModel> training_lib) {
        this.training_lib = training_lib;
    }

    public List<TrainingModel> getRequired_trainings() {
        return required_trainings;
    }

    public void setRequired_trainings(List<TrainingModel> required_trainings) {
        this.required_trainings = required_trainings;
    }
}
