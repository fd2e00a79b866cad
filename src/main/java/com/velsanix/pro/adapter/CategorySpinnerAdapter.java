/*
 * Fills a spinner with category names, with one black-text row from custom_spinner_item for each
 * item of the caller's list. getView inflates a fresh view on every call and does not reuse
 * convertView.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.manager.CategoryNameData;

import java.util.List;

public class CategorySpinnerAdapter extends BaseAdapter {
    private Context _Context;
    private List<CategoryNameData> _list;
    LayoutInflater inflater;

    public CategorySpinnerAdapter(Context context, List<CategoryNameData> list) {
        this._Context = context;
        this._list = list;
        inflater = (LayoutInflater) _Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, and the adapter reads the caller's list as it stands.
        return _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

            // Inflating with a null root drops the layout_ attributes on the row's root view.
            view = inflater.inflate(R.layout.custom_spinner_item, null);
            TextView textView_adapter = (TextView) view.findViewById(R.id.textView);
            textView_adapter.setTextColor(Color.BLACK);
            textView_adapter.setText(_list.get(position).getCategoryName());

        return view;
    }
}
