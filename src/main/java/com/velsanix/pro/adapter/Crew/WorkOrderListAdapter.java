/*
 * Shows crew work orders as numbered rows with frequency, start date and a completion-status icon,
 * and passes row taps and end-of-list paging to listeners. getItemViewType returns TYPE_DATA for
 * every position, so rows are inflated from row_crew_work_order and bound through the static
 * MyViewHolder. The list and click listener are static fields, so the most recently constructed
 * adapter sets them for every instance. Paging state is kept per instance: the last bind sets the
 * loading flag and notifyDataChanged clears it.
 */
package com.velsanix.pro.adapter.Crew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.utility.Constant;

import java.util.List;

/**
 * Adapter for crew work orders; the listener and list are static and shared by every
 * instance.
 */
public class WorkOrderListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Static, so the static MyViewHolder can reach it from its click handler; each new adapter
     * replaces it.
     */
    static OnItemClickListener onItemClickListener;
    /**
     * Assigned in the constructor but static, so constructing a second adapter changes the list
     * that the first one counts and binds.
     */
    private static List<WorkOrder> mlist;
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    boolean loading = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public WorkOrderListAdapter(Context context,List<WorkOrder> mlist, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_DATA) {
            return new MyViewHolder(inflater.inflate(R.layout.row_crew_work_order, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With 20 orders, binding position 19 requests the next page once; loading then stays true
        // until notifyDataChanged.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && null != loadMoreListener) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        int type = getItemViewType(position);
        if (type == TYPE_DATA) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.bindWorkOrder(mlist.get(position), position);

        }

    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after the refresh so the next bind of the last row can request again.
        loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private TextView txtTitle, txtFrequency, txtNumber,txtStartDate;
        private RelativeLayout relTemplateTask;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtFrequency = (TextView) itemView.findViewById(R.id.txtFrequency);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            relTemplateTask = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);
        }

        void bindWorkOrder(WorkOrder order, int position) {
            // Numbered from one, so position 0 shows 1.
            txtNumber.setText(String.valueOf(position+1));
            txtTitle.setText(order.getTask_name());
            if (Constant.isDefaultID) {
                // When Constant.isDefaultID is on, => and the id are appended to the task name.
                txtTitle.setText(order.getTask_name()+"=>"+order.getId());
            }
            txtFrequency.setText(order.getFrequency());
            txtStartDate.setText(order.getStart_date());
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position and order captured when the row was bound.
                    onItemClickListener.onItemClick(v,position, order);
                }
            });
            imgView.setVisibility(View.VISIBLE);
            imgView.setAlpha(1f);
            // Status matches without regard to case: START gets select_icon_arw, OPEN gets
            // select_icon, and COMPLETED and APPROVED both get selected_icon; any other value sets
            // no image here.
            if (order.getCompletion_status().equalsIgnoreCase("START") ) {
                imgView.setImageResource(R.mipmap.select_icon_arw);
            } else if (order.getCompletion_status().equalsIgnoreCase("COMPLETED")){
                imgView.setImageResource(R.mipmap.selected_icon);
                // Alpha is set to 0.5 only for COMPLETED; it is reset to full on every bind.
                imgView.setAlpha(0.50f);
            }else if (order.getCompletion_status().equalsIgnoreCase("OPEN")){
                imgView.setImageResource(R.mipmap.select_icon);
            }else if (order.getCompletion_status().equalsIgnoreCase("APPROVED")){
                imgView.setImageResource(R.mipmap.selected_icon);
            }
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /* click listeners for items of recyclerview under this class*/
    public interface OnItemClickListener {
        void onItemClick(View v, int position, WorkOrder workOrder);
    }

    /* listener for loading more items */

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
