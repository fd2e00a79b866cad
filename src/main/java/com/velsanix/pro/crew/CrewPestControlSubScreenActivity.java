/*
 * Shows one category of a pest-control checklist, picked by index from a parcelable category list
 * passed in the intent, and lets the crew tick its options in a RecyclerView. The swipe button
 * checks the ticked options and writes them back into the list. It then opens either another
 * instance of this screen for the next index or, when the next category's id is -999, the crew
 * sub-form screen, forwarding the request, image list, job order, start time and flags each time.
 * Each screen finishes from onActivityResult and hands the list back to its caller, so the stack
 * of these screens closes one by one. A back press saves the current ticks and returns the list
 * the same way.
 */
package com.velsanix.pro.crew;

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

public class CrewPestControlSubScreenActivity extends BaseActivity {

    private TextView txtPestControTitle;
    private RecyclerView recyclerview;
    private Button btnSwipe;
    private TextView emptryView;

    private JobOrderAdapter mAdapter;
    /**
     * Holds every category, not only the shown one, so the whole list can be forwarded to the next
     * screen and returned to the caller; onCreate replaces it with the intent extra.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    public static String TAG_INDEX = "pest_control_list_index";
    /**
     * Position in pestControlList of the category shown here; the next screen in the chain
     * receives index + 1.
     */
    private int index = 0;
    private boolean isFromUpdate = false;
    private boolean isEdit = false;
    /**
     * Replaced in onCreate by the intent extra and never read here except to be passed on to the
     * next screen.
     */
    private RequestPestControl mRequest = new RequestPestControl();
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
    private PestControlCreatedJobOrderModel jobOrderModel;
    /**
     * Defaults to an empty string when the extra is absent, and is forwarded unchanged.
     */
    private String pest_control_start_time;
    private boolean form_f4_flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar("");
        // All intent reads and view setup share one try, so an exception from any read skips both
        // initView and initListener and is only printed.
        try {
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            index = getIntent().getExtras().getInt(TAG_INDEX, 0);
            isFromUpdate = getIntent().getExtras().getBoolean(PestControlActivity.TAG_GET_FROM_UPDATE, false);
            isEdit = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_EDIT, false);

            mRequest = (RequestPestControl) getIntent().getSerializableExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(CrewPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);
            pest_control_start_time = getIntent().getExtras().getString(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, "");
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);
            initView();
            initListener();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        emptryView.setText(getString(R.string.message_no_data));
        btnSwipe = (Button) findViewById(R.id.btnSwipe);


    }

    private void initListener() {

        // index must be a valid position in pestControlList, because the title and the adapter's
        // data both come from that entry.
        txtPestControTitle.setText(pestControlList.get(index).getCategoryName());
        // The adapter is built on the category's own options list, and the swipe and back handlers
        // later write mAdapter.getList() back into that same category.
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
        // onChanged fires only for whole-data changes such as notifyDataSetChanged, not for
        // item-range notifications, and not on registration, so the empty view keeps its layout
        // visibility until the first full change.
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

        LinearLayoutManager linearLayoutManager;
        //Linear Layout to List
        linearLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
        btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scans for the first option that is both marked as "other" and checked but has
                // null or blank text; for example, a checked "other" option holding "  " trims to
                // empty, the loop stops, and its option name goes into the toast.
                boolean isOther = false;
                String msg = "";
                if (mAdapter.getList().size() > 0) {
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        if (mAdapter.getList().get(i).isOther() && mAdapter.getList().get(i).isChecked()) {
                            if (mAdapter.getList().get(i).getOtherValue() == null || TextUtils.isEmpty(mAdapter.getList().get(i).getOtherValue().trim())) {
                                isOther = true;
                                msg = mAdapter.getList().get(i).getOptionName();
                                break;
                            }
                        }
                    }
                }

                // Leaves the screen unchanged so the crew can fill in the missing text before
                // moving on.
                if (isOther) {
                    Toast.makeText(CrewPestControlSubScreenActivity.this, "Please enter " + msg + " text", Toast.LENGTH_LONG).show();
                    return;
                }

                boolean validation_check = true;

                // Saves the current ticks into the category before validation, so the list
                // forwarded below carries them.
                pestControlList.get(index).setOptions(mAdapter.getList());

                // Categories whose id is -999 skip the compulsory check entirely.
                if (pestControlList.get(index).getCategoryId() != -999) {

                    // validation_check starts true, so a non-compulsory category always passes; a
                    // compulsory one passes only if at least one of its options is checked.
                    if (pestControlList.get(index).isCompulsory()) {
                        validation_check = false;
                        for (int j = 0; j < pestControlList.get(index).getOptions().size(); j++) {
                            if (pestControlList.get(index).getOptions().get(j).isChecked()) {
                                validation_check = true;
                                break;

                            }
                        }
                    }
                    if (!validation_check) {
                        Toast.makeText(CrewPestControlSubScreenActivity.this, "Please select at least one option for " + pestControlList.get(index).getCategoryName(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The category after this one decides where the flow goes, so this reads position
                // index + 1 of the list.
                if (pestControlList.get(index + 1).getCategoryId() != -999) {

                    // Stacks this same screen for the next category; REQUEST_SUB_LIST sends its
                    // result to the first branch of onActivityResult.
                    Intent in = new Intent(CrewPestControlSubScreenActivity.this, CrewPestControlSubScreenActivity.class);
                    in.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                    in.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    in.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                    in.putExtra(TAG_INDEX, index + 1);
                    in.putExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    in.putExtra(CrewPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    in.putParcelableArrayListExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    in.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                    in.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                    startActivityForResult(in, PestControlActivity.REQUEST_SUB_LIST);
                } else {
                    // The sub-form receives the whole list with the ticks for every category
                    // visited so far.
                    Intent in = new Intent(CrewPestControlSubScreenActivity.this, CrewPestControlSubFormActivity.class);
                    in.putParcelableArrayListExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                    in.putExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    in.putExtra(CrewPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    in.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    in.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                    in.putParcelableArrayListExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    in.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                    in.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                    startActivityForResult(in, PestControlActivity.REQUEST_SUB_FORM);
                }

            }
        });


    }

    /**
     * Runs the same "other" text check as the swipe button but not the compulsory check, so a back
     * press is held only while a checked "other" option has blank text.
     */
    private void onBackHandle() {

        boolean isOther = false;
        String msg = "";
        if (mAdapter.getList().size() > 0) {
            for (int i = 0; i < mAdapter.getList().size(); i++) {
                if (mAdapter.getList().get(i).isOther() && mAdapter.getList().get(i).isChecked()) {
                    if (mAdapter.getList().get(i).getOtherValue() == null || TextUtils.isEmpty(mAdapter.getList().get(i).getOtherValue().trim())) {
                        isOther = true;
                        msg = mAdapter.getList().get(i).getOptionName();
                        break;
                    }
                }
            }
        }

        if (isOther) {
            Toast.makeText(this, "Please enter " + msg + " text", Toast.LENGTH_LONG).show();
            return;
        }

        // Saves the ticks and returns the list and flags as RESULT_OK, so the caller keeps what
        // was entered here even on back.
        pestControlList.get(index).setOptions(mAdapter.getList());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
        intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
        setResult(RESULT_OK, intent);
        ActivityCompat.finishAfterTransition(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // A child list screen that returned RESULT_OK has finished its part, so its list replaces
        // this one's and is passed straight up before this screen also finishes.
        if (requestCode == PestControlActivity.REQUEST_SUB_LIST && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                pestControlList.clear();
                pestControlList = data.getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                setResult(RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(this);
            } else {
                // Without extras the result goes up with an empty intent, which the caller's own
                // REQUEST_SUB_LIST branch also takes as its no-extras case.
                setResult(RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            }


        } else if (requestCode == PestControlActivity.REQUEST_SUB_FORM) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            } else {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                setResult(RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(this);
            }
        }
    }

    /**
     * Routes the system back press through onBackHandle so the ticks are saved and the list is
     * returned.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    private JobOrderAdapter.OnItemClickListener onItemClickListener = new JobOrderAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View v, int viewType, OptionsModel model) {

        }

    };
}
