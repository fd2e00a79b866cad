/*
 * Supplies a spinner with one text row per manager location, showing the location name and using
 * the position as the item id.
 */
package com.velsanix.pro.adapter.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.manager.ManagerLocationData;

import java.util.List;

/**
 * Spinner adapter showing the names of a list of locations.
 */

public class LocationSpinnerAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Context _Context;
    private List<ManagerLocationData> _list;

    public LocationSpinnerAdapter(Context context, List<ManagerLocationData> list) {
        this._Context = context;
        this._list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
            // The list must be non-null; its size is read on each call, so changes to the same
            // list are picked up.
            return _list.size();

    }

    @Override
    public Object getItem(int i) {

            return _list.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not used;
        // BaseAdapter's default dropdown rows also come from this method.
        View v = inflater.inflate(R.layout.custom_spinner_item, null);
        TextView txt = (TextView) v.findViewById(R.id.textView);
            txt.setText(_list.get(i).getName());
        return v;
    }
}
