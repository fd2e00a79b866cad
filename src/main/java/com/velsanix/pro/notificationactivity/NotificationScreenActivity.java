/*
 * Routes a notification to its screen. onCreate reads the NotificationModel from the launching
 * intent and matches its type without regard to case. Four types show a dialog fragment over the
 * splash layout, created with the back-to-finish flag so that closing the dialog finishes this
 * activity. The pest control and QR code types start a detail activity with an id parsed from the
 * task id, then finish at once. onResume then strips the model extra from the held intent.
 */
package com.velsanix.pro.notificationactivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.QRCodeTaskDetailActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.model.manager.AdminServiceRequestModel;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.pestcontrolperiodic.PestControlPeriodicActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;

public class NotificationScreenActivity extends FragmentActivity {
	private NotificationModel model;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Logger.e("@@@ TEST1");
		// Without extras the activity only shows the splash layout.
		if (getIntent().getExtras() != null) {
			try {
				model = (NotificationModel) getIntent().getExtras().getSerializable(Constant.NOTIFICATION_SUPERTASK);
				// A missing model, a null type or an extra of another class throws here and is
				// caught, and the activity finishes; a type that matches no branch also finishes
				// it.
				if (model.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
					DialogFragment fragment = new NotificationSuperTaskAcceptDialogActivity();
					fragment = NotificationSuperTaskAcceptDialogActivity.newInstance(model, true);
					if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
						fragment.getDialog().dismiss();
					}
					// The activity stays open under the dialog; the fragment finishes it on close
					// because the flag passed above is true.
					fragment.show(getSupportFragmentManager(), "SuperTask Crew Notification Accept");
				} else if (model.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created") || model.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_assigned")) {
					DialogFragment fragment = new NotificationAdminServiceRequestFragment();
					fragment = NotificationAdminServiceRequestFragment.newInstance(model, true);
					if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
						fragment.getDialog().dismiss();
					}
					fragment.show(getSupportFragmentManager(), "Admin service request created");
				} else if (model.getNotification_type().toLowerCase().equalsIgnoreCase("create_dashboard_job_order")) {
					DialogFragment fragment = new NotificationNewJobOrderCreateActivity();
					// Opens the job order dialog, which fetches the job by the notification's job
					// order id.
					fragment = NotificationNewJobOrderCreateActivity.newInstance(model,true);
					if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
						fragment.getDialog().dismiss();
					}
					fragment.show(getSupportFragmentManager(), "Create new job order notification");
				} else if (model.getNotification_type().toLowerCase().equalsIgnoreCase("create_workorder")) {
					DialogFragment fragment = new NotificationCreateWorkOrderFragment();
					fragment = NotificationCreateWorkOrderFragment.newInstance(model,true);
					if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
						fragment.getDialog().dismiss();
					}
					fragment.show(getSupportFragmentManager(), "Create work order notification");
				} else if (model.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reject")) {
					PestControlCreatedJobOrderModel jobSite_data = new PestControlCreatedJobOrderModel();
					// Rejected and reassigned jobs open the same periodic screen with only the id
					// set; a task id that is not a number throws and is caught, so nothing opens.
					jobSite_data.setId(Long.parseLong(model.getTask_id()));
					Intent i = new Intent(this, PestControlPeriodicActivity.class);
					i.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobSite_data);
					i.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
					startActivity(i);
					// Finishing removes this routing screen, so going back skips it.
					finish();
				} else if (model.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reassign")) {
					PestControlCreatedJobOrderModel jobSite_data = new PestControlCreatedJobOrderModel();
					jobSite_data.setId(Long.parseLong(model.getTask_id()));
					Intent i = new Intent(this, PestControlPeriodicActivity.class);
					i.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobSite_data);
					i.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
					startActivity(i);
					finish();
				} else if (model.getNotification_type().toLowerCase().equalsIgnoreCase("qr_code_task_created")) {
					AdminServiceRequestModel datas = new AdminServiceRequestModel();
					// The task id is parsed as an int; text that is not a number or is out of int
					// range throws and is caught.
					datas.setIssueId(Integer.parseInt(model.getTask_id()));
					Intent in = new Intent(this, QRCodeTaskDetailActivity.class);
					in.putExtra(QRCodeTaskDetailActivity.TAG_DATA, datas);
					startActivity(in);
					finish();
				} else {
					finish();
				}
			}catch (Exception e){
				e.printStackTrace();
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e("@@@ Resume TEST2");
		try {
			Intent mIntent = getIntent();
			// A missing extras bundle throws a NullPointerException here, which the catch
			// swallows.
			model = (NotificationModel) getIntent().getExtras().getSerializable(Constant.NOTIFICATION_SUPERTASK);
			if (model != null) {
				Logger.e("@@@ if key");
				model = null;
				// Removes the model after onCreate has used it, so later reads of this activity's
				// intent find no notification.
				mIntent.removeExtra(Constant.NOTIFICATION_SUPERTASK);
				setIntent(mIntent);
			} else {
				Logger.e("@@@ else key");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
