/*
 * Shows tasks as numbered rows, each with a title, a service-request label, an optional frequency
 * subtitle coloured for urgency and a status icon chosen from the task's completion and start/end
 * dates. onCreateViewHolder inflates the daily task row. onBindViewHolder takes the task at the
 * bound position from the constructor's list and hands it to MyViewHolder.bind, which fills every
 * view from that task and the adapter's currentPosition. Tapping a row passes the view, the
 * position and the task to the listener given at construction.
 */
package com.velsanix.pro.adapter;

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
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

/**
 * Binds task rows from a list; each adapter instance holds its own context, list, listener and
 * position, which its holders read.
 */
public class PeriodicTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -999 makes every bound row hide its status icon, any other value shows it.
     */
    private int currentPosition;
    /**
     * View-type codes checked in onCreateViewHolder. getItemViewType is not overridden, so
     * RecyclerView's default 0 selects TYPE_DATA for every row.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    Context context;
    OnItemClickListener clickListener;

    /**
     * Holds the caller's list reference, so later changes to that list appear after a refresh. A
     * null list reports zero rows, so nothing is bound.
     */
    private ArrayList<TaskListModel> mList;


    /**
     * Every argument is stored on this instance and read by the holders this adapter creates.
     */
    public PeriodicTaskAdapter(Context context, ArrayList<TaskListModel> mlist, OnItemClickListener clickListener, int currentPosition) {
        this.context = context;
        this.mList = mlist;
        this.clickListener = clickListener;
        this.currentPosition = currentPosition;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (viewType == TYPE_DATA) {
            View view = mInflater.inflate(
                    R.layout.row_daily_task_list, parent, false);
            RecyclerView.ViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        } else {
            View loadLayout = mInflater.inflate(
                    R.layout.row_load, parent, false);
            RecyclerView.ViewHolder loadHolder = new LoadHolder(loadLayout);
            return loadHolder;
        }

    }

    /**
     * Redraws every row from the current list contents. Call it after changing the list passed to
     * the constructor, since the adapter reads that same list.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;


        final TaskListModel task = mList.get(position);
        myViewHolder.bind(task, position);

    }


    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Not static, so bind can read the adapter's context, currentPosition and clickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private TextView txtTitle, txtNumber,txtTitleSub,txtSuperTask;
        private ImageView imgView;
        private LinearLayout lnrSuperTask;

        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            lnrSuperTask = (LinearLayout) view.findViewById(R.id.lnrSuperTask);
            txtSuperTask = (TextView) view.findViewById(R.id.txtSuperTask);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtTitleSub = (TextView) view.findViewById(R.id.txtTitleSub);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            imgView = (ImageView) view.findViewById(R.id.imgView);
            imgView.setVisibility(View.VISIBLE);
        }

        void bind(final TaskListModel task, final int position) {
            // Row numbers are 1-based, so position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(task.getTask_name());

            // A null or empty request type falls back to "Cleaning", and a null or empty category
            // falls back to an empty string.
            String requestType = (task.getRequestType() != null && !TextUtils.isEmpty(task.getRequestType()))?task.getRequestType():"Cleaning";
            String SelectedCategory = (task.getWorkorderCategory() != null && !TextUtils.isEmpty(task.getWorkorderCategory()))?task.getWorkorderCategory():"";
            // In facility-ops mode the label uses the category and drops the brackets when there
            // is none; for example, category "HVAC" gives "Client Service Request (HVAC)".
            // Otherwise the request type is always bracketed, so a task with no type shows "Client
            // Service Request (Cleaning)".
            if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
                if(SelectedCategory.isEmpty()){
                    txtSuperTask.setText("Client Service Request");
                }
                else {
                    txtSuperTask.setText("Client Service Request ("+SelectedCategory+")");
                }
            }else{
                txtSuperTask.setText("Client Service Request ("+requestType+")");
            }

            // Rows without a frequency hide the subtitle; rows with one show it again.
            if(task.getFrequency() != null && !TextUtils.isEmpty(task.getFrequency())) {
                txtTitleSub.setVisibility(View.VISIBLE);
                // Type 2 tasks reinterpret the frequency, with case ignored: "device" shows the
                // device type followed by " device", and "QRCode" shows the location. Any other
                // value is shown as it is.
                if(task.getType_id() == 2L){
                    if(task.getFrequency() != null) {
                        if (task.getFrequency().toLowerCase().equalsIgnoreCase("device")) {
                            txtTitleSub.setText(task.getDeviceType()+" device");
                        } else if (task.getFrequency().toLowerCase().equalsIgnoreCase("QRCode")) {
                            txtTitleSub.setText(task.getLocation());
                        } else {
                            txtTitleSub.setText(task.getFrequency());
                        }
                    }
                } else{
                    String frequencyText = (task.getFrequency() != null && !TextUtils.isEmpty(task.getFrequency().toString()))?task.getFrequency():"N/A";
                    txtTitleSub.setText(frequencyText);
                }
                // Both branches set a colour, because a recycled row would otherwise keep the red
                // from an earlier urgent task. "URGENT" and "urgent" both match.
                if(task.getFrequency().toLowerCase().equalsIgnoreCase(("Urgent").toLowerCase())){
                    txtTitleSub.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.rating_red, null));
                }else{
                    txtTitleSub.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_editText, null));
                }
            }else{
                txtTitleSub.setVisibility(View.GONE);
            }

            if(task.getTask_id()== 1488537L)
            {
                Logger.e("Morgan model check.... " + task.getType_id());
                Logger.e("Morgan model check.... " + task.getFrequency());
            }

            // When the global flag is on, the title shows the task id after the name, replacing
            // the plain name set above.
            if (Constant.isDefaultID) {
                txtTitle.setText(task.getTask_name()+" " + task.getTask_id());
            }

            // -999 hides the status icon
            if (currentPosition == -999) {
                imgView.setVisibility(View.INVISIBLE);
            } else {
                imgView.setVisibility(View.VISIBLE);
                // The checks run in this order. A completed task shows the selected icon even if
                // it has start dates. A started task with no start date for today shows pause
                // before its end date is looked at. A started task with a start for today but no
                // end shows the arrow. Everything else shows the open icon.
                if (task.is_task_complete()) {
                    Logger.e("&&&&&& is_task_complete");
                    imgView.setImageResource(R.mipmap.selected_icon);
                } else if (task.getStart_date_user() != null && task.getToday_start_date_user() == null) {
                    Logger.e("&&&&&& Pause");
                    imgView.setImageResource(R.mipmap.ic_pause_icon);
                } else if (task.getStart_date_user() != null && task.getEnd_date_user() == null) {
                    imgView.setImageResource(R.mipmap.select_icon_arw);
                    Logger.e("&&&&&& PROCESSING");
                } else {
                    imgView.setImageResource(R.mipmap.select_icon);
                    Logger.e("&&&&&& OPEN");
                }
            }
            // Only type 4 shows the super-task block. Every other type, including unknown ones,
            // hides it, which also resets recycled rows.
            if(task.getType_id() == 1L) {
                lnrSuperTask.setVisibility(View.GONE);
            }
            else if(task.getType_id() == 2L) {
                lnrSuperTask.setVisibility(View.GONE);
            }
            else if(task.getType_id() == 3L) {
                lnrSuperTask.setVisibility(View.GONE);
            }
            else if(task.getType_id() == 4L)  {
                lnrSuperTask.setVisibility(View.VISIBLE);
            }
            else{
                lnrSuperTask.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind and captures that bind's position and task, so
            // a tap reports the values from when the row was last bound.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position, task);
                }
            });
        }
    }

    /**
     * Implemented by the owning screen to react to a tapped row with its position and task.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, TaskListModel taskModel);
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
    }

}
