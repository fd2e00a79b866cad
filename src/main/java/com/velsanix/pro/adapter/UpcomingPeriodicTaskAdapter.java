/*
 * Binds upcoming periodic tasks to a RecyclerView with the same two-kind scheme as the training
 * list: items whose type is "data" show task details, and all others show a loading row. Binding
 * the last position asks the load-more listener for another page once, until notifyDataChanged
 * clears the pending flag. setMoreDataAvailable(false) turns this off. Row taps go to the click
 * listener with the bound position and task.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.UpcomingTaskModel;
import com.velsanix.pro.utility.Constant;

import java.util.ArrayList;

/**
 * Creates Adapter for the upcoming periodic task list
 */

public class UpcomingPeriodicTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each adapter instance keeps its own list, context and click listener.
     */
    private ArrayList<UpcomingTaskModel> mList;
    Context context;
    OnLoadMoreListener loadMoreListener;
    OnItemClickListener itemClickListener;
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder maps to a layout.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Guards against duplicate page requests: it is set true when onLoadMore is called and reset
     * only in notifyDataChanged.
     */
    boolean loadingMore = false;
    boolean hasMoreData = true;

    public interface OnItemClickListener {
        void onItemClick(View v, int pos, UpcomingTaskModel model);
    }

    public UpcomingPeriodicTaskAdapter(Context context, ArrayList<UpcomingTaskModel> list, OnItemClickListener itemClickListener) {
        this.context = context;
        mList = list;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is case-sensitive, so only exactly "data" yields a data row.
        if (mList.get(position).getType().equals("data")) {
            return TYPE_DATA;
        }
        return TYPE_LOAD;
    }

    /**
     * Call after appending a page; the list is redrawn first, and paging then reopens for the new
     * last row.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // With 5 items, binding position 4 requests a page if more data is expected, nothing is
        // pending and a listener is set; binding position 3 does not.
        if (position >= getItemCount() - 1 && hasMoreData && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows are left unbound because their layout has no data fields.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mList.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            v = inflater.inflate(R.layout.row_upcoming_task_list, parent, false);
            viewHolder = new MyViewHolder(v);

        } else {
            v = inflater.inflate(R.layout.row_load, parent, false);
            viewHolder = new LoadHolder(v);
        }

        return viewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private TextView txtTitle, txtTitleSub, txtLocation, txtLocationAddress, txtTaskDate;
        private TextView txtNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitleSub = (TextView) itemView.findViewById(R.id.txtTitleSub);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);

            txtTaskDate = (TextView) itemView.findViewById(R.id.txtTaskDate);
            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            txtLocationAddress = (TextView) itemView.findViewById(R.id.txtLocationAddress);

        }

        void bind(final UpcomingTaskModel model, final int position) {
            // Row numbers are 1-based, so position 0 is shown as "1".
            txtNumber.setText(String.valueOf(position + 1));

            txtTitle.setText(model.getTaskName());
            txtTaskDate.setText(model.getDate());
            // Location and address lines prefix the model values with localized labels, for
            // example the location label, then " :  ", then the location name.
            txtLocation.setText(context.getString(R.string.lbl_location) + " :  " + model.getLocationName());
            txtLocationAddress.setText(context.getString(R.string.lbl_address) + "  " + model.getLocationAddress());
            // A missing or empty frequency hides the subtitle; a present one shows it again.
            if (model.getFrequency() != null && !TextUtils.isEmpty(model.getFrequency())) {
                txtTitleSub.setVisibility(View.VISIBLE);
                txtTitleSub.setText(model.getFrequency());
            } else {
                txtTitleSub.setVisibility(View.GONE);
            }

            // When the global Constant.isDefaultID flag is on, the title set above is overwritten
            // with the task ID appended after a space; name "Audit" with ID 12 gives "Audit 12".
            if (Constant.isDefaultID) {
                txtTitle.setText(model.getTaskName() + " " + model.getTaskId());
            }

            // Each bind replaces the previous listener, which captures the position and model of
            // this bind.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position, model);
                }
            });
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

    /**
     * Passing false stops onBindViewHolder from requesting pages; passing true allows requests
     * again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMoreData = moreDataAvailable;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
