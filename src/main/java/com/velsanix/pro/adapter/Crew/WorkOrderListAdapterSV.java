/*
 * Binds crew work orders into numbered rows and asks the host for more data when the last row is
 * bound. The host passes the list and a click listener at construction and may register a
 * load-more listener. After adding rows, the host calls notifyDataChanged, which redraws and
 * allows the next load request. Calling setMoreDataAvailable(false) stops further requests.
 * getItemViewType is not overridden, so every position reports 0, which equals TYPE_DATA, and each
 * row is inflated and bound as a work order.
 */
package com.velsanix.pro.adapter.Crew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.utility.Constant;

import java.util.List;

/**
 * Paged list of crew work orders. The list, context and click listener belong to each adapter
 * instance and are shared only with that adapter's holders.
 */
public class WorkOrderListAdapterSV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OnItemClickListener itemClickListener;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeat load requests until notifyDataChanged clears it; isMoreDataAvailable
     * starts true and changes only through its setter.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * View-type codes compared with viewType in onCreateViewHolder and with getItemViewType in
     * onBindViewHolder.
     */
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    /**
     * Holds the caller's list reference, so items the caller adds are counted by getItemCount once
     * a notify follows.
     */
    private List<WorkOrder> mlist;
    Context context;

    public WorkOrderListAdapterSV(Context context, List<WorkOrder> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row binds and no load request can fire.
        return mlist != null ? mlist.size() : 0;
    }


    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after the refresh so that binding the new last row can request another page.
        isLoading = false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Fires on the last row: with 20 items, binding position 19 (19 >= 19) sets isLoading and
        // calls onLoadMore once, and later binds of position 19 skip it until notifyDataChanged.
        // With no listener registered, isLoading stays false.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        if (getItemViewType(position) == TYPE_DATA)
            ((MyViewHolder) holder).bind(mlist.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup itemView, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any viewType other than TYPE_DATA gets the empty load row layout with no binding.
        if (viewType == TYPE_DATA) {
            return new MyViewHolder(inflater.inflate(R.layout.row_crew_work_order, itemView, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, itemView, false));
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtFrequency, txtStartDate, txtNumber;
        private RelativeLayout relTemplateTask;
        private ImageView imgView;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtFrequency = itemView.findViewById(R.id.txtFrequency);
            txtStartDate = itemView.findViewById(R.id.txtStartDate);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            relTemplateTask = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);

        }

        /**
         * position is the adapter position at bind time; the number shown is one-based, so
         * position 0 displays "1", and the click listener receives this same captured position.
         */
        void bind(final WorkOrder workOrder, final int position) {

            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(workOrder.getTask_name());
            // When Constant.isDefaultID is set, the title is replaced with the task name followed
            // by "=>" and the work order id.
            if (Constant.isDefaultID) {
                txtTitle.setText(workOrder.getTask_name() + "=>" + workOrder.getId());
            }

            txtFrequency.setText(workOrder.getFrequency());

            txtStartDate.setText(workOrder.getStart_date());

            // listen to single list item on click
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    itemClickListener.onItemClick(view, position, workOrder);
                }
            });
            // The row image is hidden for every work order.
            imgView.setVisibility(View.GONE);
        }
    }


    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        // Passing false stops onBindViewHolder from calling onLoadMore; passing true again
        // re-enables it.
        isMoreDataAvailable = moreDataAvailable;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, WorkOrder workOrder);
    }

}
