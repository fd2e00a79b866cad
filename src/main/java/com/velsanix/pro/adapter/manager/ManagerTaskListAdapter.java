/*
 * Shows a paged list of TaskDetailModel rows in a RecyclerView and asks a caller-supplied listener
 * for the next page when the last row is bound. The loading flag is set when a page is requested
 * and cleared by notifyDataChanged, so the same page is not requested again while it loads.
 * setMoreDataAvailable(false) stops further requests. The caller appends to the list it passed in
 * and then calls notifyDataChanged. Each row shows a number, title, start date, status icon and
 * assignee, and taps go to the item listener with the position and model.
 */
package com.velsanix.pro.adapter.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.utility.Constant;

import java.util.ArrayList;

/**
 * Each instance keeps its own list, context and listener.
 */
public class ManagerTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    OnItemClickListener itemClickListener;
    private ArrayList<TaskDetailModel> mlist;
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    OnLoadMoreListener loadMoreListener;
    /**
     * True from a load-more request until notifyDataChanged, and blocks repeat requests in
     * between.
     */
    boolean loading = false;
    /**
     * Starts true; once the caller sets it false, no more pages are requested.
     */
    boolean moreDataAvailable = true;

    public ManagerTaskListAdapter(Context context, ArrayList<TaskDetailModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    public TaskDetailModel getItem(int position) {
        // Positions outside the list throw IndexOutOfBoundsException, as ArrayList.get does.
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        if (mlist != null)
            return mlist.size();
        else
            return 0;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after the rebind is scheduled, so the next bind of the last row may request
        // another page.
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ask for the next page once the last row is bound
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // Always true, since getItemViewType reports only TYPE_DATA.
        if ((getItemViewType(position) == TYPE_DATA)) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Every row uses the same layout, whatever the viewType.
        return new MyViewHolder(layoutInflater.inflate(R.layout.row_reassign, parent, false));
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type, so no loading footer row is ever created.
        return TYPE_DATA;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TaskDetailModel model);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private TextView txtTitle, txtAuthor, txtMinute, txtStartDate;
        private TextView txtNumber;
        private ImageView imgView;

        public MyViewHolder(View itemView) {
            super(itemView);

            relMain = itemView.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
        }

        void bind(final TaskDetailModel model, final int position) {

            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(model.getSubject());

            if (Constant.isDefaultID) {
                txtTitle.setText("" + model.getSubject() + " " + model.getTask_id());
            }

            // The start date follows a localized label and " : ".
            txtStartDate.setText(context.getString(R.string.lbl_start_date_small) + " : " + model.getStart_date());
            imgView.setVisibility(View.VISIBLE);
            // Matching ignores case. New and a null status share one icon, In Progress gets a
            // pause icon, and every other status gets the selected icon.
            if (model.getStatus() != null) {
                if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("New".toLowerCase())) {

                    imgView.setImageResource(R.mipmap.select_icon);

                } else if (model.getStatus().getName().toLowerCase().equalsIgnoreCase("In Progress".toLowerCase())) {
                    imgView.setImageResource(R.mipmap.ic_pause_icon);

                } else {
                    imgView.setImageResource(R.mipmap.selected_icon);
                }
            } else {
                imgView.setImageResource(R.mipmap.select_icon);
            }

            // With no assignee the author text is shown as "N/A".
            if (model.getAssigned_to() != null) {

                String strAuthor = model.getAssigned_to().getName();
                // Null when there is no status; the value is not used.
                String strStatus = model.getStatus() != null ? model.getStatus().getName().toLowerCase() : null;

                // An empty or missing name shows "N/A"; otherwise the name is shown unchanged.
                if (strAuthor != null && !TextUtils.isEmpty(strAuthor)) {
                    strAuthor = strAuthor.toString();
                } else {
                    strAuthor = "N/A";
                }

                txtAuthor.setText(strAuthor);
            } else {
                txtAuthor.setText("N/A");
            }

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

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
