/*
 * Shows work-order rows built from AllPeriodicTaskList items, each with a 1-based number, task
 * name, start and end dates, and an icon chosen by completion status. It also asks a listener for
 * more data as the user reaches the end of the list. Binding the last row calls onLoadMore once
 * and sets loading, which blocks further requests until the owner appends data and calls
 * notifyDataChanged. setMoreDataAvailable(false) stops the requests altogether. The context, list
 * and item-click listener belong to each instance.
 */
package com.velsanix.pro.adapter.ops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;
import com.velsanix.pro.utility.Constant;

import java.util.List;

public class OPSWorkOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    Context context;
    private List<AllPeriodicTaskList> mlist;
    OnItemClickListener itemClickListener;

    /**
     * The paging state belongs to each instance. loading prevents
     * repeated onLoadMore calls while one request is pending.
     */
    OnLoadMoreListener loadMoreListener;
    boolean loading = false;
    boolean moreDataAvailable = true;

    public OPSWorkOrderListAdapter(Context context, List<AllPeriodicTaskList> mItems, OnItemClickListener listener) {
        this.context = context;
        this.mlist = mItems;
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the load-more test below sees a last index of -1.
        return mlist != null ? mlist.size() : 0;
    }

    /**
     * Clearing loading after the refresh lets the next bind of the last row request another page.
     * If the owner never calls this method, onLoadMore never fires again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires when the final row is bound: with 20 items, binding position 19 gives 19 >= 19.
        // Because loading is set before the callback, rebinding that row before new data arrives
        // triggers nothing.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
        // Only TYPE_DATA positions are bound; other holders stay as they were inflated.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (viewType == TYPE_DATA) {
            return new MyViewHolder(layoutInflater.inflate(R.layout.row_crew_work_order, parent, false));
        } else {
            return new LoadHolder(layoutInflater.inflate(R.layout.row_load, parent, false));
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    //region interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllPeriodicTaskList item);
    }

    //endregion

    //region ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtFrequency, txtStartDate, txtNumber, txtTitle1, txtTitle2;
        private ImageView imgView;
        private RelativeLayout relTemplateTask;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle1 = itemView.findViewById(R.id.txtTitle1);
            txtTitle2 = itemView.findViewById(R.id.txtTitle2);

            txtFrequency = itemView.findViewById(R.id.txtFrequency);
            txtStartDate = itemView.findViewById(R.id.txtStartDate);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            imgView = itemView.findViewById(R.id.imgView);
            relTemplateTask = itemView.findViewById(R.id.relTemplateTask);

        }

        void bind(AllPeriodicTaskList item, int position) {
            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(item.getTask_name());
            // When Constant.isDefaultID is set, the title becomes the name, "=>" and the id, for
            // example "Pump check=>42". This replaces the plain name set just before.
            if(Constant.isDefaultID)
                txtTitle.setText(item.getTask_name()+"=>"+item.getId());
            // txtFrequency receives the start date and txtStartDate receives the end date, each
            // placed after its own label text.
            txtTitle1.setText("Start Date : ");
            txtFrequency.setText(item.getStart_date());

            txtTitle2.setText("End Date : ");

            txtStartDate.setText(item.getEnd_date());
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position, item);
                }
            });

            // The icon is shown on every row. COMPLETED also dims it to half opacity, and an
            // unmatched status keeps the recycled view's previous image. A null completion status
            // throws on the first comparison.
            imgView.setVisibility(View.VISIBLE);
            imgView.setAlpha(1f);

            if (item.getCompletion_status().equalsIgnoreCase("START")) {
                imgView.setImageResource(R.mipmap.select_icon_arw);
            } else if (item.getCompletion_status().equalsIgnoreCase("COMPLETED")) {
                imgView.setImageResource(R.mipmap.selected_icon);
                imgView.setAlpha(0.5f);
            } else if (item.getCompletion_status().equalsIgnoreCase("OPEN")) {
                imgView.setImageResource(R.mipmap.select_icon);
            } else if (item.getCompletion_status().equalsIgnoreCase("APPROVED")) {
                imgView.setImageResource(R.mipmap.selected_icon);
            }
        }
    }
    //endregion

    //region Loader
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The owner implements this to fetch the next page. It is called from inside onBindViewHolder
     * at most once per loading cycle, and the cycle ends when the owner calls notifyDataChanged.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    //endregion
}
