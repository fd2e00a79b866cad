/*
 * Shows periodic tasks as numbered rows whose fields and status icon depend on the module name
 * passed to the constructor. The module picks which status field sets the icon, which title text
 * is shown, and which of the category, due date and frequency sections are visible. Every row is a
 * task row, because getItemViewType is not overridden and its default of 0 equals TYPE_DATA.
 * Clicking a row hands its position and task to the listener from the constructor.
 */
package com.velsanix.pro.adapter.ops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;

import java.util.ArrayList;

public class OPSEscalationTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields belong to each adapter instance, so every adapter uses its own list, listener
     * and module.
     */
    private OnItemClickListener onItemClickListener;
    Context context;

    private ArrayList<AllPeriodicTaskList> mList;

    /**
     * Fixed for the adapter's lifetime and compared case-sensitively with names such as
     * "workorder" and "activitylogs" on every bind.
     */
    private String strModule;

    /**
     * Only TYPE_DATA is ever returned as a view type here, so onCreateViewHolder always takes its
     * first branch.
     */
    public final  int TYPE_DATA = 0, TYPE_LOAD = 1;

    public OPSEscalationTaskAdapter(Context context, ArrayList<AllPeriodicTaskList> data, final OnItemClickListener listener, String module) {
        this.context = context;
        this.mList = data;
        this.onItemClickListener = listener;
        this.strModule = module;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllPeriodicTaskList allTaskAllPeriodicList);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setMoreDataAvailable(boolean moreData) {

    }

    /**
     * Redraws every row after the caller changes the list, since the constructor kept the caller's
     * own list reference.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The cast to MyViewHolder holds because every view type is TYPE_DATA.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        ((MyViewHolder) holder).bind(mList.get(position),position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder vh;

        LayoutInflater li = LayoutInflater.from(context);
        if (viewType == TYPE_DATA)
            vh = new MyViewHolder(li.inflate(R.layout.row_cleaning_task, parent, false));
        else
            vh = new LoadHolder(li.inflate(R.layout.row_load, parent, false));


        return vh;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Caches the views of one task row; bind refills them for whichever task the row shows at a
     * position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;

        private LinearLayout linDueDate;
        private LinearLayout linCategory;
        private LinearLayout linFrequency;

        private TextView txtSuperTask;

        private TextView txtNumber;
        private ImageView imgView;
        private TextView txtStartDate;
        private TextView txtDueDate;
        private TextView txtTitleDueDate;
        private TextView txtCategory;
        private TextView txtFrequency;

        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);


            relMain = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);

            linDueDate = (LinearLayout) itemView.findViewById(R.id.linDueDate);
            linCategory = (LinearLayout) itemView.findViewById(R.id.linCategory);
            linFrequency = (LinearLayout) itemView.findViewById(R.id.linFrequency);

            txtSuperTask = (TextView) itemView.findViewById(R.id.txtSuperTask);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
            txtDueDate = (TextView) itemView.findViewById(R.id.txtDueDate);
            txtTitleDueDate = (TextView) itemView.findViewById(R.id.txtTitleDueDate);
            txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);
            txtFrequency = (TextView) itemView.findViewById(R.id.txtFrequency);

            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            imgView = itemView.findViewById(R.id.imgView);

        }

        @SuppressLint("SetTextI18n")
        void bind(final AllPeriodicTaskList task, final int position) {

            // Rows are numbered from one, so position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));

            // For work orders this subject is replaced by the task name below.
            txtSuperTask.setText(task.getSubject());

            txtStartDate.setText(task.getStart_date());

            // The icon is made visible and opaque again on each bind because rows are recycled.
            imgView.setVisibility(View.VISIBLE);
            imgView.setAlpha(1f);

            // Work orders use completion_status and the task name. The other modules use status
            // and subject. A work-order status that matches no branch leaves the previous row's
            // icon in place.
            if(strModule.equals("workorder"))
            {
                txtSuperTask.setText(task.getTask_name());
                // Status text is compared ignoring case, so "completed" and "COMPLETED" both give
                // the faded selected icon.
                if (task.getCompletion_status().equalsIgnoreCase("START")) {
                    imgView.setImageResource(R.mipmap.select_icon_arw);
               }else if (task.getCompletion_status().equalsIgnoreCase("COMPLETED")) {
                    imgView.setImageResource(R.mipmap.selected_icon);
                    // The alpha is reset to opaque at the start of each bind.
                    imgView.setAlpha(0.5f);
               }else if (task.getCompletion_status().equalsIgnoreCase("OPEN")) {
                    imgView.setImageResource(R.mipmap.select_icon);
               }else if (task.getCompletion_status().equalsIgnoreCase("APPROVED")) {
                    imgView.setImageResource(R.mipmap.selected_icon);
               }
            }
            else
            {
                // Outside work orders, New maps to the plain icon, In Progress to the arrow icon
                // and Closed to the selected icon; any other status falls back to the plain icon.
                if (task.getStatus().equalsIgnoreCase("New")) {
                    imgView.setImageResource(R.mipmap.select_icon);
                } else if (task.getStatus().equalsIgnoreCase("In Progress")) {
                    imgView.setImageResource(R.mipmap.select_icon_arw);
                } else if (task.getStatus().equalsIgnoreCase("Closed")) {
                    imgView.setImageResource(R.mipmap.selected_icon);
                } else {
                    imgView.setImageResource(R.mipmap.select_icon);
                }
            }

            // Each branch sets the visibility of the sections it uses, because recycled rows keep
            // what an earlier bind set. A module that matches no branch leaves all three sections
            // as the layout or the last bound row left them.
            if(strModule.equals("activitylogs"))
            {
                linCategory.setVisibility(View.VISIBLE);
                linDueDate.setVisibility(View.GONE);

                txtCategory.setText(task.getCategory());
            }
            else if(strModule.equals("servicerequest") || strModule.equals("crewsupertask"))
            {
                linCategory.setVisibility(View.GONE);
                linDueDate.setVisibility(View.VISIBLE);
                linFrequency.setVisibility(View.VISIBLE);

                txtDueDate.setText(task.getDue_date());
                txtFrequency.setText(task.getFrequency());
            }
            else if(strModule.equals("cleaning") || strModule.equals("washroompanel") || strModule.equals("sensors"))
            {
                linCategory.setVisibility(View.GONE);
                linDueDate.setVisibility(View.VISIBLE);
                linFrequency.setVisibility(View.GONE);

                txtDueDate.setText(task.getDue_date());
            }
            else if(strModule.equals("workorder"))
            {
                linCategory.setVisibility(View.GONE);
                linDueDate.setVisibility(View.VISIBLE);
                linFrequency.setVisibility(View.GONE);

                // For work orders, the due-date section is reused to show the end date under its
                // own label.
                txtTitleDueDate.setText("End Date : ");
                txtDueDate.setText(task.getEnd_date());
            }

            // The listener captures this bind's position and task, so a click reports what the row
            // last showed.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position, task);
                }
            });
        }
        }

    }
