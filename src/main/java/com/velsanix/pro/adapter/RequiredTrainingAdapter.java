/*
 * Shows training items as numbered rows whose name colour, status label and icon reflect whether
 * the item was watched and whether its file is a video. It requests the next page when the last
 * row is bound. getItemViewType picks each item's layout, onBindViewHolder runs the pagination
 * check before binding, and only data rows are filled by MyViewHolder.bind. The loading flag stops
 * repeat page requests until notifyDataChanged clears it, and setMoreDataAvailable(false) ends
 * paging. Taps go to the static listener with the position and the item.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.TrainingModel;

import java.util.ArrayList;

/**
 * Paged training list where items whose type is "data" become rows and anything else becomes a
 * loading footer. The listener is static and shared by all instances.
 */
public class RequiredTrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    static OnItemClickListener clickListener;
    OnLoadMoreListener loadMoreListener;
    /**
     * True between a page request and the next notifyDataChanged, which keeps the last-row bind
     * from requesting the same page twice.
     */
    boolean loading = false;
    /**
     * Set false by the owner through setMoreDataAvailable when the last page has arrived.
     */
    boolean moreDataAvailable = true;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    private ArrayList<TrainingModel> mlist;


    public RequiredTrainingAdapter(Context context, ArrayList<TrainingModel> mlist, OnItemClickListener clickListener) {
        this.context = context;
        this.mlist = mlist;
        this.clickListener = clickListener;
    }

    public TrainingModel getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The match is case-sensitive: only the exact type "data" gives a full row, so "Data" or
        // "load" gets the row_load footer.
        if (mlist.get(position).getType().equals("data"))
            return TYPE_DATA;
        return TYPE_LOAD;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (viewType == TYPE_DATA) {
            View view = mInflater.inflate(
                    R.layout.row_required_training, parent, false);
            RecyclerView.ViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        } else {
            View loadLayout = mInflater.inflate(
                    R.layout.row_load, parent, false);
            RecyclerView.ViewHolder loadHolder = new LoadHolder(loadLayout);
            return loadHolder;
        }

    }

    /**
     * Clears loading after the refresh, so the next bind of the last row can request another page.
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

        // Footer rows bind nothing and are shown as inflated.
        if (getItemViewType(position) == TYPE_DATA) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final TrainingModel training = mlist.get(position);
            myViewHolder.bind(training, position);
        }
    }


    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private TextView txtTaskName, txtStatus, txtNumber;
        private ImageView imagePlay;
        /**
         * Taken from the row view because this static holder cannot reach the adapter's context.
         */
        private Context context;

        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relMain);
            txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            imagePlay = (ImageView) view.findViewById(R.id.imagePlay);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            context = view.getContext();
        }

        void bind(TrainingModel training, final int position) {
            txtNumber.setText(String.valueOf(position + 1));
            txtTaskName.setText(training.getTraining_name());
            // Watched items get a dimmed name, gray icons and a visible status label. Unwatched
            // items get a black name, coloured icons and a hidden label. Each branch sets all
            // three, so recycled rows never keep the other state.
            if (training.isWatched()) {
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black_overlay, null));
                // The extension is read from the filename. mp4, mov and mkv in any case get the
                // play icon; for example, "intro.MOV" matches. Any other extension, or none, gets
                // the image icon.
                String ext = MimeTypeMap.getFileExtensionFromUrl(training.getTraining_filename());
                if (ext.toLowerCase().equalsIgnoreCase("mp4")
                        || ext.toLowerCase().equalsIgnoreCase("mov")
                        || ext.toLowerCase().equalsIgnoreCase("mkv")) {
                    // The getDrawable overload that takes a theme exists from API 21, so older
                    // devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view_gray, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view_gray));
                    }
                }

                txtStatus.setVisibility(View.VISIBLE);
            } else {
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
                String ext = MimeTypeMap.getFileExtensionFromUrl(training.getTraining_filename());
                if (ext.toLowerCase().equalsIgnoreCase("mp4")
                        || ext.toLowerCase().equalsIgnoreCase("mov")
                        || ext.toLowerCase().equalsIgnoreCase("mkv")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view));
                    }
                }
                txtStatus.setVisibility(View.GONE);
            }

            // Replaced on every bind and captures this bind's position and item for the tap.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position, training);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TrainingModel trainingModel);
    }


    /**
     * Without a listener, reaching the last row neither calls anything nor sets loading.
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
