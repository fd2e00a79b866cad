/*
 * Shows notifications in a RecyclerView as numbered rows, and draws any list entry whose type is
 * not "data" as a loading row. Binding the last position asks the load-more listener for the next
 * page once. After adding items, the caller must call notifyDataChanged so that a later page can
 * be requested. Row clicks go to the listener given to the constructor, along with the row's
 * position and model.
 */
package com.velsanix.pro.adapter.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.utility.Constant;

import java.util.ArrayList;

public class NotificationTaskAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields belong to each adapter instance, so each adapter and its view holders keep
     * their own list, context and listener.
     */
    private OnItemClickListener onItemClickListener;
    Context context;
    private ArrayList<NotificationModel> mList;

    /**
     * Set through setLoadMoreListener; while it is null, no page is ever requested.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * Stops the same page from being requested twice: it is set when a request starts and cleared
     * only by notifyDataChanged.
     */
    boolean isLoadingMore = false;

    public final  int TYPE_DATA = 0, TYPE_LOAD = 1;
    /**
     * The caller sets this false once the last page has arrived, which stops further requests.
     */
    boolean moreDataAvailable = true;

    public NotificationTaskAdapter(Context context, ArrayList<NotificationModel> data,final OnItemClickListener listener) {
        this.context = context;
        this.mList = data;
        this.onItemClickListener = listener;

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, NotificationModel notificationModel);

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * The type string is compared case-sensitively, so only an exact "data" gives a notification
     * row; every other value gives a loading row.
     */
    public int getItemViewType(int position) {
        if (mList.get(position).getType().equals("data")) {
            return TYPE_DATA;
        }
        return TYPE_LOAD;
    }

    /**
     * Redraws every row and reopens load-more; calling plain notifyDataSetChanged after adding
     * items would leave further requests blocked.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoadingMore = false;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Fires when the last item is bound: with 20 items, binding position 19 meets 19 >= 19 and
        // requests the next page. Positions bound again before notifyDataChanged do not fire a
        // second request.
        if (position >= getItemCount() - 1 && moreDataAvailable && !isLoadingMore && loadMoreListener != null) {
            isLoadingMore = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows need no binding, so only data rows reach the MyViewHolder cast.
        if (getItemViewType(position) == TYPE_DATA) {

            ((MyViewHolder) holder).bind(mList.get(position),position);

        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder vh;

        LayoutInflater li = LayoutInflater.from(context);
        if (viewType == TYPE_DATA)
            vh = new MyViewHolder(li.inflate(R.layout.row_notification_task_list, parent, false));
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

        private TextView txtTitleSub;

        private TextView txtNumber;
        private TextView txtTaskDate;
        private TextView txtLocation;
        private TextView txtLocationAddress;

        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);


            relMain = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitleSub = itemView.findViewById(R.id.txtTitleSub);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtTaskDate = (TextView) itemView.findViewById(R.id.txtTaskDate);

            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            txtLocationAddress = (TextView) itemView.findViewById(R.id.txtLocationAddress);

        }

        @SuppressLint("SetTextI18n")
        void bind(final NotificationModel notification, final int position) {

            // Rows are numbered from one, so position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));

            txtTitle.setText(notification.getSubject());
            // The notification title goes into the date field of the row layout.
            txtTaskDate.setText(notification.getTitle());

            txtLocation.setVisibility(View.GONE);
            txtLocationAddress.setVisibility(View.GONE);

            txtTitleSub.setVisibility(View.GONE);

            // When the flag is set, the title becomes the subject and task ID joined by a space,
            // replacing the text set above.
            if (Constant.isDefaultID)
            txtTitle.setText(notification.getSubject() + " " + notification.getTask_id());

            // The listener captures the position and model from this bind, so a click reports the
            // values the row was last bound with.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position, notification);
                }
            });
        }

    }

}
