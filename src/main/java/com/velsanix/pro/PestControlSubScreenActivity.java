/*
 * Walks the user through a pest-control checklist one category per screen. Each instance receives
 * the whole category list and the form state as intent extras, and shows the options of the
 * category at index in a RecyclerView. The swipe button validates those options, writes them back
 * into the list, and then starts either another instance of this screen for index + 1 or the sub
 * form. Every way out finishes with RESULT_OK, so each earlier instance sees that result in
 * onActivityResult and finishes too, and the chain of screens unwinds back to the activity that
 * opened the first one.
 */
package com.velsanix.pro;

import android.app.Activity;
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

import com.velsanix.pro.adapter.JobOrderNfcLocationAdapter;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
import com.velsanix.pro.pestcontrolperiodic.PestControlPeriodicActivity;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;

import java.util.ArrayList;
import java.util.List;

public class PestControlSubScreenActivity extends BaseActivity {
    /**
     * The complete category list, passed along whole from screen to screen; only the entry at
     * index is edited here, and it is returned in result intents so callers get the user's
     * choices.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    private JobOrderNfcLocationAdapter mAdapter;
    /*Intent Variable*/
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    /**
     * Extra key for the position of the category to display; each forward step passes the current
     * index plus one.
     */
    public static String TAG_INDEX = "pest_control_list_index";
    /**
     * Falls back to 0 when the intent carries no index extra.
     */
    private int index = 0;
    private boolean isFromUpdate = false;
    private boolean isEdit = false;

    /*ACTIVITY VIEW*/
    private TextView txtPestControTitle, emptryView;
    private RecyclerView recyclerview;
    private Button btnSwipe;

    /**
     * The request, image list, job order, start time, NFC values and F4 flag are only copied from
     * the incoming intent into both outgoing intents; only is_nfc and nfc_location are used here,
     * by the adapter.
     */
    private RequestPestControl mRequest = new RequestPestControl();
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
    private PestControlCreatedJobOrderModel jobOrderModel;
    private String pest_control_start_time;
    private boolean is_nfc = false;
    private int nfc_location = 0;
    private int nfc_area = 0;
    private boolean form_f4_flag = false;

    /**
     * Clicks need no handling here because the adapter's list is read back in full on swipe or
     * back.
     */
    private JobOrderNfcLocationAdapter.OnItemClickListener onItemClickListener = new JobOrderNfcLocationAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position, OptionsModel model) {

        }
    };

    /**
     * Uses the views found by initView, so it must run after it; binds the title and options of
     * the category at index.
     */
    private void initListener() {
        txtPestControTitle.setText(pestControlList.get(index).getCategoryName());
        // The adapter works on the current category's options, and getList() is later stored back
        // into that category with setOptions.
        mAdapter = new JobOrderNfcLocationAdapter(VelsaNixApp.getAppContext(),
                pestControlList.get(index).getOptions(), onItemClickListener, isFromUpdate, is_nfc, pestControlList.get(index).getCategoryId(),nfc_location);
        mAdapter.setLoadMoreListener(new JobOrderNfcLocationAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Runs only on a full data-set change, switching between the empty-state text and the
        // list; the observer is registered before setAdapter so it catches the first such change.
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

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        // Two checks must pass before moving on: checked "other" options need text, and compulsory
        // categories need at least one checked option.
        btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Check validations for selects options*/
                String optionName = "";
                // Stops at the first option that is an "other" entry, is checked, and has null or
                // blank trimmed text; for example a checked "Other" holding "  " shows "Please
                // enter Other text" and the screen stays.
                boolean optionIssue = false;
                List<OptionsModel> dataList = mAdapter.getList();
                if (dataList.size() > 0) {
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        if (mAdapter.getList().get(i).isOther()) {
                            if (mAdapter.getList().get(i).isChecked()) {
                                String value = mAdapter.getList().get(i).getOtherValue();
                                if (value == null || TextUtils.isEmpty(value.trim())) {
                                    optionName = mAdapter.getList().get(i).getOptionName();
                                    optionIssue = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (optionIssue) {
                    Toast.makeText(PestControlSubScreenActivity.this, "Please enter " + optionName + " text", Toast.LENGTH_LONG).show();
                    return;
                }
                /* End */

                //set modified list
                pestControlList.get(index).setOptions(mAdapter.getList());

                // The options were written back just above, so this check reads what the user
                // selected and not the list as it arrived.
                boolean choiceIssue = false;
                //a compulsory category needs at least one selected option
                if (pestControlList.get(index).getCategoryId() != -999) {
                    // The compulsory check is skipped entirely for the category with id -999.
                    boolean isAllNotSelect = true;
                    if (pestControlList.get(index).isCompulsory()) {
                        for (int i = 0; i < pestControlList.get(index).getOptions().size(); i++) {
                            if (pestControlList.get(index).getOptions().get(i).isChecked()) {
                                isAllNotSelect = false;
                                break;
                            }
                        }

                        if (isAllNotSelect) {
                            choiceIssue = true;
                        }
                    }

                    if (choiceIssue) {
                        Toast.makeText(PestControlSubScreenActivity.this, "Please select at least one option for " + pestControlList.get(index).getCategoryName(), Toast.LENGTH_LONG).show();
                    }
                }

                // Keeps the user on this screen after the toast; nothing is launched.
                if (choiceIssue) return;

                //a category id of -999 marks the entry that opens the sub form instead of another option screen
                if (pestControlList.get(index + 1).getCategoryId() != -999) {
                    // Reached when the next entry is a normal category, so the same screen opens
                    // again one step further; for example at index 2, if entry 3 has id 15 the
                    // next screen shows entry 3, and if entry 3 has id -999 the sub form opens
                    // instead. The list must hold an entry after index, since get(index + 1) is
                    // read without a size check.
                    Intent intent = new Intent(PestControlSubScreenActivity.this, PestControlSubScreenActivity.class);
                    intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                    intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                    // The only extra that differs from what this screen received, apart from the
                    // edited list.
                    intent.putExtra(TAG_INDEX, index + 1);
                    intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    intent.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME,pest_control_start_time);
                    intent.putExtra(PestControlPeriodicActivity.TAG_IS_NFC,is_nfc);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION,nfc_location);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA,nfc_area);
                    intent.putExtra(PestControlActivity.TAG_IS_FORM_F4,form_f4_flag);
                    // The request code selects the branch of onActivityResult that handles the
                    // return.
                    startActivityForResult(intent, PestControlActivity.REQUEST_SUB_LIST);
                } else {
                    // The sub form gets the same state as the next screen would, except the index.
                    Intent intent = new Intent(PestControlSubScreenActivity.this, PestControlSubFormActivity.class);
                    intent.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                    intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                    intent.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME,pest_control_start_time);
                    intent.putExtra(PestControlPeriodicActivity.TAG_IS_NFC,is_nfc);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION,nfc_location);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA,nfc_area);
                    intent.putExtra(PestControlActivity.TAG_IS_FORM_F4,form_f4_flag);
                    startActivityForResult(intent, PestControlActivity.REQUEST_SUB_FORM);
                }

            }
        });
    }

    /**
     * Must run before initListener, which reads every view assigned here.
     */
    private void initView() {
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        emptryView.setText(getString(R.string.message_no_data));
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar("");
        // Any exception while reading extras is printed and skips initView and initListener,
        // leaving the views and adapter unset; getExtras() is null when the intent carries no
        // extras at all.
        try {
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            index = getIntent().getExtras().getInt(TAG_INDEX, 0);

            isFromUpdate = getIntent().getExtras().getBoolean(PestControlActivity.TAG_GET_FROM_UPDATE, false);
            isEdit = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_EDIT, false);
            // getSerializableExtra returns null when the extra is absent, so mRequest can be null
            // and is forwarded that way.
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            jobOrderModel = (PestControlCreatedJobOrderModel)getIntent().getSerializableExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);
            // An empty string stands in when no start time was passed.
            pest_control_start_time = getIntent().getExtras().getString(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME,"");
            is_nfc = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_NFC,false);
            nfc_location = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION,0);
            nfc_area = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA,0);
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4,false);
            initView();
            initListener();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Validates the options and returns the updated list on back press*/
    private void onBackHandle() {
        /* Check validations for selects options*/
        String optionName = "";
        // Applies the same "other" text check as the swipe button but not the compulsory check, so
        // backing out with nothing selected is allowed while blank "other" text blocks it.
        boolean optionIssue = false;
        List<OptionsModel> dataList = mAdapter.getList();
        if (dataList.size() > 0) {
            for (int i = 0; i < mAdapter.getList().size(); i++) {
                if (mAdapter.getList().get(i).isOther()) {
                    if (mAdapter.getList().get(i).isChecked()) {
                        String value = mAdapter.getList().get(i).getOtherValue();
                        if (value == null || TextUtils.isEmpty(value.trim())) {
                            optionName = mAdapter.getList().get(i).getOptionName();
                            optionIssue = true;
                            break;
                        }
                    }
                }
            }
        }

        if (optionIssue) {
            Toast.makeText(PestControlSubScreenActivity.this, "Please enter " + optionName + " text", Toast.LENGTH_LONG).show();
            return;
        }
        /* End */

        pestControlList.get(index).setOptions(mAdapter.getList());
        // Returns RESULT_OK with the list, which the previous screen treats as a finished step and
        // passes further back.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
        intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
        setResult(Activity.RESULT_OK, intent);
        ActivityCompat.finishAfterTransition(PestControlSubScreenActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // With screens for indexes 0 to 3 open, a back press on 3 makes 2 finish with the list,
        // then 1, then 0, so the whole chain closes and the list reaches the first caller.
        if (requestCode == PestControlActivity.REQUEST_SUB_LIST && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                //replace the list with the updated one
                pestControlList.clear();
                // The returned list replaces this screen's list; clear() only empties the old list
                // object before the reference is swapped.
                pestControlList = data.getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                setResult(Activity.RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(PestControlSubScreenActivity.this);
            } else {
                // A result with no extras, like the one the sub form path sends, is passed up as
                // an empty RESULT_OK so every earlier screen also closes.
                setResult(Activity.RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(PestControlSubScreenActivity.this);
            }

        } else if (requestCode == PestControlActivity.REQUEST_SUB_FORM) {
            //returning from the sub form
            if (resultCode == Activity.RESULT_OK) {
                // A successful sub form finishes this screen with no extras, which earlier screens
                // handle in the branch with no extras and also finish.
                setResult(Activity.RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(PestControlSubScreenActivity.this);
            } else {
                //pass the current list back
                Intent intent = new Intent();
                // Any other result from the sub form, such as backing out of it, still reports
                // RESULT_OK, but with this screen's own list rather than anything the sub form
                // edited.
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
                setResult(Activity.RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(PestControlSubScreenActivity.this);
            }
        }
    }

    /**
     * super is not called, so the screen closes only through onBackHandle, and blank "other" text
     * keeps the user here.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }
}
