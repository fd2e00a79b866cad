/*
 * Builds one screen of today's items: tasks stored on the device for the current date, plus five
 * notification groups that a single server call returns. initView loads the local tasks, then
 * either calls the server or, when offline, draws whatever the lists already hold and shows an
 * alert. Each group has its own list field and its own render method, which clears that section's
 * container and adds one numbered row and one divider per item. Tapping a row opens a detail
 * screen for a result. When that screen returns RESULT_OK with the item, onActivityResult removes
 * the entry with the same id and redraws only that section.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.velsanix.pro.crew.WorkOrderDetailActivity;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.AdminServiceRequestModel;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The progress dialog, network check, alert, action bar and toast helpers called here are not
 * defined in this class, so they are inherited through BaseActivity.
 */
public class TodaysTaskListActivity extends BaseActivity {

    /**
     * Each group uses a pair of layouts: the "Main" wrapper, whose visibility shows or hides the
     * whole section, and the inner layout that receives the generated rows and dividers.
     */
    private LinearLayout lnrTodaysTaskMain, lnrAdminServiceRequestMain, lnrTodaysTask, lnrAdminServiceRequest,
            lnrWashroomNotificationMain, lnrWashroomNotification, lnrQRCodeNotificationMain, lnrQRCodeNotification,
            lnrWorkOrderMain, lnrWorkOrder, lnrPestControlMain, lnrPestControl;
    /**
     * emptryView is the message shown when nothing is listed. txtTitle and txtDate form the screen
     * header, filled once in initView.
     */
    private TextView emptryView, txtTitle, txtDate;

    /**
     * These request codes tell onActivityResult which detail screen has returned, so the four
     * values must stay distinct from each other.
     */
    private final int REQUEST_SERVICE_DETAIL = 1;
    private final int REQUEST_WORKORDER_DETAIL = 2;
    private final int REQUEST_PESTCONTROL_DETAIL = 101;
    private final int REQUEST_QRCODE_TASK = 111;

    /**
     * These lists back the sections and outlive the network call, so setUpSection and
     * onActivityResult can redraw from them. They are created here and never reassigned, only
     * cleared and refilled, so they are never null.
     */
    private ArrayList<TaskListModel> mTodayList = new ArrayList<>();
    private ArrayList<AdminServiceRequestModel> mAdminServiceRequestList = new ArrayList<>();
    private ArrayList<NotificationModel> mWashroomNotificationList = new ArrayList<>();
    private ArrayList<AdminServiceRequestModel> mQrCodeNotificationList = new ArrayList<>();
    private ArrayList<WorkOrder> mWorkorderNotificationList = new ArrayList<>();
    private ArrayList<PestControlCreatedJobOrderModel> mPestControlNotificationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_task_list);
        actionBar();
        initView();
    }

    private void initView() {

        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);

        lnrTodaysTaskMain = (LinearLayout) findViewById(R.id.lnrTodaysTaskMain);
        lnrAdminServiceRequestMain = (LinearLayout) findViewById(R.id.lnrAdminServiceRequestMain);
        lnrTodaysTask = (LinearLayout) findViewById(R.id.lnrTodaysTask);
        lnrAdminServiceRequest = (LinearLayout) findViewById(R.id.lnrAdminServiceRequest);

        lnrWashroomNotificationMain = (LinearLayout) findViewById(R.id.lnrWashroomNotificationMain);
        lnrWashroomNotification = (LinearLayout) findViewById(R.id.lnrWashroomNotification);
        lnrQRCodeNotificationMain = (LinearLayout) findViewById(R.id.lnrQRCodeNotificationMain);
        lnrQRCodeNotification = (LinearLayout) findViewById(R.id.lnrQRCodeNotification);

        lnrWorkOrderMain = (LinearLayout) findViewById(R.id.lnrWorkOrderMain);
        lnrWorkOrder = (LinearLayout) findViewById(R.id.lnrWorkOrder);

        lnrPestControlMain = (LinearLayout) findViewById(R.id.lnrPestControlMain);
        lnrPestControl = (LinearLayout) findViewById(R.id.lnrPestControl);

        // The current date is wrapped in parentheses, so a date string D is shown as "(D)".
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        txtTitle.setText(getString(R.string.lbl_todays_notification_list));

        // Clearing before adding keeps rows from being doubled if initView runs again on the same
        // instance. The list is filled from the local database, not from the server.
        mTodayList.clear();
        mTodayList.addAll(DatabaseCommands.getTodayTaskList(0L, MyUtils.getCurrentDate(), true));
        if (mTodayList != null && mTodayList.size() > 0) {
            lnrTodaysTaskMain.setVisibility(View.VISIBLE);
            // Today's section is drawn only here. The server response and the fallback path do not
            // redraw it; they can only hide it.
            setTodaysTask();
        } else {
            lnrTodaysTaskMain.setVisibility(View.GONE);
        }

        // When online, the remaining sections are drawn from the response. When offline,
        // setUpSection draws from the lists already held, which are empty on a fresh start, so the
        // empty message appears unless there are local tasks.
        if (isNetworkAvailable()) {
            loadAdminServiceRequestList();
        } else {
            setUpSection();
            showAlertDialog();
        }
    }

    /**
     * Sends the user id and organization id from Preferences as named headers and asks for all
     * notification groups at once. A progress dialog is shown first, and every path through the
     * callback except an early exit dismisses it.
     */
    private void loadAdminServiceRequestList() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataArrayList = new ArrayList<>();

        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("user_id");
        headerData1.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerDataArrayList.add(headerData1);

        HeaderData headerData2 = new HeaderData();
        headerData2.setKeyName("org_id");
        headerData2.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerDataArrayList.add(headerData2);

        // The returned service carries the two headers built above, so the server scopes the lists
        // to this user and organization.
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, headerDataArrayList);
        Call<ManagerGeneralResponse> call = apiService.getAdminServiceRequestList();
        // enqueue returns at once. All view work happens later in the callback, after initView has
        // finished.
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call call, Response response) {
                // If the activity is already closing, the callback stops before touching any
                // views. In that case the progress dialog is not dismissed here.
                if (isFinishing())
                    return;
                // The dialog is dismissed before the body is read, so even a null body or a
                // non-success status leaves no spinner showing.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ManagerGeneralResponse managerGeneralResponse = (ManagerGeneralResponse) response.body();
                    // A successful call with a null body changes nothing further: the sections
                    // keep their current visibility and the empty message is not updated.
                    if (managerGeneralResponse != null) {
                        // For each group, a non-empty array replaces the held list and shows its
                        // section. An empty or missing array only hides the section; the list
                        // itself is left as it was.
                        if (managerGeneralResponse.getUserNotifications() != null && managerGeneralResponse.getUserNotifications().size() > 0) {
                            mAdminServiceRequestList.clear();
                            mAdminServiceRequestList.addAll(managerGeneralResponse.getUserNotifications());

                            lnrAdminServiceRequestMain.setVisibility(View.VISIBLE);
                            setAdminRequest();
                        } else {
                            lnrAdminServiceRequestMain.setVisibility(View.GONE);
                        }

                        if (managerGeneralResponse.getWashroomNotifications() != null && managerGeneralResponse.getWashroomNotifications().size() > 0) {
                            mWashroomNotificationList.clear();
                            mWashroomNotificationList.addAll(managerGeneralResponse.getWashroomNotifications());

                            lnrWashroomNotificationMain.setVisibility(View.VISIBLE);
                            setWashroomNotification();
                        } else {
                            lnrWashroomNotificationMain.setVisibility(View.GONE);
                        }

                        if (managerGeneralResponse.getQr_code_notifications() != null && managerGeneralResponse.getQr_code_notifications().size() > 0) {
                            mQrCodeNotificationList.clear();
                            mQrCodeNotificationList.addAll(managerGeneralResponse.getQr_code_notifications());

                            lnrQRCodeNotificationMain.setVisibility(View.VISIBLE);
                            setQRCodeNotification();
                        } else {
                            lnrQRCodeNotificationMain.setVisibility(View.GONE);
                        }

                        // The empty message shows only when today's tasks and every notification
                        // group have no rows.
                        if ((mTodayList == null || mTodayList.size() == 0) && (managerGeneralResponse.getUserNotifications() == null || managerGeneralResponse.getUserNotifications().size() == 0) && (managerGeneralResponse.getWashroomNotifications() == null || managerGeneralResponse.getWashroomNotifications().size() == 0)
                                && (managerGeneralResponse.getQr_code_notifications() == null || managerGeneralResponse.getQr_code_notifications().size() == 0)
                                && (managerGeneralResponse.getWork_order_notifications() == null || managerGeneralResponse.getWork_order_notifications().size() == 0)
                                && (managerGeneralResponse.getPest_control_notifications() == null || managerGeneralResponse.getPest_control_notifications().size() == 0)) {
                            // Hiding these two again covers today's section, which initView may
                            // have shown from local data. The admin section is already hidden at
                            // this point.
                            lnrTodaysTaskMain.setVisibility(View.GONE);
                            lnrAdminServiceRequestMain.setVisibility(View.GONE);
                            emptryView.setVisibility(View.VISIBLE);
                        } else {
                            // This check reads the response directly, not the held lists. Any
                            // non-empty group in this response therefore hides the empty message.
                            emptryView.setVisibility(View.GONE);
                        }

                        // The work order and pest control groups have no else branch. When the
                        // response leaves them empty, their sections keep whatever visibility they
                        // already had.
                        if (managerGeneralResponse.getWork_order_notifications() != null && managerGeneralResponse.getWork_order_notifications().size() > 0) {
                            mWorkorderNotificationList.clear();
                            mWorkorderNotificationList.addAll(managerGeneralResponse.getWork_order_notifications());

                            lnrWorkOrderMain.setVisibility(View.VISIBLE);
                            setWorkorderNotification();
                        }

                        if (managerGeneralResponse.getPest_control_notifications() != null && managerGeneralResponse.getPest_control_notifications().size() > 0) {
                            mPestControlNotificationList.clear();
                            mPestControlNotificationList.addAll(managerGeneralResponse.getPest_control_notifications());

                            lnrPestControlMain.setVisibility(View.VISIBLE);
                            setPestControlNotification();
                        }
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode get the connectivity toast. The
                    // screen then falls back to the held lists.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                        setUpSection();
                    } else {
                        // For any other failing status, the held lists are drawn first. Then the
                        // error body is parsed as a LoginResponse so its message can be shown as a
                        // toast. Any exception here, such as a read error, bad JSON or a null
                        // error body, is caught and printed, leaving the fallback sections in
                        // place.
                        try {
                            setUpSection();
                            Logger.e("@@@Unsuccessfull");
                            // string() reads the whole error body into memory. An empty body skips
                            // the toast.
                            String responceMessage = response.errorBody().string();
                            if (!TextUtils.isEmpty(responceMessage)) {
                                LoginResponse loginResponse = new Gson().fromJson(responceMessage, LoginResponse.class);
                                Toast.makeText(TodaysTaskListActivity.this, loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // Reached on transport or conversion errors. The same closing-activity guard applies,
            // then the held lists are drawn and the dialog is closed.
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (isFinishing())
                    return;
                setUpSection();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Redraws the admin request section from mAdminServiceRequestList. It is also called after a
     * removal in onActivityResult, where an emptied list hides the section and the loop adds no
     * rows.
     */
    private void setAdminRequest() {
        if (mAdminServiceRequestList.size() == 0) {
            lnrAdminServiceRequestMain.setVisibility(View.GONE);
        }

        lnrAdminServiceRequest.removeAllViews();
        for (int i = 0; i < mAdminServiceRequestList.size(); i++) {
            // pos is a per-iteration copy, and serviceRequest below is effectively final, so the
            // click listener captures this row's item. The number shown is pos + 1, so the third
            // item shows "3".
            int pos = i;
            AdminServiceRequestModel serviceRequest = mAdminServiceRequestList.get(pos);

            // The row is inflated with no parent, so the layout attributes on the root element of
            // row_reassign are not applied; it takes the container's default layout parameters
            // instead.
            View row = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_reassign, null, false);
            RelativeLayout relTemplateTask = (RelativeLayout) row.findViewById(R.id.relTemplateTask);

            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) row.findViewById(R.id.txtNumber);
            TextView txtAuthor = (TextView) row.findViewById(R.id.txtAuthor);
            ImageView imgView = (ImageView) row.findViewById(R.id.imgView);
            TextView txtStartDate = (TextView) row.findViewById(R.id.txtStartDate);
            TextView txtRequestType = (TextView) row.findViewById(R.id.txtRequestType);

            // Users for whom Preferences.isFacilityOps is true never see the request type line.
            // For everyone else it is shown.
            if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
                txtRequestType.setVisibility(View.GONE);
            } else {
                txtRequestType.setVisibility(View.VISIBLE);
            }

            txtTitle.setText(serviceRequest.getSubject());
            txtNumber.setText(String.valueOf(pos + 1));

            // divider placed after each row
            LayoutInflater minflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
            // A new divider is inflated for each row because a View can belong to only one parent.
            // Adding the same instance twice would throw.
            final LinearLayout lnrsectionseparator = (LinearLayout) minflater.inflate(R.layout.section_divider_no_dp, null); // Instance the section view

            // A null or empty frequency hides the label. The value "Urgent" in any letter case is
            // drawn red, for example "URGENT"; every other value is drawn gray.
            if (serviceRequest.getFrequency() != null && !TextUtils.isEmpty(serviceRequest.getFrequency())) {
                txtAuthor.setText(serviceRequest.getFrequency());

                if (serviceRequest.getFrequency().toLowerCase().equalsIgnoreCase("Urgent".toLowerCase())) {
                    txtAuthor.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_red, null));
                } else {
                    txtAuthor.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_editText, null));
                }
            } else {
                txtAuthor.setVisibility(View.GONE);
            }

            // When Constant.isDefaultID is set, the id is appended to the title. For example,
            // subject "Leak" with issue id 42 becomes "Leak 42".
            if (Constant.isDefaultID)
                txtTitle.setText(serviceRequest.getSubject() + " " + serviceRequest.getIssueId());

            // A null or empty request type is shown as "Cleaning".
            txtRequestType.setText(serviceRequest.getRequestType() != null && !TextUtils.isEmpty(serviceRequest.getRequestType()) ? serviceRequest.getRequestType() : "Cleaning");
            imgView.setVisibility(View.GONE);

            // Show start date in lower case
            if (serviceRequest.getStart_date() != null && !TextUtils.isEmpty(serviceRequest.getStart_date())) {
                String startDate = serviceRequest.getStart_date();
                txtStartDate.setText(startDate.toLowerCase());
            }

            // The model goes to the detail screen as an extra under its TAG_DATA key. The
            // onActivityResult branch for REQUEST_SERVICE_DETAIL expects the same key back.
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TodaysTaskListActivity.this, ServiceRequestDetailActivity.class);
                    intent.putExtra(ServiceRequestDetailActivity.TAG_DATA, serviceRequest);
                    startActivityForResult(intent, REQUEST_SERVICE_DETAIL);
                }
            });
            // Rows and dividers alternate in the container, so n items give 2n child views.
            // removeAllViews at the top clears both kinds.
            lnrAdminServiceRequest.addView(row);//finally add the row to the section layout
            lnrAdminServiceRequest.addView(lnrsectionseparator);
        }
    }

    /**
     * Redraws the pest control section from mPestControlNotificationList using the job order row
     * layout. On tap it opens PestControlActivity and waits for a result under
     * REQUEST_PESTCONTROL_DETAIL.
     */
    private void setPestControlNotification() {
        if (mPestControlNotificationList.size() == 0) {
            lnrPestControlMain.setVisibility(View.GONE);
        }

        lnrPestControl.removeAllViews();
        for (int i = 0; i < mPestControlNotificationList.size(); i++) {
            int pos = i;
            PestControlCreatedJobOrderModel pestControlJobOrder = mPestControlNotificationList.get(pos);

            View row = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_created_job_order, null, false);
            RelativeLayout relMain = (RelativeLayout) row.findViewById(R.id.relMain);
            TextView txtNumber = (TextView) row.findViewById(R.id.txtNumber);
            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            TextView txtCustomerName = (TextView) row.findViewById(R.id.txtCustomerName);
            TextView txtDate = (TextView) row.findViewById(R.id.txtDate);
            TextView txtTechnicianName = (TextView) row.findViewById(R.id.txtTechnicianName);
            TextView txtServiceNo = (TextView) row.findViewById(R.id.txtServiceNo);
            // The three action icons are looked up as AppCompatImageView but stored as ImageView,
            // because only setVisibility is needed below.
            ImageView imageViewEdit = (AppCompatImageView) row.findViewById(R.id.imageViewEdit);
            ImageView imageViewNew = (AppCompatImageView) row.findViewById(R.id.imageViewNew);
            ImageView imageViewDelete = (AppCompatImageView) row.findViewById(R.id.imageViewDelete);
            LinearLayout lnrApproveStatus = (LinearLayout) row.findViewById(R.id.lnrApproveStatus);

            // The white background is set in code for this row, not taken from the row layout.
            relMain.setBackgroundColor(getResources().getColor(R.color.white));
            txtTitle.setText(pestControlJobOrder.getMessr());
            txtNumber.setText(String.valueOf(pos + 1));

            String barcode = pestControlJobOrder.getServiceSheetNo();
            // A null or empty service sheet number is shown as "N/A".
            txtServiceNo.setText(barcode != null && !TextUtils.isEmpty(barcode) ? barcode.toString() : "N/A");

            // divider placed after each row
            LayoutInflater minflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
            final LinearLayout lnrsectionseparator = (LinearLayout) minflater.inflate(R.layout.section_divider_no_dp, null); // Instance the section view

            // A null or empty technician name hides the label rather than showing blank text.
            if (pestControlJobOrder.getTechnicianName() != null && !TextUtils.isEmpty(pestControlJobOrder.getTechnicianName()))
                txtTechnicianName.setText(pestControlJobOrder.getTechnicianName());
            else
                txtTechnicianName.setVisibility(View.GONE);

            if (Constant.isDefaultID)
                txtTitle.setText(pestControlJobOrder.getMessr() + " " + pestControlJobOrder.getId());

            txtCustomerName.setText(pestControlJobOrder.getCustomerName());

            // Edit, new and delete icons are hidden in this list; as in the job order list, only a
            // rejected order shows the approve status strip.
            imageViewEdit.setVisibility(View.GONE);
            imageViewNew.setVisibility(View.GONE);
            imageViewDelete.setVisibility(View.GONE);
            // Calling equalsIgnoreCase on the constant keeps a null approve status from throwing;
            // null simply hides the strip.
            lnrApproveStatus.setVisibility("Rejected".equalsIgnoreCase(pestControlJobOrder.getApprove_status()) ? View.VISIBLE : View.GONE);

            // Show the order date in the row
            if (pestControlJobOrder.getDate() != null && !TextUtils.isEmpty(pestControlJobOrder.getDate())) {
                String startDate = pestControlJobOrder.getDate();
                // The date is shown as received, without the lower-casing the other sections
                // apply.
                txtDate.setText(startDate);
            }

            // Besides the order, two boolean flags go to PestControlActivity: TAG_GET_FROM_UPDATE
            // is false and TAG_IS_EDIT is true. The order comes back under
            // TAG_PEST_CONTROL_JOBSITE_ORDER.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TodaysTaskListActivity.this, PestControlActivity.class);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, pestControlJobOrder);
                    intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
                    intent.putExtra(PestControlActivity.TAG_IS_EDIT, true);
                    startActivityForResult(intent, REQUEST_PESTCONTROL_DETAIL);
                }
            });
            lnrPestControl.addView(row);//finally add the row to the section layout
            lnrPestControl.addView(lnrsectionseparator);
        }
    }

    /**
     * Uses the same row layout as the admin requests, but the request type line is always hidden,
     * and a tap opens QRCodeTaskDetailActivity under REQUEST_QRCODE_TASK.
     */
    private void setQRCodeNotification() {
        if (mQrCodeNotificationList.size() == 0) {
            lnrQRCodeNotificationMain.setVisibility(View.GONE);
        }

        lnrQRCodeNotification.removeAllViews();
        for (int i = 0; i < mQrCodeNotificationList.size(); i++) {
            int pos = i;
            AdminServiceRequestModel serviceRequest = mQrCodeNotificationList.get(pos);

            View row = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_reassign, null, false);
            RelativeLayout relTemplateTask = (RelativeLayout) row.findViewById(R.id.relTemplateTask);

            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) row.findViewById(R.id.txtNumber);
            TextView txtAuthor = (TextView) row.findViewById(R.id.txtAuthor);
            ImageView imgView = (ImageView) row.findViewById(R.id.imgView);
            TextView txtStartDate = (TextView) row.findViewById(R.id.txtStartDate);
            TextView txtRequestType = (TextView) row.findViewById(R.id.txtRequestType);

            txtTitle.setText(serviceRequest.getSubject());
            txtNumber.setText(String.valueOf(pos + 1));
            txtRequestType.setVisibility(View.GONE);

            // divider placed after each row
            LayoutInflater minflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
            final LinearLayout lnrsectionseparator = (LinearLayout) minflater.inflate(R.layout.section_divider_no_dp, null); // Instance the section view

            // Frequency is handled the same way as in the admin rows: hidden when missing, red for
            // "Urgent" in any case, gray otherwise.
            if (serviceRequest.getFrequency() != null && !TextUtils.isEmpty(serviceRequest.getFrequency())) {
                txtAuthor.setText(serviceRequest.getFrequency());

                if (serviceRequest.getFrequency().toLowerCase().equalsIgnoreCase("Urgent".toLowerCase())) {
                    txtAuthor.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_red, null));
                } else {
                    txtAuthor.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_editText, null));
                }
            } else {
                txtAuthor.setVisibility(View.GONE);
            }

            if (Constant.isDefaultID)
                txtTitle.setText(serviceRequest.getSubject() + " " + serviceRequest.getIssueId());

            imgView.setVisibility(View.GONE);

            // Show start date in lower case
            if (serviceRequest.getStart_date() != null && !TextUtils.isEmpty(serviceRequest.getStart_date())) {
                String startDate = serviceRequest.getStart_date();
                txtStartDate.setText(startDate.toLowerCase());
            }

            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The returned extra is read back under QRCodeTaskDetailActivity.TAG_DATA and
                    // matched by issue id.
                    Intent intent = new Intent(TodaysTaskListActivity.this, QRCodeTaskDetailActivity.class);
                    intent.putExtra(QRCodeTaskDetailActivity.TAG_DATA, serviceRequest);
                    startActivityForResult(intent, REQUEST_QRCODE_TASK);
                }
            });
            lnrQRCodeNotification.addView(row);//finally add the row to the section layout
            lnrQRCodeNotification.addView(lnrsectionseparator);
        }
    }

    /**
     * Draws the local tasks loaded in initView. Unlike the other render methods, it has no
     * empty-list check, because its only caller runs it when the list is non-empty. Its rows have
     * no click listener.
     */
    private void setTodaysTask() {
        lnrTodaysTask.removeAllViews();
        for (int i = 0; i < mTodayList.size(); i++) {
            int pos = i;
            TaskListModel taskListModel = mTodayList.get(pos);
            View row = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_daily_task_list, null, false);

            RelativeLayout relTemplateTask = (RelativeLayout) row.findViewById(R.id.relTemplateTask);
            LinearLayout lnrSuperTask = (LinearLayout) row.findViewById(R.id.lnrSuperTask);
            TextView txtSuperTask = (TextView) row.findViewById(R.id.txtSuperTask);
            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            TextView txtTitleSub = (TextView) row.findViewById(R.id.txtTitleSub);
            TextView txtNumber = (TextView) row.findViewById(R.id.txtNumber);
            ImageView imgView = (ImageView) row.findViewById(R.id.imgView);

            // The image is made visible here but set to INVISIBLE further down, so it ends up
            // hidden while still taking up its space in the row.
            imgView.setVisibility(View.VISIBLE);

            // divider placed after each row
            LayoutInflater minflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
            final LinearLayout lnrsectionseparator = (LinearLayout) minflater.inflate(R.layout.section_divider_no_dp, null); // Instance the section view

            txtNumber.setText(String.valueOf(pos + 1));
            txtTitle.setText(taskListModel.getTask_name());

            // facility ops users don't see the request type
            if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
                // For other users the request type is added in parentheses, for example "Client
                // Service Request (T)" when the request type is T.
                txtSuperTask.setText("Client Service Request");
            } else {
                txtSuperTask.setText("Client Service Request (" + taskListModel.getRequestType() + ")");
            }

            // Frequency follows the same rule as the other sections, but here it fills
            // txtTitleSub.
            if (taskListModel.getFrequency() != null && !TextUtils.isEmpty(taskListModel.getFrequency())) {
                txtTitleSub.setText(taskListModel.getFrequency());

                if (taskListModel.getFrequency().toLowerCase().equalsIgnoreCase("Urgent".toLowerCase())) {
                    txtTitleSub.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_red, null));
                } else {
                    txtTitleSub.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_editText, null));
                }
            } else {
                txtTitleSub.setVisibility(View.GONE);
            }

            // When isDefaultID is set, the task id is appended to the task name.
            if (Constant.isDefaultID)
                txtTitle.setText(taskListModel.getTask_name() + " " + taskListModel.getTask_id());

            imgView.setVisibility(View.INVISIBLE);

            // only type 4 shows the super task line
            if (taskListModel.getType_id() == 1) {
                lnrSuperTask.setVisibility(View.GONE);
            }
            else if (taskListModel.getType_id() == 2) {
                lnrSuperTask.setVisibility(View.GONE);
            }
            else if (taskListModel.getType_id() == 3) {
                lnrSuperTask.setVisibility(View.GONE);
            }
            else if (taskListModel.getType_id() == 4) {
                lnrSuperTask.setVisibility(View.VISIBLE);
            } else {
                lnrSuperTask.setVisibility(View.GONE);
            }

            // Each task row is followed by its own divider, as in the other sections.
            lnrTodaysTask.addView(row);//finally add the row to the section layout
            lnrTodaysTask.addView(lnrsectionseparator);
        }
    }

    /**
     * Redraws every notification section from the held lists and hides any empty one. It is used
     * when offline and when the server call fails, so it shows the data already held rather than
     * fetching new data.
     */
    private void setUpSection() {

        if (mAdminServiceRequestList != null && mAdminServiceRequestList.size() > 0) {
            lnrAdminServiceRequestMain.setVisibility(View.VISIBLE);
            setAdminRequest();
        } else {
            lnrAdminServiceRequestMain.setVisibility(View.GONE);
        }

        if (mWashroomNotificationList != null && mWashroomNotificationList.size() > 0) {
            lnrWashroomNotificationMain.setVisibility(View.VISIBLE);
            setWashroomNotification();
        } else {
            lnrWashroomNotificationMain.setVisibility(View.GONE);
        }

        if (mQrCodeNotificationList != null && mQrCodeNotificationList.size() > 0) {
            lnrQRCodeNotificationMain.setVisibility(View.VISIBLE);
            setQRCodeNotification();
        } else {
            lnrQRCodeNotificationMain.setVisibility(View.GONE);
        }

        // Unlike the response handler, the fallback hides the work order and pest control sections
        // when their lists are empty.
        if (mWorkorderNotificationList != null && mWorkorderNotificationList.size() > 0) {
            lnrWorkOrderMain.setVisibility(View.VISIBLE);
            setWorkorderNotification();

        } else {
            lnrWorkOrderMain.setVisibility(View.GONE);
        }

        if (mPestControlNotificationList != null && mPestControlNotificationList.size() > 0) {
            lnrPestControlMain.setVisibility(View.VISIBLE);
            setPestControlNotification();
        } else {
            lnrPestControlMain.setVisibility(View.GONE);
        }

        // The fallback empty check looks only at today's tasks and the admin requests, so it can
        // show the empty message while other groups still have rows. This branch never hides the
        // message.
        if ((mTodayList == null || mTodayList.size() == 0) && (mAdminServiceRequestList == null || mAdminServiceRequestList.size() == 0)) {
            lnrTodaysTaskMain.setVisibility(View.GONE);
            lnrAdminServiceRequestMain.setVisibility(View.GONE);
            emptryView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Washroom rows show only the subject, the row number and the lower-cased creation time.
     * Author, image and request type are hidden, and no click listener is attached, so these rows
     * never return through onActivityResult.
     */
    private void setWashroomNotification() {
        if (mWashroomNotificationList.size() == 0) {
            lnrWashroomNotificationMain.setVisibility(View.GONE);
        }

        lnrWashroomNotification.removeAllViews();
        for (int i = 0; i < mWashroomNotificationList.size(); i++) {
            int pos = i;
            NotificationModel notificationModel = mWashroomNotificationList.get(pos);

            View row = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_reassign, null, false);
            RelativeLayout relTemplateTask = (RelativeLayout) row.findViewById(R.id.relTemplateTask);

            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) row.findViewById(R.id.txtNumber);
            TextView txtAuthor = (TextView) row.findViewById(R.id.txtAuthor);
            ImageView imgView = (ImageView) row.findViewById(R.id.imgView);
            TextView txtStartDate = (TextView) row.findViewById(R.id.txtStartDate);
            TextView txtRequestType = (TextView) row.findViewById(R.id.txtRequestType);

            txtRequestType.setVisibility(View.GONE);

            txtTitle.setText(notificationModel.getSubject());
            txtNumber.setText(String.valueOf(pos + 1));

            // divider placed after each row
            LayoutInflater minflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
            final LinearLayout lnrsectionseparator = (LinearLayout) minflater.inflate(R.layout.section_divider_no_dp, null); // Instance the section view

            txtAuthor.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);

            if (notificationModel.getCreatedAt() != null && !TextUtils.isEmpty(notificationModel.getCreatedAt())) {
                txtStartDate.setText(notificationModel.getCreatedAt().toLowerCase());
            }

            lnrWashroomNotification.addView(row);//finally add the row to the section layout
            lnrWashroomNotification.addView(lnrsectionseparator);
        }
    }

    /**
     * Redraws the work order section. Frequency is shown without the urgent colouring, and the
     * request type line holds the completion status instead.
     */
    private void setWorkorderNotification() {
        if (mWorkorderNotificationList.size() == 0) {
            lnrWorkOrderMain.setVisibility(View.GONE);
        }

        lnrWorkOrder.removeAllViews();
        for (int i = 0; i < mWorkorderNotificationList.size(); i++) {
            int pos = i;
            WorkOrder workOrder = mWorkorderNotificationList.get(pos);

            View row = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_reassign, null, false);
            RelativeLayout relTemplateTask = (RelativeLayout) row.findViewById(R.id.relTemplateTask);

            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) row.findViewById(R.id.txtNumber);
            TextView txtAuthor = (TextView) row.findViewById(R.id.txtAuthor);
            ImageView imgView = (ImageView) row.findViewById(R.id.imgView);
            TextView txtStartDate = (TextView) row.findViewById(R.id.txtStartDate);
            TextView txtRequestType = (TextView) row.findViewById(R.id.txtRequestType);

            txtTitle.setText(workOrder.getTask_name());
            txtNumber.setText(String.valueOf(pos + 1));

            // divider placed after each row
            LayoutInflater minflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
            final LinearLayout lnrsectionseparator = (LinearLayout) minflater.inflate(R.layout.section_divider_no_dp, null); // Instance the section view

            // Missing frequency hides the label. Any other value is shown in the layout's default
            // colour.
            if (workOrder.getFrequency() != null && !TextUtils.isEmpty(workOrder.getFrequency())) {
                txtAuthor.setText(workOrder.getFrequency());
            } else {
                txtAuthor.setVisibility(View.GONE);
            }

            if (Constant.isDefaultID)
                txtTitle.setText(workOrder.getTask_name() + " " + workOrder.getId());

            // The request type line is filled with the completion status, and its visibility is
            // left as the layout sets it.
            txtRequestType.setText(workOrder.getCompletion_status());
            imgView.setVisibility(View.GONE);

            // Show start date in lower case
            if (workOrder.getStart_date() != null && !TextUtils.isEmpty(workOrder.getStart_date())) {
                String startDate = workOrder.getStart_date();
                txtStartDate.setText(startDate.toLowerCase());
            }

            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order goes out under WorkOrderDetailActivity.TAG_DATA and is matched by
                    // getId when it comes back.
                    Intent intent = new Intent(TodaysTaskListActivity.this, WorkOrderDetailActivity.class);
                    intent.putExtra(WorkOrderDetailActivity.TAG_DATA, workOrder);
                    startActivityForResult(intent, REQUEST_WORKORDER_DETAIL);
                }
            });
            lnrWorkOrder.addView(row);//finally add the row to the section layout
            lnrWorkOrder.addView(lnrsectionseparator);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes anything. Each branch removes the first entry whose id equals the
        // returned one and redraws just that section. If no id matches, the list and the screen
        // stay the same. For example, ids [5, 7, 9] with 7 returned leave two rows, numbered 1 and
        // 2.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SERVICE_DETAIL) {
                AdminServiceRequestModel serviceRequest = (AdminServiceRequestModel) data.getExtras().getSerializable(ServiceRequestDetailActivity.TAG_DATA);
                if (serviceRequest != null) {
                    for (int i = 0; i < mAdminServiceRequestList.size(); i++) {
                        if (mAdminServiceRequestList.get(i).getIssueId() == serviceRequest.getIssueId()) {
                            // The break right after remove stops the loop before the shifted
                            // indices are visited, so at most one entry is removed.
                            mAdminServiceRequestList.remove(i);
                            setAdminRequest();
                            break;
                        }
                    }
                }
            } else if (requestCode == REQUEST_QRCODE_TASK) {
                // QR code tasks are matched by issue id, the same way as admin requests.
                AdminServiceRequestModel qrCodeTask = (AdminServiceRequestModel) data.getExtras().getSerializable(QRCodeTaskDetailActivity.TAG_DATA);
                if (qrCodeTask != null) {
                    for (int i = 0; i < mQrCodeNotificationList.size(); i++) {
                        if (mQrCodeNotificationList.get(i).getIssueId() == qrCodeTask.getIssueId()) {
                            mQrCodeNotificationList.remove(i);
                            setQRCodeNotification();
                            break;
                        }
                    }
                }
            }
            else if (requestCode == REQUEST_WORKORDER_DETAIL) {
                // Work orders are matched by getId, not by issue id.
                WorkOrder workOrder = (WorkOrder) data.getExtras().getSerializable(WorkOrderDetailActivity.TAG_DATA);
                if (workOrder != null) {
                    for (int i = 0; i < mWorkorderNotificationList.size(); i++) {
                        if (mWorkorderNotificationList.get(i).getId() == workOrder.getId()) {
                            mWorkorderNotificationList.remove(i);
                            setWorkorderNotification();
                            break;
                        }
                    }
                }
            } else if (requestCode == REQUEST_PESTCONTROL_DETAIL) {
                // When no intent comes back, this branch returns early with the list unchanged.
                if (data == null)
                    return;
                PestControlCreatedJobOrderModel order = (PestControlCreatedJobOrderModel) data.getExtras().getSerializable(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);
                if (order != null) {
                    for (int i = 0; i < mPestControlNotificationList.size(); i++) {
                        // The pest control order is matched by getId. After the last one is
                        // removed, the render call hides its section.
                        if (mPestControlNotificationList.get(i).getId() == order.getId()) {
                            mPestControlNotificationList.remove(i);
                            setPestControlNotification();
                            break;
                        }
                    }
                }
            }
        }
    }
}
