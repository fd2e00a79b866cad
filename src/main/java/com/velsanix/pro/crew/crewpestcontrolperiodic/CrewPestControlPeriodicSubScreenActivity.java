/*
 * Walks the user through a list of pest-control categories, one screen per category, and carries
 * the shared form state forward between screens. It reads the category list, the current index,
 * the request, the image list, the job order, the start time and a form flag from the intent
 * extras, then shows the current category's options in a RecyclerView. The button checks the
 * options, writes them back into the list, and starts either another copy of this screen for the
 * next index or the periodic sub form. Results come back up the chain of screens: each screen
 * finishes with RESULT_OK and passes the list, or an empty intent, to the screen that started it.
 */
package com.velsanix.pro.crew.crewpestcontrolperiodic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.PestControlSubFormActivity;
import com.velsanix.pro.PestControlSubScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.JobOrderAdapter;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;

import java.util.ArrayList;

public class CrewPestControlPeriodicSubScreenActivity extends BaseActivity {

    private JobOrderAdapter mAdapter;
    /**
     * Holds every category, but this screen edits only the entry at index; the whole list is
     * passed on to the next screen and back to the caller.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * Position of the category shown here; the next screen gets index + 1.
     */
    private int index = 0;
    private TextView txtPestControTitle, emptryView;
    private RecyclerView recyclerview;
    /**
     * Passed to the adapter and forwarded unchanged to every screen and result.
     */
    private boolean isFromUpdate = false;
    /**
     * The request, image list, job order, start time and form flag are not changed here; they are
     * only passed on to the next screen or the form.
     */
    private RequestPestControl mRequest = new RequestPestControl();
    private Button btnSwipe;
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
    private PestControlCreatedJobOrderModel jobOrderModel;
    private String pest_control_start_time;
    private boolean form_f4_flag = false;

    /**
     * These keys are used both to read this screen's extras and to write the extras and results it
     * hands on.
     */
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    public static String TAG_INDEX = "pest_control_list_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar("");
        // If reading the extras or building the views throws, the stack trace is printed and the
        // remaining setup steps are skipped.
        try {
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            // With no index extra the first category is shown.
            index = getIntent().getExtras().getInt(TAG_INDEX, 0);
            isFromUpdate = getIntent().getExtras().getBoolean(CrewPestControlPeriodicActivity.TAG_GET_FROM_UPDATE, false);
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);
            pest_control_start_time = getIntent().getExtras().getString(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, "");
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);
            // initView must run first because initListener uses the view fields it assigns.
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initListener() {

        // The title and the adapter's options both come from the category at index.
        txtPestControTitle.setText(pestControlList.get(index).getCategoryName());

        mAdapter = new JobOrderAdapter(VelsaNixApp.getAppContext(), pestControlList.get(index).getOptions(), onItemClickListener, isFromUpdate);
        mAdapter.setLoadMoreListener(new JobOrderAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        // Switches between the empty message and the list; it reacts only to onChanged, which
        // RecyclerView calls for whole-data-set changes and not for item-range notifications.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + mAdapter.getItemCount());

                if (mAdapter.getItemCount() == 0) {

                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);

                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(llm);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finds the first checked "other" option whose text is null or only whitespace.
                // For example, a checked option named "Other" holding "  " shows "Please enter
                // Other text", and nothing is saved or launched.
                boolean is_other = false;
                String optionTitle = "";
                //Every checked "other" option needs its text filled in
                if (mAdapter.getList().size() > 0) {
                    for (int j = 0; j < mAdapter.getList().size(); j++) {
                        if (mAdapter.getList().get(j).isOther() && mAdapter.getList().get(j).isChecked()) {
                            String text = mAdapter.getList().get(j).getOtherValue();

                            if (text == null || TextUtils.isEmpty(text.trim())) {
                                optionTitle = mAdapter.getList().get(j).getOptionName();
                                is_other = true;
                                break;
                            }

                        }
                    }
                }

                if (is_other) {
                    Toast.makeText(CrewPestControlPeriodicSubScreenActivity.this, "Please enter " + optionTitle + " text", Toast.LENGTH_LONG).show();
                    return;
                }

                // Saves the edited options into the list before the compulsory check, so that
                // check reads the user's current selections.
                pestControlList.get(index).setOptions(mAdapter.getList());

                boolean isDataMissing = false;

                // Entries whose category id is -999 skip the compulsory check.
                if (pestControlList.get(index).getCategoryId() != -999) {
                    boolean isValid = true;
                    if (pestControlList.get(index).isCompulsory()) {
                        isValid = false;
                        // Stops at the first checked option. For options [unchecked, checked], i=0
                        // gives false and i=1 gives true, then the loop breaks. With an empty
                        // option list, isValid stays false, so a compulsory category blocks the
                        // user.
                        for (int i = 0; i < pestControlList.get(index).getOptions().size(); i++) {
                            isValid = pestControlList.get(index).getOptions().get(i).isChecked();
                            if (isValid) {
                                break;
                            }
                        }
                    }

                    if (!isValid) {
                        Toast.makeText(CrewPestControlPeriodicSubScreenActivity.this, "Please select at least one option for " + pestControlList.get(index).getCategoryName(), Toast.LENGTH_LONG).show();
                        isDataMissing = true;
                    }
                }

                if (isDataMissing) {
                    return;
                }

                // The entry after the current one decides the route. Say index is 2: if entry 3
                // has id -999, the sub form opens; otherwise another copy of this screen opens for
                // index 3.
                if (pestControlList.get(index + 1).getCategoryId() != -999) {

                    // Forwards every value this screen received, so the next copy rebuilds the
                    // same state at the next index.
                    Intent i = new Intent(CrewPestControlPeriodicSubScreenActivity.this, CrewPestControlPeriodicSubScreenActivity.class);
                    i.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                    i.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    i.putExtra(TAG_INDEX, index + 1);
                    i.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    i.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    i.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    i.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                    i.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                    startActivityForResult(i, PestControlActivity.REQUEST_SUB_LIST);
                } else {
                    // The form gets the list, request and images under its own key constants, plus
                    // the same job order, update flag, start time and form flag.
                    Intent i = new Intent(CrewPestControlPeriodicSubScreenActivity.this, CrewPestControlPeriodicSubFormActivity.class);
                    i.putParcelableArrayListExtra(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                    i.putExtra(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    i.putExtra(CrewPestControlPeriodicActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    i.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    i.putParcelableArrayListExtra(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    i.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                    i.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                    startActivityForResult(i, PestControlActivity.REQUEST_SUB_FORM);
                }


            }
        });

    }

    private void initView() {
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        emptryView.setText(getString(R.string.message_no_data));
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
    }

    private JobOrderAdapter.OnItemClickListener onItemClickListener = new JobOrderAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, OptionsModel obj) {

        }
    };

    /**
     * Does the same "other"-text check as the button, but no compulsory check. It saves the
     * current options and returns the updated list to the caller as RESULT_OK.
     */
    private void onBackHandle() {

        boolean is_other = false;
        String optionTitle = "";
        //Every checked "other" option needs its text filled in
        if (mAdapter.getList().size() > 0) {
            for (int j = 0; j < mAdapter.getList().size(); j++) {
                if (mAdapter.getList().get(j).isOther() && mAdapter.getList().get(j).isChecked()) {
                    String text = mAdapter.getList().get(j).getOtherValue();
                    if (text == null || TextUtils.isEmpty(text.trim())) {
                        optionTitle = mAdapter.getList().get(j).getOptionName();
                        is_other = true;
                        break;
                    }

                }
            }
        }

        if (is_other) {
            Toast.makeText(CrewPestControlPeriodicSubScreenActivity.this, "Please enter " + optionTitle + " text", Toast.LENGTH_LONG).show();
            return;
        }

        pestControlList.get(index).setOptions(mAdapter.getList());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
        intent.putExtra(CrewPestControlPeriodicActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        setResult(RESULT_OK, intent);
        ActivityCompat.finishAfterTransition(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A non-OK result from the next screen is ignored, so this screen stays open.
        if (requestCode == PestControlActivity.REQUEST_SUB_LIST && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                // The list is replaced with the one returned by the next screen, which holds that
                // screen's edits too, and it is then passed up unchanged.
                pestControlList.clear();
                pestControlList = data.getParcelableArrayListExtra(PestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                setResult(RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(this);
            } else {
                // With no extras, this screen finishes with an empty intent, so its caller also
                // takes this branch and the chain of screens closes one by one.
                setResult(RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            }

        } else if (requestCode == PestControlActivity.REQUEST_SUB_FORM) {

            // When the form finishes OK, this screen finishes with an empty intent; each earlier
            // screen then gets a REQUEST_SUB_LIST result with null extras and finishes too.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            } else {
                // Any other form result still reports RESULT_OK but hands back this screen's list,
                // so the caller keeps the saved options.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                setResult(RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(this);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back goes through onBackHandle, so a blank "other" text keeps the user on the screen
        // instead of closing it.
        onBackHandle();
    }
}
