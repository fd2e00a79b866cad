/*
 * Shows the user's saved QI form drafts from the local database as a numbered list. A tapped draft
 * opens in the manager or the staff form screen, depending on the stored user type. onResume
 * reloads mFormList from DatabaseCommands and rebuilds the rows in setView, so returning from a
 * form always shows the current drafts. mFormList is public and static, so other code reads the
 * same list this screen last loaded.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.manager.ManagerMOEQIActivity;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.moe.MOEQIActivity;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

public class MOEQIActivityDraftList extends BaseActivity {

    /**
     * Request code for both form screens, checked in onActivityResult.
     */
    private static int REQUEST_QI=1;

    TextView emptyTextView;

    private LinearLayout lnrSubTasklayout;

    Button swipeButton;

    /**
     * Replaced by a new list on each onResume rather than refilled in place.
     */
    public static List<FormData> mFormList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sv_static_draft);
        actionBar();

        lnrSubTasklayout = (LinearLayout) findViewById(R.id.lnrCategory);
        swipeButton = (Button) findViewById(R.id.btnSwipe);
        emptyTextView = (TextView) findViewById(R.id.txtEmpty);
        swipeButton.setVisibility(View.GONE);


    }

    /**
     * Rebuilds every row from scratch, removing the old views first so repeated calls never
     * duplicate entries. Each row is followed by a divider view.
     */
    private void setView() {

        lnrSubTasklayout.removeAllViews();
        if (mFormList.size() > 0) {
            emptyTextView.setVisibility(View.GONE);

            for (int j = 0; j < mFormList.size(); j++) {

                // Copied into a final local so each click listener opens its own draft rather than
                // whatever the loop index holds later.
                final int position=j;
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_daily_task_complete_moe, null);
                RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
                LinearLayout lnrSuperTask = (LinearLayout) view.findViewById(R.id.lnrSuperTask);
                lnrSuperTask.setVisibility(View.GONE);
                TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                TextView txtCurrentTimeStamp = (TextView) view.findViewById(R.id.txtCurrentTimeStamp);
                TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
                ImageView imgView = (ImageView) view.findViewById(R.id.imgView);
                imgView.setVisibility(View.GONE);
                txtCurrentTimeStamp.setVisibility(View.VISIBLE);


                txtTitle.setText(mFormList.get(j).getFormName());
                // Shown numbers start at 1, so the first draft reads "1" and the tenth "10".
                txtNumber.setText("" + (j + 1));


                txtCurrentTimeStamp.setText(mFormList.get(j).getCreated_datetime());


                lnrSubTasklayout.addView(view);

                LinearLayout sectionDivier = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.section_divider_no_dp, null);
                lnrSubTasklayout.addView(sectionDivier);


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The user type is compared case-insensitively with CLIENT: a client opens
                        // ManagerMOEQIActivity and everyone else opens MOEQIActivity, both with
                        // the draft and the "Drafts" marker. getUserType must not return null
                        // here.
                        if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("CLIENT".toLowerCase().toString())){
                            Intent intent1 = new Intent(getApplicationContext(), ManagerMOEQIActivity.class);
                            intent1.putExtra(MOEQIActivity.TAG_DATA, mFormList.get(position));
                            intent1.putExtra(ManagerMOEQIActivity.TAG_DRAFT_KEY,"Drafts");
                            startActivityForResult(intent1, REQUEST_QI);
                        }else {
                            Intent intent1 = new Intent(getApplicationContext(), MOEQIActivity.class);
                            intent1.putExtra(MOEQIActivity.TAG_DATA, mFormList.get(position));
                            intent1.putExtra(MOEQIActivity.TAG_DRAFT_KEY,"Drafts");
                            startActivityForResult(intent1, REQUEST_QI);

                        }




                    }
                });


            }

        }else {

            emptyTextView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The old list is cleared and then replaced by the database result for the current user
        // id; setView then draws from the new list.
        mFormList.clear();
        mFormList = DatabaseCommands.getQIFormList(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));

        setView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful return redraws from the list in memory; onResume, which runs after this,
        // then reloads from the database and redraws again.
        if (requestCode == REQUEST_QI && resultCode == Activity.RESULT_OK) {
            setView();

        }
    }


}
