/*
 * Shows a numbered list of attendance records, with each row showing its team name and a 1-based
 * number, and reports taps to the listener given at construction. getItemViewType always returns
 * TYPE_DATA, so every row uses MyViewHolder and row_reassign. Binding the last position calls
 * onLoadMore once. Further calls are then blocked by the loading flag until notifyDataChanged()
 * clears it, and setMoreDataAvailable(false) stops them altogether.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.AttendanceDetailModel;

import java.util.ArrayList;

public class AttendanceManagerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held per instance; each adapter keeps the list and the listener given to its constructor.
     */
    private ArrayList<AttendanceDetailModel> mlist;
    Context context;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AttendanceDetailModel listModel);
    }

    public AttendanceDetailModel getItem(int position) {
        return mlist.get(position);
    }

    public AttendanceManagerListAdapter(Context context, ArrayList<AttendanceDetailModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so nothing is bound and the load-more check never runs.
        return mlist != null ? mlist.size() : 0;
    }

    public void notifyDataChanged() {

        notifyDataSetChanged();
        // Resetting loading after the redraw lets the next bind of the last row request more data.
        loading = false;
    }

    /* VIEW HOLDER */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private TextView txtTitle, txtAuthor, txtStartDate, txtNumber,txtMinute;


        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = itemView.findViewById(R.id.relTemplateTask);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtAuthor = itemView.findViewById(R.id.txtAuthor);
            txtStartDate = itemView.findViewById(R.id.txtStartDate);



        }

        void bind(final AttendanceDetailModel model, final int position) {

            // These two views are hidden on every bind, so the row shows only the number and the
            // team name.
            txtAuthor.setVisibility(View.GONE);
            txtStartDate.setVisibility(View.GONE);
            // The number is 1-based: position 0 shows "1" and position 4 shows "5".
            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(model.getTeam_name());


            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be non-null by the time a row is tapped, because it is
                    // called without a check.
                    itemClickListener.onItemClick(v, position, model);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Load more
        // check previous position value not in last for avoid call loading
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // This is always true here, so every bound row gets a MyViewHolder.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        // viewType is not checked, and every row inflates row_reassign.
        return new MyViewHolder(mInflater.inflate(R.layout.row_reassign, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DATA;
    }

    public final int TYPE_DATA = 0, TYPE_LOAD = 1;


    /* Load more */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    // Load more
    boolean loading = false, moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        // Passing false makes later binds of the last row skip onLoadMore, even when loading is
        // clear.
        this.moreDataAvailable = moreDataAvailable;
    }
}
