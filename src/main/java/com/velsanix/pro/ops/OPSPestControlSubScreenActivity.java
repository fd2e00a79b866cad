/*
 * Walks the user through a list of pest control categories, one screen per category, showing the
 * options of the category at the current index in a recycler list. The swipe button and the back
 * key both first check that every checked option marked as other has text. The swipe button then
 * saves the options into the list and opens either another instance of this screen for the next
 * index or the sub form. When a later screen or the sub form returns, this screen finishes at once
 * and passes the list back, so the whole chain of screens closes in reverse order.
 */
package com.velsanix.pro.ops;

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

public class OPSPestControlSubScreenActivity extends BaseActivity {

    /**
     * Extra keys; TAG_PEST_CONTROL_LIST also names the list in the result intent sent back to the
     * caller.
     */
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    public static String TAG_INDEX = "pest_control_list_index";

    /**
     * Shared category list, replaced in onCreate by the one received from the caller and handed on
     * unchanged in size to every later screen.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * Position in pestControlList whose options this screen shows; each forward step starts a new
     * instance with index + 1.
     */
    private int index = 0;

    private boolean isFromUpdate = false;

    private Button btnSwipe;
    private TextView txtPestControTitle;

    /**
     * The request and image list arrive through the intent and are only forwarded to the next
     * screen or the sub form, never edited here.
     */
    private RequestPestControl mRequest = new RequestPestControl();
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
    private PestControlCreatedJobOrderModel jobOrderModel;
    private boolean form_f4_flag = false;

    private JobOrderAdapter.OnItemClickListener onItemClickListener = new JobOrderAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, OptionsModel saveUserInfoData) {
        }
    };

    private RecyclerView recyclerview;
    private JobOrderAdapter mAdapter;
    private TextView emptryView;


    /**
     * Binds the category at index to the title and list; it needs the views from initView, so it
     * must run after it.
     */
    private void initListener() {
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


        // onChanged fires only for full data-set change notifications, so the empty-view toggle
        // reacts to those and not to the initial setAdapter.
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
            public void onClick(View v) {

                // Finds the first checked option flagged as other whose text is null or blank
                // after trimming; e.g. a checked option "Other" holding "  " stops the loop and
                // shows "Please enter Other text".
                boolean flag = false;
                String name = "";
                if (mAdapter.getList().size() > 0) {
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        if (mAdapter.getList().get(i).isOther() && mAdapter.getList().get(i).isChecked()) {
                            String txt = mAdapter.getList().get(i).getOtherValue();
                            if (txt == null || TextUtils.isEmpty(txt.trim())) {
                                flag = true;
                                name = mAdapter.getList().get(i).getOptionName();
                                break;
                            }
                        }
                    }
                }
                if (flag) {
                    Toast.makeText(OPSPestControlSubScreenActivity.this, "Please enter " + name + " text", Toast.LENGTH_LONG).show();
                } else {
                    // Writes the adapter's options back into the current category before the list
                    // travels on, so later screens and results carry this screen's choices.
                    pestControlList.get(index).setOptions(mAdapter.getList());
                    // Assumes an entry exists at index + 1; an id of -999 there opens the sub
                    // form, any other id opens this screen again for index + 1.
                    if (pestControlList.get(index + 1).getCategoryId() == -999L) {
                        Intent subFormIntent = new Intent(OPSPestControlSubScreenActivity.this, OPSPestControlSubFormActivity.class);
                        subFormIntent.putParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        subFormIntent.putExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                        subFormIntent.putExtra(OPSPestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                        subFormIntent.putParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        subFormIntent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        // The request code tells onActivityResult whether the sub form or another
                        // list screen replied.
                        startActivityForResult(subFormIntent, OPSPestControlActivity.REQUEST_SUB_FORM);
                    } else {
                        Intent subListIntent = new Intent(OPSPestControlSubScreenActivity.this, OPSPestControlSubScreenActivity.class);
                        subListIntent.putParcelableArrayListExtra(OPSPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        subListIntent.putExtra(OPSPestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                        subListIntent.putExtra(OPSPestControlSubScreenActivity.TAG_INDEX, index + 1);
                        subListIntent.putExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
                        subListIntent.putParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        subListIntent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        startActivityForResult(subListIntent, OPSPestControlActivity.REQUEST_SUB_LIST);
                    }
                }
            }
        });
    }

    private void initView() {
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        // The empty view always shows the no-data message string.
        emptryView.setText(getString(R.string.message_no_data));
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
    }

    /**
     * Same validation as the swipe button; on failure the screen stays open, on success the edited
     * list goes back to the previous screen with RESULT_OK.
     */
    private void onBackHandle() {
        boolean flag = false;
        String name = "";
        if (mAdapter.getList().size() > 0) {
            for (int i = 0; i < mAdapter.getList().size(); i++) {
                if (mAdapter.getList().get(i).isOther() && mAdapter.getList().get(i).isChecked()) {
                    String txt = mAdapter.getList().get(i).getOtherValue();
                    if (txt == null || TextUtils.isEmpty(txt.trim())) {
                        flag = true;
                        name = mAdapter.getList().get(i).getOptionName();
                        break;
                    }
                }
            }
        }
        if (flag) {
            Toast.makeText(OPSPestControlSubScreenActivity.this, "Please enter " + name + " text", Toast.LENGTH_LONG).show();
        } else {
            pestControlList.get(index).setOptions(mAdapter.getList());
            Intent mIntent = new Intent();
            mIntent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
            mIntent.putExtra(OPSPestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
            setResult(RESULT_OK, mIntent);
            ActivityCompat.finishAfterTransition(this);
        }
    }


    @Override
    public void onBackPressed() {
        // super is never called, so back only closes the screen through onBackHandle once
        // validation passes.
        onBackHandle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar("");

        // If reading any extra or building the views throws, the stack trace is printed and
        // initView and initListener may be skipped, leaving the screen without listeners.
        try {

            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            index = getIntent().getExtras().getInt(TAG_INDEX, 0);
            isFromUpdate = getIntent().getExtras().getBoolean(OPSPestControlActivity.TAG_GET_FROM_UPDATE, false);
            // The form request travels as a Serializable extra, while the lists travel as
            // Parcelable lists.
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);

            initView();
            initListener();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A later list screen finished with RESULT_OK: its list replaces this one and is passed
        // straight up, so edits made deeper in the chain reach the first screen. A non-OK result
        // from a list screen leaves this screen open.
        if (requestCode == OPSPestControlActivity.REQUEST_SUB_LIST && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                pestControlList.clear();
                pestControlList = data.getParcelableArrayListExtra(OPSPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);
                Intent mIntent = new Intent();
                mIntent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                mIntent.putExtra(OPSPestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                setResult(RESULT_OK, mIntent);
                ActivityCompat.finishAfterTransition(this);
            } else {
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                ActivityCompat.finishAfterTransition(this);
            }
        } else if (requestCode == OPSPestControlActivity.REQUEST_SUB_FORM) {
            // The sub form finished with RESULT_OK, so this screen closes with an empty result.
            if (resultCode == RESULT_OK) {
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                ActivityCompat.finishAfterTransition(this);
            } else {
                // Any other sub form result still returns RESULT_OK, but with the current list, so
                // the caller keeps the choices made so far.
                Intent mIntent = new Intent();
                mIntent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, pestControlList);
                mIntent.putExtra(OPSPestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
                setResult(RESULT_OK, mIntent);
                ActivityCompat.finishAfterTransition(this);
            }
        }
    }
}
