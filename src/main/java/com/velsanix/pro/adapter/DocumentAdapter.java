/*
 * Shows a numbered list of documents, with each row giving the document name and its 1-based
 * position, and passes taps to the listener given at construction. The constructor's context
 * argument is not stored, so rows are inflated from the parent's context.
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
import com.velsanix.pro.model.DocumentModel;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given, and rows always show its current contents once
     * redrawn.
     */
    private List<DocumentModel> dataSet;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, DocumentModel listModel);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTaskName, txtNumber;
        private RelativeLayout lnrMain;

        public ViewHolder(View view) {
            super(view);
            lnrMain = view.findViewById(R.id.relTemplateTask);
            txtTaskName = view.findViewById(R.id.txtTaskName);
            txtNumber = view.findViewById(R.id.txtNumber);
        }
    }

    /**
     * Only the data and the listener are kept; context is ignored.
     */
    public DocumentAdapter(Context context, List<DocumentModel> data, DocumentAdapter.OnItemClickListener itemClickListener) {
        this.dataSet = data;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // Using the parent's context ties the inflated rows to the RecyclerView's own theme and
        // context.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_document, parent, false);

        DocumentAdapter.ViewHolder viewHolder = new DocumentAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DocumentAdapter.ViewHolder holder, final int listPosition) {

        final DocumentModel model = dataSet.get(listPosition);

        holder.txtTaskName.setText(model.getDocument_name());
        // The number is 1-based: position 0 shows "1".
        holder.txtNumber.setText(String.valueOf(listPosition + 1));


        // The position and model are captured at bind time, so a tap reports those values until
        // the row is bound again.
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null by the time a row is tapped.
                itemClickListener.onItemClick(v, listPosition, model);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return dataSet.size();
    }
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
