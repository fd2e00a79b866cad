/*
 * Supplies crew suggestions to a filterable dropdown from a list filled through setData, not from
 * the ArrayAdapter's built-in storage. getCount, getItem and getView all read that list. The
 * filter does no matching: any non-null text publishes the whole current list, so the caller must
 * pass already-matched results to setData.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velsanix.pro.R;
import com.velsanix.pro.model.CrewModel;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<CrewModel> implements Filterable {
    /**
     * The built-in ArrayAdapter list stays empty; the overridden count and item methods read this
     * list instead.
     */
    private List<CrewModel> mlistData = new ArrayList<>();
    Context context;

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    public void setData(List<CrewModel> list) {
        mlistData.clear();
        // Contents are copied in and no redraw is triggered here, because redraws come from the
        // filter's publishResults. Passing null throws.
        mlistData.addAll(list);
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Nullable
    @Override
    public CrewModel getItem(int position) {
        return mlistData.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, which leads to notifyDataSetInvalidated.
                // Any other text returns the full list unchanged.
                if (constraint != null) {
                    filterResults.values = mlistData;
                    filterResults.count = mlistData.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused, so it is inflated only when none is given.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.autocomplete_textview_row, parent, false);
        }

        CrewModel listData = mlistData.get(position);
        if (listData != null) {
            TextView lblName = (TextView) convertView.findViewById(R.id.txtTitle);
            if (lblName != null) {
                // For example, id "12" with first name "Bo" shows "12  -  Bo". A null value
                // appears as the text "null".
                lblName.setText(listData.getIcIdNumber() +"  -  "+ listData.getFirst_name());
            }

        }
        return convertView;
    }

    public CrewModel getObject(int position) {
       return mlistData.get(position);
    }
}
