/*
 * Shows periodic job orders as numbered rows with status, date and service sheet number, using a
 * row layout whose labels are renamed here to fit these fields. Binding the last row asks the
 * load-more listener for a further page once, and notifyDataChanged reopens that request after new
 * items arrive. Rows respond to clicks only when the adapter was built with a current position of
 * 111. The list can be replaced through updateList or read back through two getters that return
 * the same list.
 */
package com.velsanix.pro.adapter.ops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;

import java.util.List;

public class OPSJobOrderCreatedPeriodicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields belong to each instance. The constructor sets the list, listener and click
     * mode for this adapter only.
     */
    private OnItemClickListener onItemClickListener;

    Context context;
    private List<AllPeriodicTaskList> mlist;

    /**
     * Set once by the constructor and read on every bind to decide whether rows get a click
     * listener.
     */
    private int currentPosition;

    OnLoadMoreListener loadMoreListener;
    /**
     * Set when a page request starts and cleared only by notifyDataChanged, so binding the last
     * row again before new data arrives requests nothing.
     */
    boolean isLoadingMore = false;
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    /**
     * While true, binding the last row requests more; the caller turns it off once the final page
     * is in.
     */
    boolean moreDataAvailable = true;

    public OPSJobOrderCreatedPeriodicAdapter(Context context, List<AllPeriodicTaskList> data,
                                             final OnItemClickListener listener, int current_position) {
        this.context = context;
        this.mlist = data;
        this.onItemClickListener = listener;
        this.currentPosition = current_position;
    }

    /**
     * Reads straight from the current list, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public AllPeriodicTaskList getItem(int position) {
        return mlist.get(position);
    }

    /**
     * This method and getList both return the adapter's current list reference, so changes made
     * through either one show in the rows after a notify call.
     */
    public List<AllPeriodicTaskList> getPestControlSubList() {
        return mlist;
    }

    public List<AllPeriodicTaskList> getList() {
        return mlist;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllPeriodicTaskList task);

    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    /**
     * Replaces the list reference and redraws every row; unlike notifyDataChanged, it leaves
     * isLoadingMore as it was.
     */
    public void updateList(List<AllPeriodicTaskList> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Every row is a data row, so onCreateViewHolder always inflates the job-order layout and the
     * cast in onBindViewHolder holds.
     */
    public int getItemViewType(int position) {
        return TYPE_DATA;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoadingMore = false;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // With 10 items, binding position 9 meets 9 >= 9 and, if more data is available and no
        // request is running, calls onLoadMore once.
        if (position >= getItemCount() - 1 && moreDataAvailable && !isLoadingMore && loadMoreListener != null) {
            isLoadingMore = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        LayoutInflater li = LayoutInflater.from(context);
        if (viewType == TYPE_DATA)
            vh = new MyViewHolder(li.inflate(R.layout.row_created_job_order, parent, false));
        else
            vh = new LoadHolder(li.inflate(R.layout.row_load, parent, false));

        return vh;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setMoreDataAvailable(boolean moreData) {
        moreDataAvailable = moreData;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;

        private TextView txtTitle;

        private TextView txtNumber;
        private TextView txtCustomerName;
        private TextView txtCustomerNameTitle;
        private TextView txtDate;
        private TextView txtDateTitle;
        private TextView txtTechnicianName;
        private TextView txtTechnicianNameTitle;
        private AppCompatImageView imageViewEdit;
        private AppCompatImageView imageViewNew;
        private AppCompatImageView imageViewDelete;
        private TextView txtServiceNo;
        private TextView txtServiceNoTitle;

        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);


            relMain = itemView.findViewById(R.id.relMain);

            txtTitle = itemView.findViewById(R.id.txtTitle);

            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtCustomerName = itemView.findViewById(R.id.txtCustomerName);
            txtCustomerNameTitle = itemView.findViewById(R.id.txtCustomerNameTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDateTitle = itemView.findViewById(R.id.txtDateTitle);
            txtTechnicianName = itemView.findViewById(R.id.txtTechnicianName);
            txtTechnicianNameTitle = itemView.findViewById(R.id.txtTechnicianNameTitle);
            imageViewEdit = itemView.findViewById(R.id.imageViewEdit);
            imageViewNew = itemView.findViewById(R.id.imageViewNew);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);
            txtServiceNo = itemView.findViewById(R.id.txtServiceNo);
            txtServiceNoTitle = itemView.findViewById(R.id.txtServiceNoTitle);


        }

       @SuppressLint("SetTextI18n")
       void bind(final AllPeriodicTaskList task, final int position) {

           // Colours are set on every bind so that a recycled row always starts with a white
           // background and black text.
           relMain.setBackgroundColor(context.getResources().getColor(R.color.white));

           txtNumber.setTextColor(context.getResources().getColor(R.color.black));
           txtTitle.setTextColor(context.getResources().getColor(R.color.black));
           txtDateTitle.setTextColor(context.getResources().getColor(R.color.black));
           txtDate.setTextColor(context.getResources().getColor(R.color.black));
           txtTechnicianName.setTextColor(context.getResources().getColor(R.color.black));
           txtTechnicianNameTitle.setTextColor(context.getResources().getColor(R.color.black));
           txtCustomerNameTitle.setTextColor(context.getResources().getColor(R.color.black));
           txtCustomerName.setTextColor(context.getResources().getColor(R.color.black));
           txtServiceNo.setTextColor(context.getResources().getColor(R.color.black));

           String date = task.getDate();

           // Service sheet number
           String iD = task.getService_sheet_No();

           txtTitle.setText(task.getMessr());

           txtNumber.setText(String.valueOf(position + 1));

           // The technician row is relabelled to show the task status.
           txtTechnicianNameTitle.setText("Status : ");

           txtTechnicianName.setText(task.getStatus());

           // The edit, new and delete icons are hidden on every row.
           imageViewNew.setVisibility(View.GONE);
           imageViewEdit.setVisibility(View.GONE);
           imageViewDelete.setVisibility(View.GONE);

           // INVISIBLE rather than GONE keeps the empty date cell's space, so the other fields
           // stay where the layout places them.
           txtDate.setVisibility(View.INVISIBLE);

           txtDateTitle.setVisibility(View.INVISIBLE);

           // The service number row shows the date
           txtServiceNoTitle.setText("Date : ");
           txtServiceNo.setText(date);

           // The customer name row shows the service sheet number
           String code = iD;
           txtCustomerNameTitle.setText("Service Sheet No : ");
           // A null or empty sheet number shows "N/A" instead of blank text.
           if (code == null || TextUtils.isEmpty(code)) {
               txtCustomerName.setText("N/A");
           } else txtCustomerName.setText(code.toString());

           // Only an adapter built with 111 attaches a click listener, and with any other value
           // rows ignore taps. Since the value never changes, every row of one adapter behaves the
           // same way.
           if (currentPosition == 111) {
               relMain.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       onItemClickListener.onItemClick(view, position, task);
                   }
               });
           }
       }

    }

}
