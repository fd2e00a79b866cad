/*
 * Binds a list of TaskDetailModel rows into a RecyclerView and reports row taps to the listener
 * passed at construction. onCreateViewHolder inflates a row, and onBindViewHolder hands the model
 * at that position to MyViewHolder.bind. bind fills the number, title, status icon, request type,
 * start date, assignee and frequency from the model and its custom fields. The position given to
 * the constructor only decides whether the status icon is shown. The adapter keeps a reference to
 * the caller's list, so callers change that list and then call notifyDataChanged.
 */
package com.velsanix.pro.adapter.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Context, listener, list and current position belong to each instance, so constructing a
 * second adapter leaves rows of the first bound to their own list and listener.
 */
public class ManagerSupertaskTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    OnItemClickListener itemClickListener;
    /**
     * Held by reference to the caller's list; a null list counts as zero rows in getItemCount.
     */
    private ArrayList<TaskDetailModel> mList ;
    /**
     * Only compared with -999 in bind; any other value shows the status icon.
     */
    private int currentPosition;
    /**
     * RecyclerView.Adapter's default getItemViewType returns 0 and is not overridden here, so
     * every row is TYPE_DATA.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    public ManagerSupertaskTaskAdapter(Context context, ArrayList<TaskDetailModel> list, OnItemClickListener itemClickListener, int position) {
        this.context = context;
        this.mList = list;
        this.itemClickListener = itemClickListener;
        currentPosition = position;
    }

    @Override
    public int getItemCount() {
        if (mList != null)
            return mList.size();
        else
            return 0;
    }

    public void notifyDataChanged() {
        // Rebinds every visible row, which also refreshes the positions captured by the row click
        // listeners.
        notifyDataSetChanged();
    }

    /**
     * The cast holds because onCreateViewHolder builds a MyViewHolder for type 0, and that is the
     * only type ever reported.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).bind(mList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            return new MyViewHolder(layoutInflater.inflate(R.layout.row_supertask_list, parent, false));

        } else {
            // Reached only for a non-zero view type, which this adapter never reports.
            return new LoadHolder(layoutInflater.inflate(R.layout.row_load, parent, false));
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped view, the adapter position as of the row's last bind, and that row's
         * model.
         */
        void onItemClick(View view, int position, TaskDetailModel model);
    }

    /**
     * Finds its views once when created; bind then overwrites their contents for each task the row
     * is reused for.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        private RelativeLayout relMain;
        private LinearLayout lnrSuperTask;
        private TextView txtTitle, txtRequestType, txtAuthor, txtStartDate;
        private TextView txtNumber, txtCategory;
        private ImageView imgView;

        public MyViewHolder(View itemView) {
            super(itemView);


            relMain = itemView.findViewById(R.id.relTemplateTask);
            lnrSuperTask = itemView.findViewById(R.id.lnrSuperTask);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtRequestType = (TextView) itemView.findViewById(R.id.txtRequestType);

            txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);


            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            // Made visible here, but bind sets the final visibility again from currentPosition.
            imgView.setVisibility(View.VISIBLE);

            txtCategory = itemView.findViewById(R.id.txtCategory);
        }

        void bind(final TaskDetailModel model, final int position) {


            // Shows a 1-based row number, so position 0 displays "1".
            txtNumber.setText(String.valueOf(position+1));

            txtTitle.setText(model.getSubject());
            if(Constant.isDefaultID){
                // When Constant.isDefaultID is set, the task id is appended after a space, e.g.
                // subject "Lobby" and id 42 give "Lobby 42".
                txtTitle.setText(""+model.getSubject()+" "+model.getTask_id());
            }

            // A position of -999 hides the status icon
            if(currentPosition==-999){
                imgView.setVisibility(View.INVISIBLE);
            }else {
                imgView.setVisibility(View.VISIBLE);

                if (model.getStatus() != null) {
                    // Both sides are lowercased, so "new", "NEW" and "New" all match the first
                    // branch.
                    if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("New".toLowerCase())) {
                        Logger.e("@@@@@@@@@@ ICON - NEW");
                        imgView.setImageResource(R.mipmap.select_icon);
                    } else if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("In Progress".toLowerCase())) {
                        imgView.setImageResource(R.mipmap.select_icon_arw);
                        Logger.e("@@@@@@@@@@ ICON - STATUS_IN_PROGRESS");
                    } else if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("Accepted".toLowerCase())) {
                        imgView.setImageResource(R.mipmap.select_icon_arw_);
                        Logger.e("@@@@@@@@@@ ICON - STATUS_ACCEPTED");
                    } else if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("Closed".toLowerCase())) {
                        imgView.setImageResource(R.mipmap.selected_icon);
                        Logger.e("@@@@@@@@@@ ICON - STATUS_CLOSED");
                    } else {
                        imgView.setImageResource(R.mipmap.select_icon);
                        Logger.e("@@@@@@@@@@ ICON - STATUS_DEFAULT _ NEW");
                    }
                } else {
                    imgView.setImageResource(R.mipmap.select_icon);
                    Logger.e("@@@@@@@@@@ ICON - STATUS_NULL _ NEW");
                }
            }



            // The super-task block is hidden on every bind.
            lnrSuperTask.setVisibility(View.GONE);

            String strRequestType = "";
            String strFrequency = "";
            String strCategory = "";
            String start_timestamp = "";

            // Picks three custom fields by name, ignoring case. If a name occurs more than once,
            // the last occurrence wins, and fields that are absent stay empty strings.
            if (model.getCustom_fields() != null) {
                for (int i = 0; i < model.getCustom_fields().size(); i++) {
                    if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("frequency")) {
                        strFrequency = model.getCustom_fields().get(i).getValue();
                    } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                        start_timestamp = model.getCustom_fields().get(i).getValue();
                    } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("RequestType")) {
                        strRequestType = model.getCustom_fields().get(i).getValue();
                    }
                }
            }

            String strAuthor = "N/A";
            // strCategory is the frequency value, or "N/A" when that field is missing or empty.
            if (strFrequency != null && !TextUtils.isEmpty(strFrequency)) {
                strCategory = strFrequency.toString();
            } else {
                strCategory = "N/A";
            }
            // Date and time are joined with a space, so a missing start_timestamp field leaves a
            // trailing space after the date.
            txtStartDate.setText(model.getStart_date() + " " + start_timestamp);

            // Facility-ops users do not see the request type, though its text is still set below.
            if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
                txtRequestType.setVisibility(View.GONE);
            } else {
                txtRequestType.setVisibility(View.VISIBLE);
            }

            // Falls back to "Cleaning" when the RequestType field is absent or empty.
            txtRequestType.setText(strRequestType != null && !TextUtils.isEmpty(strRequestType) ? strRequestType : "Cleaning");

            // With no assignee txtAuthor shows "N/A".
            if (model.getAssigned_to() != null) {
                strAuthor = model.getAssigned_to().getName();
                if (strAuthor != null && !TextUtils.isEmpty(strAuthor)) {
                    // A non-empty name is shown followed by three spaces and a dash.
                    strAuthor += "   -";
                } else {
                    strAuthor = "N/A";
                }
            }
            txtAuthor.setText(strAuthor);

            txtCategory.setText(strCategory);
            // The comparison ignores case, so a frequency of "URGENT" or "urgent" is drawn red;
            // every other value, including "N/A", is gray.
            if (strCategory.equalsIgnoreCase("Urgent".toLowerCase())) {
                txtCategory.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.rating_red, null));
            } else {
                txtCategory.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_editText, null));
            }


            // The listener captures the position and model from this bind; a later
            // notifyDataChanged rebinds the row and replaces them.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position, model);
                }
            });
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
