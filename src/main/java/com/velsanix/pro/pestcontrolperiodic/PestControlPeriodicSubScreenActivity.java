/*
 * Walks the user through a chain of option categories, one category per screen instance, with the
 * position carried in an index extra. Each instance shows the options of the category at that
 * index, and its Next button checks them, writes them back into the list and starts either another
 * instance for index + 1 or the periodic sub form once the next category has id -999. Results flow
 * back the same way: each instance finishes with RESULT_OK, handing the updated list, or an empty
 * intent once the form is done, to the screen that started it.
 */
package com.velsanix.pro.pestcontrolperiodic;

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
import com.velsanix.pro.adapter.JobOrderNfcLocationAdapter;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;

import java.util.ArrayList;

public class PestControlPeriodicSubScreenActivity extends BaseActivity {


    private TextView txtPestControTitle;

    private RecyclerView recyclerview;

    private TextView emptryView;

    /**
     * Full category list shared by every screen in the chain; only the entry at index is edited
     * here, and the whole list is forwarded and returned.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();

    /**
     * Extra keys under which the category list and the current position are passed to the next
     * instance and read back by this one.
     */
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    public static String TAG_INDEX = "pest_control_list_index";

    /**
     * Position in pestControlList of the category this screen shows; read from TAG_INDEX,
     * defaulting to 0.
     */
    private int index = 0;

    private Button btnSwipe;
    private boolean isFromUpdate = false;

    private JobOrderNfcLocationAdapter mAdapter;

    /**
     * The request, image list, job order and start time are not read here; they are only received
     * and forwarded to the next screen.
     */
    private RequestPestControl mRequest = new RequestPestControl();

    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();


    private PestControlCreatedJobOrderModel jobOrderModel;

    private String pest_control_start_time;


    /**
     * is_nfc and nfc_location are given to the adapter, while nfc_area and form_f4_flag are only
     * forwarded.
     */
    private boolean is_nfc = false

            ;

    private int nfc_location = 0, nfc_area = 0;

    private boolean form_f4_flag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar("");


        // Any exception while reading the extras, such as getExtras() returning null, is only
        // printed, and initView and initListener are then skipped, so the screen stays without a
        // title, list or button listener.
        try {
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            index = getIntent().getExtras().getInt(TAG_INDEX, 0);
            isFromUpdate = getIntent().getExtras().getBoolean(PestControlPeriodicActivity.TAG_GET_FROM_UPDATE, false);
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM);

            mRequestImageList = getIntent().getParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);

            pest_control_start_time = getIntent().getExtras().getString(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_START_TIME, "");

            is_nfc = getIntent().getExtras().getBoolean(PestControlPeriodicActivity.TAG_IS_NFC, false);

            nfc_location = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, 0);

            nfc_area = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, 0);

            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);


            // initView must run first, since initListener uses the views it looks up.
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

        // index must be a valid position in pestControlList, or this get throws before the list is
        // set up.
        txtPestControTitle.setText(pestControlList.get(index).getCategoryName());


        // The adapter receives the current category's options, the update and NFC flags, the
        // category id and nfc_location; its getList() is what is later checked and saved back.
        mAdapter = new JobOrderNfcLocationAdapter(VelsaNixApp.getAppContext(), pestControlList.get(index).getOptions(), onItemClickListener, isFromUpdate, is_nfc, pestControlList.get(index).getCategoryId(), nfc_location);
        mAdapter.setLoadMoreListener(new JobOrderNfcLocationAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {


                // Posts an empty task, so a load-more request from the adapter has no effect here.
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });

        // Swaps between the list and the empty-state text whenever the adapter reports a data set
        // change; attaching the adapter does not call this, so the first visibility comes from the
        // layout.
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());

        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        //swipe between parent view
        btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First check: an option that is both checked and marked as other needs a
                // non-blank other text, and whitespace-only text counts as blank. The first
                // failing option ends the scan and its name goes into the toast, so an option
                // named X gives "Please enter X text".
                String msg = "";
                boolean flag = false;
                if (mAdapter.getList().size() > 0) {
                    for (int countOptionIndex = 0; countOptionIndex < mAdapter.getList().size(); countOptionIndex++) {
                        if (mAdapter.getList().get(countOptionIndex).isOther() &&
                                mAdapter.getList().get(countOptionIndex).isChecked()) {
                            if (mAdapter.getList().get(countOptionIndex).getOtherValue() == null ||
                                    TextUtils.isEmpty(mAdapter.getList().get(countOptionIndex).getOtherValue().trim())) {
                                msg = mAdapter.getList().get(countOptionIndex).getOptionName();
                                flag = true;
                                break;
                            }
                        }
                    }

                }

                if (flag) {
                    Toast.makeText(PestControlPeriodicSubScreenActivity.this, "Please enter " + msg + " text", Toast.LENGTH_LONG).show();
                    return;
                }


                // validator carries two meanings: inside the loop 1 means a checked option was
                // found, after the if/else 1 means stop. A category id of -999 skips the whole
                // check and leaves it at 0.
                int validator = 0;
                // Options are saved into the list before the compulsory check, so the edits are
                // kept even when the check fails.
                pestControlList.get(index).setOptions(mAdapter.getList());
                if (pestControlList.get(index).getCategoryId() != -999L) {
                    // The loop stops at the first checked option: with options [unchecked,
                    // checked] validator goes 0 then 1. With no options the loop never runs and
                    // validator stays 0, so an empty compulsory category blocks Next.
                    if (pestControlList.get(index).isCompulsory()) {
                        for (int categoryIndex = 0; categoryIndex < pestControlList.get(index).getOptions().size(); categoryIndex++) {
                            if (pestControlList.get(index).getOptions().get(categoryIndex).isChecked()) {
                                validator = 1;
                                break;
                            } else {
                                validator = 0;
                            }
                        }
                    } else {
                        validator = 1;
                    }

                    // Flips the value: no checked option shows the toast and sets 1 to stop, while
                    // a found option sets 0 to go on.
                    if (validator == 0) {
                        Toast.makeText(PestControlPeriodicSubScreenActivity.this, "Please select at least one option for " + pestControlList.get(index).getCategoryName(), Toast.LENGTH_LONG).show();
                        validator = 1;
                    } else {
                        validator = 0;
                    }
                }


                if (validator == 1) {
                    return;
                }


                // a next category id of -999 leads to the sub form instead of another category screen
                if (pestControlList.get(index + 1).getCategoryId() != -999L) {
                    // The entry after the current one decides the target, so the list needs an
                    // entry at index + 1; this instance receives the same extras with the index
                    // moved on.
                    Intent intent = new Intent(PestControlPeriodicSubScreenActivity.this, PestControlPeriodicSubScreenActivity.class);
                    intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                    intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    intent.putExtra(TAG_INDEX, (index + 1));
                    intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    intent.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                    intent.putExtra(PestControlPeriodicActivity.TAG_IS_NFC, is_nfc);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, nfc_location);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, nfc_area);
                    intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);

                    // Started for REQUEST_SUB_LIST so the deeper screen's returned list reaches
                    // onActivityResult.
                    startActivityForResult(intent, PestControlActivity.REQUEST_SUB_LIST);
                } else {
                    Intent intent = new Intent(PestControlPeriodicSubScreenActivity.this, PestControlPeriodicSubFormActivity.class);
                    intent.putParcelableArrayListExtra(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                    intent.putExtra(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                    intent.putExtra(PestControlPeriodicActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                    intent.putParcelableArrayListExtra(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                    intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                    intent.putExtra(PestControlPeriodicActivity.TAG_IS_NFC, is_nfc);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, nfc_location);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, nfc_area);
                    intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);

                    // REQUEST_SUB_FORM marks the form's result, which onActivityResult handles
                    // apart from a category result.
                    startActivityForResult(intent, PestControlActivity.REQUEST_SUB_FORM);
                }


            }
        });


    }

    /**
     * Item clicks are ignored; option state is taken from the adapter's list when the screen is
     * left.
     */
    private JobOrderNfcLocationAdapter.OnItemClickListener onItemClickListener = new JobOrderNfcLocationAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position, OptionsModel viewModel) {


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A category result is only acted on with RESULT_OK; any other result code from a deeper
        // category screen leaves this screen open.
        if (requestCode == PestControlActivity.REQUEST_SUB_LIST && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                pestControlList.clear();
                // Replaces the list with the deeper screen's copy, read under
                // PestControlSubScreenActivity's key, and passes it up so each earlier screen
                // receives the latest selections.
                pestControlList = data.getParcelableArrayListExtra(PestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                setResult(RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(this);
            } else {
                // Without extras the result is still passed up as RESULT_OK, with an empty intent.
                setResult(RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            }
        } else if (requestCode == PestControlActivity.REQUEST_SUB_FORM) {
            // A finished form closes this screen too with an empty result, so the whole chain
            // unwinds back to its start.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            } else {
                // If the form returns without RESULT_OK, this screen still finishes, returning its
                // current list with RESULT_OK.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                setResult(RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(this);
            }
        }
    }

    /**
     * Back is routed through onBackHandle, which may refuse to close the screen.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }


    /**
     * Runs the same other-text check as Next but not the compulsory check, so a compulsory
     * category with nothing checked can still be left with Back.
     */
    private void onBackHandle() {
        //update selected item list of options into master list
        String msg = "";
        boolean flag = false;
        if (mAdapter.getList().size() > 0) {
            for (int countOptionIndex = 0; countOptionIndex < mAdapter.getList().size(); countOptionIndex++) {
                if (mAdapter.getList().get(countOptionIndex).isOther() &&
                        mAdapter.getList().get(countOptionIndex).isChecked()) {
                    if (mAdapter.getList().get(countOptionIndex).getOtherValue() == null ||
                            TextUtils.isEmpty(mAdapter.getList().get(countOptionIndex).getOtherValue().trim())) {
                        msg = mAdapter.getList().get(countOptionIndex).getOptionName();
                        flag = true;
                        break;
                    }
                }
            }

        }

        if (flag) {
            Toast.makeText(PestControlPeriodicSubScreenActivity.this, "Please enter " + msg + " text", Toast.LENGTH_LONG).show();
            return;
        }


        // Saves the adapter's options into the current entry so the returned list holds this
        // screen's selections.
        pestControlList.get(index).setOptions(mAdapter.getList());


        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
        intent.putExtra(PestControlPeriodicActivity.TAG_GET_FROM_UPDATE, isFromUpdate);

        // Always RESULT_OK, so a previous instance of this screen takes the returned list and
        // passes it further up.
        setResult(RESULT_OK, intent);
        ActivityCompat.finishAfterTransition(this);

    }


}
