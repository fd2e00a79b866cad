/*
 * Fills a spinner with crew names, one custom_spinner_item row per member showing the first and
 * last name. A fresh view is inflated on every getView call. The text color comes from the layout,
 * because none is set here.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.CrewModel;

import java.util.List;

public class CrewListAdapter extends BaseAdapter {
    private Context _Context;
    private List<CrewModel> _list;
    LayoutInflater inflater;

    public CrewListAdapter(Context context, List<CrewModel> list) {
        this._Context = context;
        this._list = list;
        inflater = (LayoutInflater) _Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, and the count always follows the caller's list.
        return _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

            view = inflater.inflate(R.layout.custom_spinner_item, null);
            TextView textView_adapter = (TextView) view.findViewById(R.id.textView);
            // The names are joined with one space, so first "A" and last "B" give "A B". A null
            // name shows as "null".
            textView_adapter.setText(_list.get(position).getFirst_name() + " " + _list.get(position).getLast_name());
        return view;
    }
}
