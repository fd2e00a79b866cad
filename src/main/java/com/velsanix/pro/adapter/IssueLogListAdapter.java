/*
 * Shows task records as numbered rows with a title, author, start date and status icon, and passes
 * row taps to the listener given at construction. RecyclerView asks for the row count, creates
 * holders of one kind and binds each row. Binding the last row can ask an optional load-more
 * listener for another page. The loading flag blocks further requests until notifyDataChanged
 * clears it, so a caller adds items and then calls that method. setMoreDataAvailable(false) stops
 * all further requests.
 */
package com.velsanix.pro.adapter;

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

public class IssueLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The list, click listener and context belong to each instance of this adapter and hold the
     * values passed to its constructor.
     */
    private ArrayList<TaskDetailModel> mlist;
    OnItemClickListener onItemClickListener;
    Context context;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    OnLoadMoreListener onLoadMoreListener;
    /**
     * loading is true from the moment a load-more request is made until notifyDataChanged runs;
     * moreDataAvailable stays true until the caller sets it false.
     */
    boolean loading = false;
    boolean moreDataAvailable = true;

    public IssueLogListAdapter(Context context, ArrayList<TaskDetailModel> mSubCategory, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.mlist = mSubCategory;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reads the list directly, so position must be within 0 to getItemCount() - 1.
     */
    public TaskDetailModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and load-more is never triggered.
        return mlist != null ? mlist.size() : 0;
    }

    /**
     * Clearing loading after the redraw lets the next bind of the new last row ask for another
     * page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires on binding the last row: with 10 items, binding position 9 gives 9 >= 9. If no
        // request is pending it sets loading and calls onLoadMore once.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type gets the row_reassign layout and a MyViewHolder, which matches the cast
        // in onBindViewHolder.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater vi = LayoutInflater.from(context);

        View v;

        v = vi.inflate(R.layout.row_reassign, parent, false);
        holder = new MyViewHolder(v);


        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DATA;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private TextView txtTitle, txtStartDate, txtNumber;
        private ImageView imgView;
        private TextView txtAuthor,txtMinute;

        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            txtAuthor = (TextView) view.findViewById(R.id.txtAuthor);
            imgView = (ImageView) view.findViewById(R.id.imgView);
            txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);

        }

        void bind(final TaskDetailModel gtSubCategory, final int position) {
            // Row numbers start at one, so position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(gtSubCategory.getSubject());

            // When Constant.isDefaultID is set, the title becomes the subject, a space and the
            // task id.
            if (Constant.isDefaultID) {
                txtTitle.setText(gtSubCategory.getSubject() + " " + gtSubCategory.getTask_id());
            }
            // With no author "N/A" is shown, so recycled holders do not keep what they last showed.
            if (gtSubCategory.getAuthor() != null) {
                String name = gtSubCategory.getAuthor().getName();

                // A null or empty author name also shows "N/A".
                txtAuthor.setText(name != null && !TextUtils.isEmpty(name) ? name.toString() : "N/A");

            } else {
                txtAuthor.setText("N/A");
            }
            txtStartDate.setText("Start Date : " + gtSubCategory.getStart_date());


            // Visibility is set on every bind because holders are reused.
            imgView.setVisibility(View.VISIBLE);
            // Status names are matched ignoring case. "New" and a missing status both get
            // select_icon, "In Progress" gets select_icon_arw, and any other name gets
            // selected_icon.
            if (gtSubCategory.getStatus() != null) {
                if (gtSubCategory.getStatus().getName().toLowerCase().equalsIgnoreCase(("New").toLowerCase()))
                    imgView.setImageResource(R.mipmap.select_icon);
                else if (gtSubCategory.getStatus().getName().toLowerCase().equalsIgnoreCase(("In Progress").toLowerCase()))
                    imgView.setImageResource(R.mipmap.select_icon_arw);
                else
                    imgView.setImageResource(R.mipmap.selected_icon);
            } else
                imgView.setImageResource(R.mipmap.select_icon);


            // The listener holds this bind's position and item and is replaced each time the
            // holder is bound again.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position, gtSubCategory);
                }
            });


        }
    }


    /**
     * Optional; with no listener set, binding the last row does nothing extra.
     */
    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }


    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TaskDetailModel mgtSubCategory);
    }
}
