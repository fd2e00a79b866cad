/*
 * Binds training records to a RecyclerView with two row kinds chosen per item: data rows show a
 * number, name and file-type icon, and load rows only inflate a loading layout. Paging is driven
 * from binding. When the last row is bound, the load-more listener is called once, and loadingMore
 * stays true until the caller adds items and calls notifyDataChanged. setMoreDataAvailable(false)
 * stops further requests. A tap on a data row goes to the click listener with the bound position
 * and model.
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
 * Creates Adapter for the training list
 */

public class TrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list, context and click listener belong to each adapter and are shared only with its own
     * holders.
     */
    private ArrayList<TrainingModel> mlist;
    Context context;
    OnLoadMoreListener loadMoreListener;
    OnItemClickListener itemClickListener;
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder to pick the
     * row layout.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Set when a load-more request is sent and cleared only by notifyDataChanged, so binding the
     * last row again while a page is loading sends no second request.
     */
    boolean loadingMore = false;
    /**
     * Starts true; once setMoreDataAvailable sets it false, reaching the end of the list no longer
     * calls the load-more listener.
     */
    boolean hasMoreData = true;

    public interface OnItemClickListener {
        void onItemClick(View v, int pos, TrainingModel model);
    }

    public TrainingAdapter(Context context, ArrayList<TrainingModel> list, OnItemClickListener itemClickListener) {
        this.context = context;
        mlist = list;
        this.itemClickListener = itemClickListener;

    }

    public TrainingModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    /**
     * The row kind comes from the item itself. Only a type of exactly "data" (case-sensitive)
     * gives a data row; every other value, such as a loading marker placed in the list, gives a
     * load row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mlist.get(position).getType().equals("data")) {
            return TYPE_DATA;
        }
        return TYPE_LOAD;
    }

    /**
     * Refreshes all rows first, then reopens paging so the next bind of the new last row can
     * request another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Fires on binding the final position. With 10 items, binding position 9 gives 9 >= 9 and
        // calls onLoadMore, provided more data is expected, no request is pending and a listener
        // is set.
        if (position >= getItemCount() - 1 && hasMoreData && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }

        // Load rows need no binding because their layout is static; only data rows are cast to
        // MyViewHolder and filled.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        // Inflates with the adapter's context, not the parent's, so the row theme follows the
        // context given to this adapter.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            v = inflater.inflate(R.layout.row_required_training, parent, false);
            viewHolder = new MyViewHolder(v);

        } else {
            v = inflater.inflate(R.layout.row_load, parent, false);
            viewHolder = new LoadHolder(v);
        }

        return viewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relMain;
        private TextView txtTaskName, txtStatus;
        private ImageView imagePlay;
        private TextView txtNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout) itemView.findViewById(R.id.relMain);
            txtTaskName = (TextView) itemView.findViewById(R.id.txtTaskName);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            imagePlay = (ImageView) itemView.findViewById(R.id.imagePlay);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
        }

        /**
         * Sets the text, colour and icon in both the watched and unwatched branches, so a recycled
         * row keeps nothing from its previous item.
         */
        void bind(final TrainingModel model, final int position) {
            // Shows a 1-based number: position 0 displays "1".
            txtNumber.setText(String.valueOf(position + 1));
            txtTaskName.setText(model.getTraining_name());
            // Watched items get the black_overlay colour and the grey play icon; unwatched ones
            // get plain black and the normal play icon. Non-video files show the same image icon
            // in both cases.
            if (model.isWatched() == true) {
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black_overlay, null));
                // The extension is read from the file name treated as a URL and compared
                // case-insensitively against mp4, mov and mkv. Any other extension, or none,
                // selects the image icon.
                String extension = MimeTypeMap.getFileExtensionFromUrl(model.getTraining_filename());
                if (extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mov") || extension.toLowerCase().equalsIgnoreCase("mkv")) {
                    // From Lollipop on, the drawable is resolved with the context's theme; older
                    // versions use the overload without a theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view));
                    }
                }
                txtStatus.setVisibility(View.GONE);

            } else {
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
                String extension = MimeTypeMap.getFileExtensionFromUrl(model.getTraining_filename());
                if (extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mov") || extension.toLowerCase().equalsIgnoreCase("mkv")) {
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

            // Each bind replaces the listener from the row's previous bind, and the new one
            // reports the position captured at bind time, not the row's current adapter position.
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

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMoreData = moreDataAvailable;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
