/*
 * Shows the options of one pest control category, chosen by an index into a category list passed
 * in through the launching Intent. onCreate reads the extras, then initView binds the views, and
 * initListener builds the adapter over the chosen category's options and wires the continue
 * button. Both that button and Back run onBackHandle. It blocks leaving while a checked other
 * option has no text; otherwise it writes the adapter's list into the category and returns
 * RESULT_OK with the whole list. onActivityResult finishes this screen for two request codes.
 */
package com.velsanix.pro.moe;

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
import com.velsanix.pro.PestControlSubScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.JobOrderAdapter;
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;

import java.util.ArrayList;

public class CheckListPestControlSubScreenActivity extends BaseActivity {
    /**
     * Extra key for the position of the category to show; onCreate falls back to 0 when it is
     * absent.
     */
    public static String TAG_INDEX = "pest_control_list_index";
    /**
     * Extra key for the parcelable category list, used both for the incoming list and for the list
     * returned as the result.
     */
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    private Button btnSwipe;
    private TextView emptryView;
    private int index;
    /**
     * Read from the update flag extra, false when absent, and passed unchanged to the adapter.
     */
    private boolean isFromUpdate;
    private JobOrderAdapter mAdapter;
    private JobOrderAdapter.OnItemClickListener onItemClickListener;
    private ArrayList<PestControlCategoryModel> pestControlList;
    private RecyclerView recyclerview;
    private TextView txtPestControTitle;

    public CheckListPestControlSubScreenActivity() {
        this.pestControlList = new ArrayList<>();
        this.index = 0;
        this.isFromUpdate = false;
        // Item clicks are ignored at this level; the result is built later from the adapter's list
        // in onBackHandle.
        this.onItemClickListener = new JobOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, OptionsModel optionsModel) {
            }
        };
    }

    private void initListener() {
        // Requires a non-null list and an index within its range; any exception thrown here
        // reaches the catch in onCreate, which leaves the screen without an adapter or listeners.
        this.txtPestControTitle.setText(((PestControlCategoryModel) this.pestControlList.get(this.index)).getCategoryName());
        this.mAdapter = new JobOrderAdapter(VelsaNixApp.getAppContext(), ((PestControlCategoryModel) this.pestControlList.get(this.index)).getOptions(), this.onItemClickListener, this.isFromUpdate);
        this.mAdapter.setLoadMoreListener(new JobOrderAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                CheckListPestControlSubScreenActivity.this.recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // onChanged fires only on full data-set changes, not on registration, so the first
        // visibility comes from the layout. After that, a count of 0 shows emptryView and hides
        // the list, and any other count does the reverse.
        this.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + CheckListPestControlSubScreenActivity.this.mAdapter.getItemCount());
                if (CheckListPestControlSubScreenActivity.this.mAdapter.getItemCount() == 0) {
                    CheckListPestControlSubScreenActivity.this.emptryView.setVisibility(View.VISIBLE);
                    CheckListPestControlSubScreenActivity.this.recyclerview.setVisibility(View.GONE);
                    return;
                }
                CheckListPestControlSubScreenActivity.this.emptryView.setVisibility(View.GONE);
                CheckListPestControlSubScreenActivity.this.recyclerview.setVisibility(View.VISIBLE);
            }
        });
        this.recyclerview.setLayoutManager(new LinearLayoutManager(VelsaNixApp.getAppContext()));
        this.recyclerview.setItemAnimator(new DefaultItemAnimator());
        this.recyclerview.setAdapter(this.mAdapter);
        // The continue button runs the same validation as Back, so both exits share one path.
        this.btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckListPestControlSubScreenActivity.this.onBackHandle();
            }
        });
    }

    private void initView() {
        this.txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        this.recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        this.emptryView = (TextView) findViewById(R.id.emptryView);
        this.emptryView.setText(getString(R.string.message_no_data));
        this.btnSwipe = (Button) findViewById(R.id.btnSwipe);
        this.btnSwipe.setText("CONTINUE >>   ");
    }

    /**
     * Validates the options, then returns the category list to the caller with RESULT_OK and
     * finishes with the exit transition.
     */
    private void onBackHandle() {
        String optionName = "";
        boolean missingOtherText;
        // A checked "other" option must have its text filled in
        if (this.mAdapter.getList().size() > 0) {
            missingOtherText = false;
            // Stops at the first checked other option whose text is null or only whitespace; for
            // example, a value of three spaces trims to empty and fails.
            for (int i = 0; i < this.mAdapter.getList().size(); i++) {
                if (((OptionsModel) this.mAdapter.getList().get(i)).isOther() && ((OptionsModel) this.mAdapter.getList().get(i)).isChecked()) {
                    String otherValue = ((OptionsModel) this.mAdapter.getList().get(i)).getOtherValue();
                    if (otherValue == null || TextUtils.isEmpty(otherValue.trim())) {
                        optionName = ((OptionsModel) this.mAdapter.getList().get(i)).getOptionName();
                        missingOtherText = true;
                        break;
                    }
                }
            }
        } else {
            missingOtherText = false;
        }
        // For an option named Others, the toast reads "Please enter Others text", and the screen
        // stays open so the user can fill it in.
        if (missingOtherText) {
            StringBuilder sb = new StringBuilder();
            sb.append("Please enter ");
            sb.append(optionName);
            sb.append(" text");
            Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        ((PestControlCategoryModel) this.pestControlList.get(this.index)).setOptions(this.mAdapter.getList());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, this.pestControlList);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onActivityResult(int i, int i2, @Nullable Intent intent) {
        // For REQUEST_SUB_LIST with OK, a result carrying extras replaces this list with the
        // returned one and forwards it; without extras, an empty RESULT_OK intent is sent. In both
        // cases this screen finishes.
        if (i == PestControlCheckListActivity.REQUEST_SUB_LIST && i2 == -1) {
            if (intent.getExtras() != null) {
                this.pestControlList.clear();
                this.pestControlList = intent.getParcelableArrayListExtra(PestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);
                Intent intent2 = new Intent();
                intent2.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, this.pestControlList);
                setResult(-1, intent2);
                ActivityCompat.finishAfterTransition(this);
                return;
            }
            setResult(-1, new Intent());
            ActivityCompat.finishAfterTransition(this);
        } else if (i == PestControlActivity.REQUEST_SUB_FORM) {
            // For REQUEST_SUB_FORM, OK sends back an empty intent. Any other result code returns
            // the current list, still under RESULT_OK.
            if (i2 == -1) {
                setResult(-1, new Intent());
                ActivityCompat.finishAfterTransition(this);
                return;
            }
            Intent intent3 = new Intent();
            intent3.putParcelableArrayListExtra(TAG_PEST_CONTROL_LIST, this.pestControlList);
            setResult(-1, intent3);
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same validation, so a missing other text keeps the user on this
        // screen.
        onBackHandle();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_pestcontrol_subscreen);
        actionBar("");
        // Extras are read inside the try; when there are no extras, getExtras() is null, and the
        // exception is printed instead of crashing.
        try {
            this.pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            this.index = getIntent().getExtras().getInt(TAG_INDEX, 0);
            this.isFromUpdate = getIntent().getExtras().getBoolean(PestControlActivity.TAG_GET_FROM_UPDATE, false);
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
