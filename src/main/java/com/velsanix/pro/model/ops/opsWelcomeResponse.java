/*
 * Gson model of a reply that holds one nested object of eight integer counters, each read from its
 * JSON key and exposed through a plain getter. The outer class and the nested class are both
 * Serializable, so the whole object can go into an Intent extra in one piece. A counter that is
 * missing from the JSON stays 0. If the esacalationCount object itself is missing, its getter
 * returns null, so callers must check it before reading counts.
 */
package com.velsanix.pro.model.ops;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * OPS manager welcome reply: the open escalations per module. Serializable because it is handed
 * to the escalation screen in the Intent.
 */
public class opsWelcomeResponse implements Serializable {
    /**
     * The key is spelled esacalationCount exactly as it is here, so Gson fills this field only
     * while both spellings match the JSON.
     */
    @Expose
    @SerializedName("esacalationCount")
    private EsacalationCount esacalationCount;

    public EsacalationCount getEsacalationCount() {
        return esacalationCount;
    }

    /**
     * Escalation count of each module.
     */
    public static class EsacalationCount implements Serializable {
        /**
         * Each counter is a primitive int, so an absent or null value reads as 0 and never as
         * null.
         */
        @Expose
        @SerializedName("cleaning")
        private int cleaning;
        @Expose
        @SerializedName("activityLogs")
        private int activityLogs;
        @Expose
        @SerializedName("pestControl")
        private int pestControl;
        @Expose
        @SerializedName("sensors")
        private int sensors;
        @Expose
        @SerializedName("workOrder")
        private int workOrder;
        @Expose
        @SerializedName("washroomPanel")
        private int washroomPanel;
        @Expose
        @SerializedName("serviceRequest")
        private int serviceRequest;
        @Expose
        @SerializedName("crewSupertasks")
        private int crewSupertasks;

        /**
         * The getters only read the values; nothing here changes them after Gson has filled them.
         */
        public int getCleaning() {
            return cleaning;
        }

        public int getActivityLogs() {
            return activityLogs;
        }

        public int getPestControl() {
            return pestControl;
        }

        public int getSensors() {
            return sensors;
        }

        public int getWorkOrder() {
            return workOrder;
        }

        public int getWashroomPanel() {
            return washroomPanel;
        }

        public int getServiceRequest() {
            return serviceRequest;
        }

        public int getCrewSupertasks() {
            return crewSupertasks;
        }
    }
}
