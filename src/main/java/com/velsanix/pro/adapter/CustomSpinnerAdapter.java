package com.velsanix.pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.SpinnerModel;

import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter {
    private Context _Context;
    private List<SpinnerModel> _list;
    LayoutInflater inflater;

    public CustomSpinnerAdapter(Context context, List<SpinnerModel> list) {
        this._Context = context;
        this._list = list;
        inflater = (LayoutInflater) _Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new view on every call and ignores convertView; text is forced to black.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

            view = inflater.inflate(R.layout.custom_spinner_item, null);
            TextView textView_adapter = (TextView) view.findViewById(R.id.textView);
            textView_adapter.setTextColor(Color.BLACK);
            textView_adapter.setText(_list.get(position).getTitle());

        return view;
    }
}
