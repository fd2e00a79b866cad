/*
 * Shows task details as numbered rows with a status icon, and passes row taps and end-of-list
 * paging to listeners. getItemViewType returns TYPE_DATA for every position, so onCreateViewHolder
 * inflates row_reassign for each row. onBindViewHolder may ask loadMoreListener for the next page
 * before MyViewHolder fills the row. Paging depends on call order: the loading flag set on the
 * last bind blocks further requests until the owner adds data and calls notifyDataChanged.
 */
package com.velsanix.pro.adapter.Crew;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.utility.Constant;

import java.util.ArrayList;

/**
 * Adapter for a paged list of task details; context, click listener and list belong to each
 * instance.
 */
public class CrewIssueLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    OnItemClickListener onItemClickListener;
    /**
     * The caller's list is kept by reference, so items the owner adds show after
     * notifyDataChanged; a null list counts as zero rows.
     */
    private ArrayList<TaskDetailModel> mlist;
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * True from the load request until notifyDataChanged, so rebinding the last row, for example
     * while scrolling, does not send a second request.
     */
    boolean loading = false;
    /**
     * While false, reaching the last row requests nothing; the owner clears it through
     * setMoreDataAvailable to end paging.
     */
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public CrewIssueLogListAdapter(Context context,ArrayList<TaskDetailModel> mlist, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.onItemClickListener = onItemClickListener;
    }

    public TaskDetailModel getItem(int position) {
        return mlist.get(position);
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

        return new MyViewHolder(inflater.inflate(R.layout.row_reassign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fires only on the last row: with 10 items, binding position 9 passes 9 >= 9. A bind
        // there is skipped if a load is pending, paging has ended, or no listener is set.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && null != loadMoreListener) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        int type = getItemViewType(position);
        if (type == TYPE_DATA) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.bindTaskDetail(mlist.get(position), position);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after the refresh so the next bind of the new last row can request another page;
        // without this call paging stops after the first request.
        loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private RelativeLayout relMain;
        private TextView txtAuthor,txtTitle,txtNumber,txtStartDate;
        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
        }

        void bindTaskDetail(TaskDetailModel model, int position) {
            // Rows are numbered from one, so position 0 shows 1.
            txtNumber.setText(String.valueOf(position+1));
            txtTitle.setText(model.getSubject());
            if (Constant.isDefaultID) {
                // When the Constant.isDefaultID switch is on, the task id is appended to the
                // subject after a space.
                txtTitle.setText(model.getSubject()+" "+model.getTask_id());
            }
            // With no author the author text shows "N/A".
            if (model.getAuthor()!=null)
            {
                String author = model.getAuthor().getName();

                txtAuthor.setText(author != null && !TextUtils.isEmpty(author)? author.toString():"N/A");

            } else {
                txtAuthor.setText("N/A");
            }
            txtStartDate.setText("Start Date : "+model.getStart_date());
            imgView.setVisibility(View.VISIBLE);
            if (model.getStatus()!=null) {
                // Status names match without regard to case: New gets select_icon, In Progress
                // gets select_icon_arw, and any other name gets selected_icon; a missing status
                // also gets select_icon.
                if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("New".toLowerCase()) ) {
                    imgView.setImageResource(R.mipmap.select_icon);
                } else if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("In Progress".toLowerCase())) {
                    imgView.setImageResource(R.mipmap.select_icon_arw);
                } else {
                    imgView.setImageResource(R.mipmap.selected_icon);
                }
            }else {
                imgView.setImageResource(R.mipmap.select_icon);
            }
            /* forwards a click on the row to the item click listener */
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position and model captured when this row was last bound.
                    onItemClickListener.onItemClick(v,position, model);
                }
            });
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /* click listeners for items of recyclerview under this class*/
    public interface OnItemClickListener {
        void onItemClick(View v, int position, TaskDetailModel taskDetailModel);
    }

    /* listener for loading more items */

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
