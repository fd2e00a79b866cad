/*
 * Shows reassignable tasks as numbered rows with a subject and an assignee name, and asks for the
 * next page when the last row is bound. onBindViewHolder runs the pagination check first, then
 * passes the task at that position to MyViewHolder.bind. The loading flag blocks repeat requests
 * until notifyDataChanged clears it, and setMoreDataAvailable(false) stops further requests. Taps
 * go to the static listener with the row's position and task.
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
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.utility.Constant;

import java.util.ArrayList;

/**
 * Paged list of reassignable tasks. The listener and list are static, so all instances
 * share the values from the most recent constructor call.
 */
public class ReassignTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    static OnItemClickListener clickListener;
    OnLoadMoreListener loadMoreListener;
    /**
     * Set when a page request starts and cleared by notifyDataChanged. While it is true, binding
     * the last row requests nothing.
     */
    boolean loading = false;
    /**
     * The owner clears this through setMoreDataAvailable once no pages remain, which turns off the
     * last-row request.
     */
    boolean moreDataAvailable = true;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    private static ArrayList<TaskDetailModel> mlist;


    public ReassignTaskListAdapter(Context context, ArrayList<TaskDetailModel> mlist, OnItemClickListener clickListener) {
        this.context = context;
        this.mlist = mlist;
        this.clickListener = clickListener;
    }

    public TaskDetailModel getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a data row, so only row_reassign is inflated and the TYPE_DATA check in
        // onBindViewHolder always passes.
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(
                R.layout.row_reassign, parent, false);
        RecyclerView.ViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }

    /**
     * Call after appending a page. It refreshes all rows and re-arms pagination by clearing
     * loading.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        //Pagination Listener
        if (!loading && moreDataAvailable && position >= getItemCount() - 1) {
            if (this.loadMoreListener != null) {
                loading = true;
                this.loadMoreListener.onLoadMore();
            }
        }

        if (getItemViewType(position) == TYPE_DATA) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final TaskDetailModel task = mlist.get(position);
            myViewHolder.bind(task, position);
        }
    }


    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static, so bind reaches the click listener only because clickListener is itself a static
     * field.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private TextView txtTitle, txtMinute, txtNumber, txtAuthor, txtStartDate;

        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            txtAuthor = (TextView) view.findViewById(R.id.txtAuthor);
            txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);

        }

        void bind(TaskDetailModel task, final int position) {
            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(task.getSubject());


            if (Constant.isDefaultID) {
                txtTitle.setText(task.getSubject()+" " + task.getTask_id());
            }

            // A null assignee, or a null or empty name, shows "N/A".
            if(task.getAssigned_to() != null) {
                String name = task.getAssigned_to().getName();
                txtAuthor.setText((name != null && !TextUtils.isEmpty(name)) ? name.toString() : "N/A");
            } else {
                txtAuthor.setText("N/A");
            }
             // The start date view is hidden on every bind, including recycled rows.
             txtStartDate.setVisibility(View.GONE);

            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position, task);
                }
            });
        }


    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TaskDetailModel taskModel);
    }


    /**
     * Register before rows are bound. A listener set later acts only from the next time the last
     * row is bound.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
