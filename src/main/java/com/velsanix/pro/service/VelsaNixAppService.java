/*
 * Declares the REST endpoints the app calls, as a Retrofit service interface whose implementation
 * Retrofit generates at runtime. Each method maps one HTTP verb and relative path to a typed
 * response, and returns an unexecuted Call that the caller runs synchronously or enqueues. Request
 * objects passed with @Body are serialized by whatever converter the Retrofit instance is
 * configured with. Paths resolve against the base URL given to the Retrofit builder. Several paths
 * are bound by more than one overload, each sending a different body shape or a different set of
 * query parameters to the same server route.
 */
package com.velsanix.pro.service;

import com.velsanix.pro.model.Crew.UpdateWorkOrder;
import com.velsanix.pro.model.Crew.WorkOrderDetailResponse;
import com.velsanix.pro.model.Crew.WorkOrderListResponse;
import com.velsanix.pro.model.Request.IssueLogModel;
import com.velsanix.pro.model.Request.RequestAttendance;
import com.velsanix.pro.model.Request.RequestIssueLogUpdate;
import com.velsanix.pro.model.Request.RequestMyProfile;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.Request.RequestRegisterUser;
import com.velsanix.pro.model.Request.RequestSuperTaskAcceptModel;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictask;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictaskOnly;
import com.velsanix.pro.model.Request.RequestUpdateCustomField;
import com.velsanix.pro.model.Request.RequestUploadAttendance;
import com.velsanix.pro.model.Responce.AttendanceResponse;
import com.velsanix.pro.model.Responce.CrewMultipleShiftResponse;
import com.velsanix.pro.model.Responce.CrewResponse;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.HelpResponse;
import com.velsanix.pro.model.Responce.IssueLogResponse;
import com.velsanix.pro.model.Responce.IssueTemplatesResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerDetailResponseQI;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.Responce.ManagerResponseQI;
import com.velsanix.pro.model.Responce.ManagerStatusResponse;
import com.velsanix.pro.model.Responce.ReassignListResponse;
import com.velsanix.pro.model.Responce.StartShiftResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.Responce.TaskListResponse;
import com.velsanix.pro.model.Responce.TrainingRoomResponse;
import com.velsanix.pro.model.Responce.UpcomingTaskResponse;
import com.velsanix.pro.model.Responce.WelcomeResponse;
import com.velsanix.pro.model.SupervisorListModel;
import com.velsanix.pro.model.moe.AreaChecklistModel;
import com.velsanix.pro.model.moe.FormDetailModel;
import com.velsanix.pro.model.moe.FormListModel;
import com.velsanix.pro.model.moe.RequestAreaChecklistForm;
import com.velsanix.pro.model.moe.RequestChecklistForm;
import com.velsanix.pro.model.moe.RequestMOEForm;
import com.velsanix.pro.model.nfc.NFCEquipmentRequestModel;
import com.velsanix.pro.model.nfc.NFCLocationRequestModel;
import com.velsanix.pro.model.nfc.NFCResponseModel;
import com.velsanix.pro.model.nfc.NFCValidateEquipementResponse;
import com.velsanix.pro.model.ops.PeriodicTaskListResponse;
import com.velsanix.pro.model.ops.opsMangerOrgListResponse;
import com.velsanix.pro.model.ops.opsWelcomeResponse;
import com.velsanix.pro.model.ops.statusViewResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Holds no state of its own; its fields are implicitly public static final, and its methods are
 * implicitly public abstract.
 */
public interface VelsaNixAppService {

    /**
     * As a compile-time constant in an interface, this value is inlined into any class that reads
     * it, so changing it requires recompiling those readers.
     */
    boolean isProduction = true;

    /**
     * Retrofit requires a base URL ending in a slash; relative paths without a leading slash, such
     * as "login", are appended after it to give ".../v3/pro/login".
     */
    String BASE_URL = "https://service.example/v3/pro/";
    /**
     * A second base address; because one Retrofit instance binds one base URL, calls against this
     * host need a separate Retrofit instance.
     */
    String BASE_URL_NOTIFICATION = "https://notifications.example/api/v1/";
    /**
     * Exposed as a plain string constant; none of the endpoint methods in this interface refer to
     * it.
     */
    String DASHBOARD_URL = "http://portal.example/";


    //login
    @POST("login")
    Call<LoginResponse> getLogin();

    /**
     * Takes no arguments, so the request carries only what the Retrofit client itself adds, such
     * as headers from its configuration.
     */
    @GET("signout")
    Call<LoginResponse> getLogoutWebService();

    // get all type of form detail menu api
    @GET("formdetails")
    Call<FormDetailModel> getFormDetail();


    //get site list
    @GET("sitelist")
    Call<FormDetailModel> getSiteList();

    // get training list
    @GET("listoftrainings")
    Call<TrainingRoomResponse> getListOfTrainings();

    // get form list
    @GET("getListOfForms")
    Call<FormListModel> getFormList();


    // submit QI form
    @POST("qi-submit")
    Call<ErrorResponse> setForm(@Body RequestMOEForm requestPublicIncidentForm);

    // remove attachment
    @GET("delete/attachment")
    Call<GlobalResponse> removeAttachment();

    @POST("shift")
    Call<StartShiftResponse> postStartShift();

    /**
     * Sends no issue identifier as a parameter, and it decodes into the same type as
     * getSuperTaskDetail on the "issues" path.
     */
    @GET("get-issue-by-id")
    Call<SuperTaskDetailResponse> getSuperTaskDetailManager();

    @GET("restartshift")
    Call<StartShiftResponse> postRestartShift();

    // create supertask
    @POST("create-supertask")
    Call<ErrorResponse> postSupertask(@Body RequestSupertaskPeriodictask requestSupertaskPeriodictask);

    /**
     * Overloads the method above on the same path, and the Java compiler picks one by the
     * argument's static type. Only the serialized body shape differs between the two.
     */
    @POST("create-supertask")
    Call<ErrorResponse> postSupertask(@Body RequestSupertaskPeriodictaskOnly requestSupertaskPeriodictaskOnly);


    // get issue list
    @GET("tasklist")
    Call<TaskListResponse> getIssue();

    /**
     * Same response type as the plain "tasklist" call above; only the server route differs.
     */
    @GET("supertasklist")
    Call<TaskListResponse> getIssueSupertaskList();

    /**
     * Crew-side counterpart of supertasklist, decoded into the same TaskListResponse.
     */
    @GET("supertasklist-crew")
    Call<TaskListResponse> getCrewIssueSupertaskList();

    // accept or reject issue
    @POST("updatetask")
    Call<LoginResponse> getUpdateIssueAcceptReject(@Body RequestSuperTaskAcceptModel accept);

    // super task detail request
    @GET("issues")
    Call<SuperTaskDetailResponse> getSuperTaskDetail();

    // send issue answers
    @POST("updatetask")
    Call<LoginResponse> updateIssue(@Body RequestUpdateCustomField supertaskFiledUpdates);

    /**
     * This is the third method posting to "updatetask", after the accept/reject call and the
     * custom-field overload. The server receives the same path and must tell the three body shapes
     * apart by their contents.
     */
    @POST("updatetask")
    Call<LoginResponse> updateIssue(@Body RequestIssueLogUpdate requestIssueLogUpdate);


    // create activity log
    @POST("create-activity-log")
    Call<IssueLogResponse> submitIssueLog(@Body IssueLogModel issueLogModel);

    // get help data
    @GET("compayspecificdoc")
    Call<HelpResponse> getHelpData();

    // get reassign task list
    @GET("periodiclist")
    Call<ReassignListResponse> getReassignTask();

    // task video Delete
    @POST("delete-video")
    Call<ErrorResponse> taskVideoDelete();


    // supervisor welcome screen
    @GET("svwelcomescreen")
    Call<WelcomeResponse> getWelcome();


    /**
     * A POST without body or query parameters, so nothing identifies the training from this
     * method's arguments.
     */
    @POST("addtrainingviewcount")
    Call<LoginResponse> postVideoToServer();

    //issuetemplate
    @GET("issuetemplate")
    Call<IssueTemplatesResponse> getTemplate();

    /**
     * Takes no arguments, so no new credentials are carried by the method's own parameters.
     */
    @POST("resetpassword")
    Call<LoginResponse> setPassword();

    /**
     * Shares TrainingRoomResponse with getListOfTrainings and getRequiredTraining, so one model
     * must cover all three payloads.
     */
    @GET("trainingstatus")
    Call<TrainingRoomResponse> getTrainingRoom();


    /**
     * Returns assigned trainings in the same TrainingRoomResponse shape as the training status
     * call above.
     */
    @GET("assignedtrainings")
    Call<TrainingRoomResponse> getRequiredTraining();

    /**
     * Decodes into the same shift-list type as get-shift further down.
     */
    @GET("get-unregistered-user-shift")
    Call<CrewMultipleShiftResponse> getUnRegisterUserShiftList();

    // this method is used to check user is registered or not
    @GET("get-unregistered-user-attendance-data")
    Call<AttendanceResponse> getUnRegisterUserList();

    // get AttendanceDetail
    @GET("get-attendance-details")
    Call<ManagerGeneralResponse> getAttendanceDetail();

    /**
     * The server answers with AttendanceResponse, the same type used by the unregistered-user
     * attendance lookups.
     */
    @POST("unregistered-user-profile")
    Call<AttendanceResponse> postRegisterUser(@Body RequestRegisterUser requestRegisterUser);

    /**
     * Uses RequestAttendance, the same body type as uploadAttendance on "take-attendance", but a
     * different server route.
     */
    @POST("unregistered-user-attendance")
    Call<AttendanceResponse> uploadUnregisterUserAttendance(@Body RequestAttendance requestAttendance);

    /**
     * Primitive int query, so it is always sent; org_id 7 yields "getPestControlFields?org_id=7".
     */
    @GET("getPestControlFields")
    Call<GlobalResponse> getCheckListInformation(@Query("org_id") int org_id);

    @GET("get-shift")
    Call<CrewMultipleShiftResponse> getMultipleShiftList();

    /**
     * Both values go into the URL query even though this is a PUT; readPestControl(42, 1) requests
     * "pestControl-read?pest_control_id=42&read=1".
     */
    @PUT("pestControl-read")
    Call<LoginResponse> readPestControl(@Query("pest_control_id") long id,
                                        @Query("read") int read);

    /**
     * Issued as a PUT carrying only a query parameter and no request body.
     */
    @PUT("pestControl-delete")
    Call<LoginResponse> deletePestControl( @Query("pest_control_id") long id);

    /**
     * The long id is written as its decimal string in the query.
     */
    @GET("getPestControlDataById")
    Call<GlobalResponse> getJobInfoById(@Query("pest_control_id") long id);


    /**
     * Every field, the photo included, is a plain RequestBody under a fixed part name. Retrofit
     * therefore writes each part with only a form-data name and no filename. A null argument is
     * skipped and its part is not sent.
     */
    @Multipart
    @POST("updateprofile")
    Call<LoginResponse> setProfile(

            @Part("profile_photo") RequestBody profile_photo,
            @Part("userid") RequestBody id,
            @Part("email") RequestBody email,
            @Part("phone_number") RequestBody number,
            @Part("first_name") RequestBody fName,
            @Part("last_name") RequestBody lastName
    );

    // upload sv attendance
    @POST("update_attendance")
    Call<ErrorResponse> uploadAttendance(@Body RequestUploadAttendance requestUploadAttendance);

    /**
     * Same body type as uploadAttendance on "update_attendance"; the caller picks the route by
     * which method it invokes.
     */
    @POST("sv_update_attendance")
    Call<ErrorResponse> uploadAttendanceSV(@Body RequestUploadAttendance requestUploadAttendance);

// take sv attendance
    @POST("take-attendance")
    Call<ErrorResponse> uploadAttendance(@Body RequestAttendance requestAttendance);

    @Multipart
    @POST("upload-video")
    Call<IssueLogResponse> uploadCreateIssueVideo(@Part MultipartBody.Part video);

    /**
     * Fetches QI detail with no identifying argument.
     */
    @GET("getQiDetailsById")
    Call<ManagerDetailResponseQI> getManagerQIDetail();

    /**
     * JSON-body variant of the pest control submission.
     */
    @POST("pestControl-submit")
    Call<ErrorResponse> submitPestControlForm(@Body RequestPestControl requestPestControl);

    /**
     * Multipart variant of the same route. Each map entry becomes a part named by its key, and
     * each element of the list is added as its own part. pest_control_id still travels in the URL
     * query, not in the body.
     */
    @Multipart
    @POST("pestControl-submit")
    Call<ErrorResponse> submitPestControlForm(
            @PartMap Map<String, RequestBody> partMap,
            @Part List<MultipartBody.Part> files,
            @Query("pest_control_id") long pestControlId
            );

    /**
     * Overloaded three times on one path and resolved by argument count. A null date string is
     * omitted from the query, while the int org id is always present.
     */
    @GET("getListOfPestControlData")
    Call<GlobalResponse> getPestControlCreatedJobs(@Query("org_id") int org_id,
                                                   @Query("start_date") String start_date,
                                                   @Query("end_date") String end_date
    );

    /**
     * Adds user_id ahead of org_id; getPestControlCreatedJobs(3, 7, null, null) sends only
     * "user_id=3&org_id=7".
     */
    @GET("getListOfPestControlData")
    Call<GlobalResponse> getPestControlCreatedJobs(@Query("user_id") int user_id,
                                                   @Query("org_id") int org_id,
                                                   @Query("start_date") String start_date,
                                                   @Query("end_date") String end_date
    );
    /**
     * The shortest overload sends org_id alone, with no date range.
     */
    @GET("getListOfPestControlData")
    Call<GlobalResponse> getPestControlCreatedJobs(@Query("org_id") int org_id);


    // SV api's
    @GET("getsvlist")
    Call<ArrayList<SupervisorListModel>> getSupervisorListSpinner();

    /**
     * Supervisor crew list, decoded into the same CrewResponse as get-crew-list.
     */
    @GET("crew-list")
    Call<CrewResponse> getSVCrewList();

    /**
     * Same response type as crew-list above, fetched from a different route.
     */
    @GET("get-crew-list")
    Call<CrewResponse> getCrewList();

    /**
     * Shares ReassignListResponse with periodiclist and the other activity-log lists below.
     */
    @GET("issuelogtasklist-new")
    Call<ReassignListResponse> getIssueLogList();

    /**
     * A POST whose data travel only as query parameters; Retrofit sends an empty body.
     */
    @POST("reassignPestControl")
    Call<ErrorResponse> reassignPestControl(@Query("user_id") int user_id,
                                            @Query("pest_control_id") long pest_control_id);

    /**
     * Base form of three overloads on one path that send increasingly many query filters.
     */
    @GET("getListOfPestControlPeriodicData")
    Call<GlobalResponse> getPestControlPeriodicData(@Query("sv_id") int sv_id,
                                                    @Query("start_date") String start_date,
                                                    @Query("end_date") String end_date
    );

    /**
     * location_id is a boxed Integer, so passing null drops it and produces the same URL as the
     * overload above.
     */
    @GET("getListOfPestControlPeriodicData")
    Call<GlobalResponse> getPestControlPeriodicData(@Query("sv_id") int sv_id,
                                                    @Query("start_date") String start_date,

                                                    @Query("end_date") String end_date, @Query("location_id") Integer location_id
    );

    /**
     * Returns the supervisor list in the shared ManagerGeneralResponse shape.
     */
    @GET("getPestControlSvList")
    Call<ManagerGeneralResponse> getPestControlSVList(@Query("org_id") int org_id);

    /**
     * Adds area_id; with location_id 4 and area_id null the query ends "...&location_id=4" with no
     * area parameter.
     */
    @GET("getListOfPestControlPeriodicData")
    Call<GlobalResponse> getPestControlPeriodicData(@Query("sv_id") int sv_id,
                                                    @Query("start_date") String start_date,

                                                    @Query("end_date") String end_date,
                                                    @Query("location_id") Integer location_id,
                                                    @Query("area_id") Integer area_id
    );



    // get nfc location list
    @GET("nfcLocationList")
    Call<NFCResponseModel> getNFCLocationList(@Query("userid") Integer userId);

    /**
     * Both ids are boxed, so either may be null and is then left out of the query.
     */
    @GET("nfcAreaList")
    Call<NFCResponseModel> getNFCAreaList(@Query("userid") Integer userId,
                                          @Query("locationid") Integer locationId);

    /**
     * Only the user id filters this list.
     */
    @GET("nfcEquipmentList")
    Call<NFCResponseModel> getNFCEquipmentList(@Query("userid") Integer userId);

    /**
     * Takes no arguments and decodes into opsMangerOrgListResponse.
     */
    @GET("getOpsManagerOrgList")
    Call<opsMangerOrgListResponse> getOpsManagerOrgList();



    // upload location nfc tag
    @POST("bindlocationnfc")
    Call<ErrorResponse> postNFCTOServer(@Body NFCLocationRequestModel nfcLocationRequestModel);

    /**
     * The equipment binding uses its own request model but the same ErrorResponse result as the
     * location binding above.
     */
    @POST("bindEquipmentAndNfc")
    Call<ErrorResponse> postNFCEquipmentTOServer(@Body NFCEquipmentRequestModel nfcEquipmentRequestModel);

    /**
     * Takes no arguments.
     */
    @GET("opsManagerWelcomeScreen")
    Call<opsWelcomeResponse> getOpsMangerWelcomeResponse();

    // validate nfc location by sv
    @GET("validateNfcLocation")
    Call<ErrorResponse> checkNFCLocation(@Query("userid") Integer userId,
                                         @Query("location_id") Integer locationId,
                                         @Query("tag_id") String tagId);

    /**
     * Adds area_id to the location check. When areaId is null the request matches the
     * three-argument overload exactly.
     */
    @GET("validateNfcLocation")
    Call<ErrorResponse> checkNFCLocation(@Query("userid") Integer userId,
                                         @Query("location_id") Integer locationId,
                                         @Query("tag_id") String tagId,
                                         @Query("area_id") Integer areaId);

    /**
     * The response type is a bare List rather than a wrapper object, so the body is read as a
     * collection of entries.
     */
    @GET("status-view")
    Call<List<statusViewResponse>> getStatusView();

    /**
     * Shares PeriodicTaskListResponse with the escalation list below.
     */
    @GET("getAllPeriodicTasksList")
    Call<PeriodicTaskListResponse> getAllPeriodicTasksList();

    // validate nfc equipment
    @GET("validateNfcEquipment")
    Call<NFCValidateEquipementResponse> checkNFCEquipment(@Query("userid") Integer userId,
                                                          @Query("loctionOrEquipment_id") Integer locationOrEquipmentId,
                                                          @Query("tag_id") String tagId);

    /**
     * Same response model as getAllPeriodicTasksList.
     */
    @GET("getEsacalationTasksList")
    Call<PeriodicTaskListResponse> getEsacalationTasksList();

    /**
     * JSON-body form of the work order update.
     */
    @POST("updateWorkOrderById")
    Call<ErrorResponse> updateWorkOrder(@Body UpdateWorkOrder updateWorkOrder);

    /**
     * Multipart form of the same route; map keys become part names and each file part is appended
     * in list order.
     */
    @Multipart
    @POST("updateWorkOrderById")
    Call<ErrorResponse> updateWorkOrder(
            @PartMap Map<String, RequestBody> partMap,
            @Part List<MultipartBody.Part> files);


    /**
     * Takes no arguments and decodes into ManagerStatusResponse.
     */
    @GET("check-status")
    Call<ManagerStatusResponse> getAppStatus();


    //    new Work order api
    @GET("workOrder-categories")
    Call<ManagerGeneralResponse> getWorkOrderCategory();

    /**
     * Sends no category argument alongside the subcategory request.
     */
    @GET("workOrder-subCategories")
    Call<ManagerGeneralResponse> getWorkOrderSubCategory();

    /**
     * Takes no filter arguments.
     */
    @GET("work-order-list")
    Call<WorkOrderListResponse> getWorkOrderList();

    /**
     * Has no id parameter among its arguments.
     */
    @GET("getWorkOrderById")
    Call<WorkOrderDetailResponse> getWorkOrderById();

    /**
     * A PUT with neither body nor query arguments.
     */
    @PUT("workOrder-deleteImage")
    Call<ErrorResponse> workOrderDeleteImage();

    /**
     * Decoded into AttendanceResponse, like the team crew lists below.
     */
    @GET("all-user-list")
    Call<AttendanceResponse> getAllUserList();

    /**
     * Same response type as all-user-list.
     */
    @GET("get-team-sv-list")
    Call<AttendanceResponse> getAllUserListWithCount();

    /**
     * Takes no arguments.
     */
    @GET("get-qi-data")
    Call<ManagerResponseQI> getManagerQI();

//    get elements
    @GET("get-elementByArea-data")
    Call<AreaChecklistModel> getElementsByArea();


    /**
     * Shares AttendanceResponse with all-teamcrewlist below.
     */
    @GET("teamcrewlist")
    Call<AttendanceResponse> getAttandanceManagerSwaat();

    /**
     * Same model as teamcrewlist, on a separate route.
     */
    @GET("all-teamcrewlist")
    Call<AttendanceResponse> getAttandanceManagerSwaatUpdated();


//    -----Manager Attendance----
//    api for location list
    @GET("get-location-list")
    Call<ManagerGeneralResponse> getLocation();

    //    api for area list
    @GET("get-area-list")
    Call<ManagerGeneralResponse> getArea();

    /**
     * Returns ManagerGeneralResponse, like the location and area lists above.
     */
    @GET("get-user-attendance")
    Call<ManagerGeneralResponse> getAttendanceStatus();

    /**
     * Returns the same ManagerGeneralResponse shape as the other manager lists.
     */
    @GET("get-user-list")
    Call<ManagerGeneralResponse> getUserList();

//   ---QI Implementation

    @GET("get-qiChecklist-data")
    Call<ManagerGeneralResponse> getCheckList();

    /**
     * Posts a RequestChecklistForm to the QI checklist route.
     */
    @POST("qi-checklist-submit")
    Call<ErrorResponse> setChecklistSubmitForm(@Body RequestChecklistForm requestPublicSecurityForm);


    /**
     * Separate route for area checklists, with its own request model.
     */
    @POST("area-checklist-submit")
    Call<ErrorResponse> setAreaChecklistSubmitForm(@Body RequestAreaChecklistForm requestPublicSecurityForm);


    //    Manager's Notification App

    @GET("get-superTask-list")
    Call<ReassignListResponse> getSupertaskList();

    /**
     * Decodes into ManagerGeneralResponse, unlike the periodic lists that use
     * PeriodicTaskListResponse.
     */
    @GET("get-periodicTask-list")
    Call<ManagerGeneralResponse> getTaskList();

    /**
     * A PUT with no body or query arguments.
     */
    @PUT("store-responsetime")
    Call<ErrorResponse> storeResponseTime();

    /**
     * Takes no arguments.
     */
    @GET("self-attendance")
    Call<GlobalResponse> getUserStatus();

    /**
     * Takes no arguments.
     */
    @GET("get-washroom-feedbacklist")
    Call<ManagerGeneralResponse> getWashRoomStatus();

    /**
     * Returns the pending list in the shared ManagerGeneralResponse shape.
     */
    @GET("pending-service-request-list")
    Call<ManagerGeneralResponse> getAdminServiceRequestList();

    /**
     * The count arrives in the same ManagerGeneralResponse model as the list above.
     */
    @GET("get-pending-service-request-count")
    Call<ManagerGeneralResponse> getAdminServiceRequestListCount();


//    New Home and upcoming Api to check issue status

    @GET("upcoming-periodic-task")
    Call<UpcomingTaskResponse> getUpComingTask() ;

    /**
     * A PUT with no arguments, returning ErrorResponse.
     */
    @PUT("update-supertask")
    Call<ErrorResponse> acceptSupertask();

    // create crew supertask
    @POST("create-crew-supertask")
    Call<ErrorResponse> createCrewSupertask(@Body RequestSupertaskPeriodictaskOnly requestSupertaskPeriodictaskOnly);

//clent app notification
    @GET("get-client-notification")
    Call<ManagerGeneralResponse> getNotificationList();

    /**
     * Accepting uses PUT, while rejecting on the next route uses POST.
     */
    @PUT("update-client-request")
    Call<ErrorResponse> acceptClientServiceRequest();

    /**
     * A POST with no body argument, so Retrofit sends an empty body.
     */
    @POST("reject-client-request")
    Call<ErrorResponse> rejectClientServiceRequest();


    /**
     * JSON-body form of the client profile update.
     */
    @POST("update-client-profile")
    Call<LoginResponse> setProfileClient(@Body RequestMyProfile requestUploadAttendance);

    /**
     * Multipart form of the same route. Unlike setProfile, the photo here is a MultipartBody.Part,
     * so it can carry a filename and content type set by the caller.
     */
    @Multipart
    @POST("update-client-profile")
    Call<LoginResponse> setProfileClient(

            @Part MultipartBody.Part profile_photo,
            @Part("userid") RequestBody id,
            @Part("email") RequestBody email,
            @Part("phone_number") RequestBody number,
            @Part("first_name") RequestBody fName,
            @Part("last_name") RequestBody lastName
    );

    /**
     * Crew activity log list, decoded into ReassignListResponse.
     */
    @GET("getCrewActivityLogList")
    Call<ReassignListResponse> getCrewIssueLogList();


    /**
     * Client-side activity list, decoded into the same ReassignListResponse type as the crew list
     * above.
     */
    @GET("getClientActivityList")
    Call<ReassignListResponse> getIssueLogListClient();

}
