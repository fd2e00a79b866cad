/*
 * Holds the login reply as Gson maps it from JSON: each field is filled from the key named in its
 * @SerializedName, and the getters and setters only read and write those fields with no checks or
 * conversion. The data covers the user's name, role and contact details, ids for organisation,
 * group, supervisor and team, image and logo locations, a set of boolean flags, menu and category
 * lists, and credential strings. A key absent from the JSON leaves a primitive at zero or false
 * and an object or list at null, so callers must test references before use.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.QIDetails;
import com.velsanix.pro.model.manager.CategoryNameData;
import com.velsanix.pro.model.manager.MainMenuData;

import java.util.List;

/**
 * Instances are plain mutable beans that do not override equals or hashCode, so two parsed replies
 * with the same content still compare by identity only.
 */
public class LoginResponse  {
    /**
     * Free text from the server; nothing in this class inspects it, so no success or failure state
     * is derived from it here.
     */
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * user_id and org_id are int while group_id, sv_id and team_id are long; a JSON value outside
     * the int range, such as 3000000000, makes Gson fail the whole parse instead of truncating it.
     */
    @Expose
    @SerializedName("user_id")
    private int user_id;
    @Expose
    @SerializedName("first_name")
    private String first_name;
    @Expose
    @SerializedName("last_name")
    private String last_name;
    @Expose
    @SerializedName("role_name")
    private String role_name;
    /**
     * The supervisor's name arrives as two separate keys and no combined name is built here, so
     * each part can be null on its own.
     */
    @Expose
    @SerializedName("sv_first_name")
    private String sv_first_name;
    @Expose
    @SerializedName("sv_last_name")
    private String sv_last_name;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone_number")
    private String phone_number;
    @Expose
    @SerializedName("job_title")
    private String job_title;
    /**
     * An absent group_id reads as 0, which cannot be told apart from a real id of 0; the same
     * holds for sv_id and team_id.
     */
    @Expose
    @SerializedName("group_id")
    private long group_id;
    /**
     * The organisation of the user, stored as the organisation id that every org_id header sends.
     */
    @Expose
    @SerializedName("org_id")
    private int org_id;
    @Expose
    @SerializedName("sv_id")
    private long sv_id;
    /**
     * team_id and team_name come from separate keys and nothing ties them together, so a reply can
     * carry one without the other, leaving 0 or null.
     */
    @Expose
    @SerializedName("team_id")
    private long team_id;
    @Expose
    @SerializedName("team_name")
    private String team_name;
    /**
     * The image arrives as a name and a base URL in separate fields; no URL is assembled here, so
     * code joining them must handle either one being null.
     */
    @Expose
    @SerializedName("image_name")
    private String image_name;
    @Expose
    @SerializedName("image_baseurl")
    private String image_baseurl;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("profile_type")
    private String profile_type;
    /**
     * Primitive boolean: an absent key and an explicit false both give false, so this flag, like
     * the other boolean flags here, cannot show that the server left it out.
     */
    @Expose
    @SerializedName("service_request_broadcasting")
    private boolean service_request_broadcasting;
    /**
     * Kept as the raw long from the JSON with no unit conversion or range check; the value is 0
     * when the key is absent.
     */
    @Expose
    @SerializedName("task_time_interval_min")
    private long task_time_interval_min;
    /**
     * The = 0 initialiser equals the default an int already has, so a reply without
     * match_percentage looks the same as one sending 0; no bound such as 0 to 100 is enforced.
     */
    @Expose
    @SerializedName("match_percentage")
    private int matchPercentage = 0;

    /**
     * The three amazon_ keys are passed through as plain strings by their getters and setters;
     * nothing in this class decodes or validates them.
     */
    @Expose
    @SerializedName("amazon_access_key")
    private String accessKey;

    @Expose
    @SerializedName("amazon_secrate_key")
    private String secrateKey;

    @Expose
    @SerializedName("org_logo")
    private String orgLogo;

    @Expose
    @SerializedName("amazon_decryption_key")
    private String decryptionKey;

    /**
     * Parsed as a float, so a JSON number with more digits than a float holds, such as
     * 4.123456789, is stored rounded to about seven significant digits, here 4.123457.
     */
    @Expose
    @SerializedName("ranking")
    private float ranking;

    /**
     * Left null, not empty, when the key is missing, so code iterating the menu must check for
     * null first.
     */
    @Expose
    @SerializedName("client_menu")
    private List<MainMenuData> client_menu;

    @Expose
    @SerializedName("ref_key")
    private String ref_key;

    @Expose
    @SerializedName("formf4_menu")
    private boolean form_f4;

    @Expose
    @SerializedName("casinoForm_menu")
    private boolean casinoForm_menu;

    @Expose
    @SerializedName("sub_org_client")
    private boolean subOrgClient;

    /**
     * Nested JSON object parsed into QIDetails; it is null when the reply has no qi_details key.
     */
    @Expose
    @SerializedName("qi_details")
    private QIDetails qi_details;

    @Expose
    @SerializedName("qi_checklist")
    private boolean qiChecklist;

    /**
     * This key is camelCase in the JSON, unlike most keys here, and Gson matches keys
     * case-sensitively, so a reply sending a different casing leaves the list null.
     */
    @Expose
    @SerializedName("serviceRequestCategories")
    private List<CategoryNameData> serviceRequestCategories;

    /**
     * Because the field itself is named isPestControl, its setter assigns it without this; the
     * parameter is named pestControl, so no shadowing occurs.
     */
    @Expose
    @SerializedName("pest_control")
    private boolean isPestControl;

    @Expose
    @SerializedName("facility_ops")
    private boolean facility_ops;

    /**
     * Read only through isPermissionGranted and there is no setter, so a LoginResponse built by
     * hand in code cannot have this flag set to true.
     */
    @Expose
    @SerializedName("is_permission")
    private boolean is_permission;

    /**
     * A free-form String rather than a boolean or enum; the values it may hold are not checked in
     * this class.
     */
    @Expose
    @SerializedName("nfc_status")
    private String nfcStatus;

    /**
     * Returns the field declared further down; Java lets a method use a field declared later in
     * the class, so this order has no effect.
     */
    public boolean isNfcForcefully() {
        return nfcForcefully;
    }

    public void setNfcForcefully(boolean nfcForcefully) {
        this.nfcForcefully = nfcForcefully;
    }

    @Expose
    @SerializedName("nfc_forcefully")
    private boolean nfcForcefully;


    public String getNfcStatus() {
        return nfcStatus;
    }

    public void setNfcStatus(String nfcStatus) {
        this.nfcStatus = nfcStatus;
    }


    public boolean isPermissionGranted() {
        return is_permission;
    }

    public boolean isFacility_ops() {
        return facility_ops;
    }

    public void setFacility_ops(boolean facility_ops) {
        this.facility_ops = facility_ops;
    }

    public String getSecrateKey() {
        return secrateKey;
    }

    public void setSecrateKey(String secrateKey) {
        this.secrateKey = secrateKey;
    }

    public List<CategoryNameData> getServiceRequestCategories() {
        return serviceRequestCategories;
    }

    public void setServiceRequestCategories(List<CategoryNameData> serviceRequestCategories) {
        this.serviceRequestCategories = serviceRequestCategories;
    }

    public boolean isPestControl() {
        return isPestControl;
    }

    public void setPestControl(boolean pestControl) {
        isPestControl = pestControl;
    }

    public boolean isQiChecklist() {
        return qiChecklist;
    }

    public void setQiChecklist(boolean qiChecklist) {
        this.qiChecklist = qiChecklist;
    }


    public boolean isForm_f4() {
        return form_f4;
    }

    public void setForm_f4(boolean form_f4) {
        this.form_f4 = form_f4;
    }

    public boolean isCasinoForm_menu() {
        return casinoForm_menu;
    }

    public void setCasinoForm_menu(boolean casinoForm_menu) {
        this.casinoForm_menu = casinoForm_menu;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getDecryptionKey() {
        return decryptionKey;
    }

    public void setDecryptionKey(String decryptionKey) {
        this.decryptionKey = decryptionKey;
    }

    public float getRanking() {
        return ranking;
    }

    public void setRanking(float ranking) {
        this.ranking = ranking;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public int getMatchPercentage() {
        return matchPercentage;
    }

    public void setMatchPercentage(int matchPercentage) {
        this.matchPercentage = matchPercentage;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProfile_type() {
        return profile_type;
    }

    public void setProfile_type(String profile_type) {
        this.profile_type = profile_type;
    }

    public boolean isService_request_broadcasting() {
        return service_request_broadcasting;
    }

    public void setService_request_broadcasting(boolean service_request_broadcasting) {
        this.service_request_broadcasting = service_request_broadcasting;
    }

    public String getImage_baseurl() {
        return image_baseurl;
    }

    public void setImage_baseurl(String image_baseurl) {
        this.image_baseurl = image_baseurl;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    /**
     * Unlike the other ids there is no matching setter, so after construction the value comes only
     * from the parsed JSON.
     */
    public int getOrg_id() {
        return org_id;
    }

    public long getSv_id() {
        return sv_id;
    }

    public void setSv_id(long sv_id) {
        this.sv_id = sv_id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSv_first_name() {
        return sv_first_name;
    }

    public void setSv_first_name(String sv_first_name) {
        this.sv_first_name = sv_first_name;
    }

    public String getSv_last_name() {
        return sv_last_name;
    }

    public void setSv_last_name(String sv_last_name) {
        this.sv_last_name = sv_last_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTask_time_interval_min() {
        return task_time_interval_min;
    }

    public void setTask_time_interval_min(long task_time_interval_min) {
        this.task_time_interval_min = task_time_interval_min;
    }

    public List<MainMenuData> getClient_menu() {
        return client_menu;
    }

    public void setClient_menu(List<MainMenuData> client_menu) {
        this.client_menu = client_menu;
    }

    public boolean isSubOrgClient() {
        return subOrgClient;
    }

    public void setSubOrgClient(boolean subOrgClient) {
        this.subOrgClient = subOrgClient;
    }

    public QIDetails getQi_details() {
        return qi_details;
    }

    public void setQi_details(QIDetails qi_details) {
        this.qi_details = qi_details;
    }

    public String getRef_key() {
        return ref_key;
    }

    public void setRef_key(String ref_key) {
        this.ref_key = ref_key;
    }
}
