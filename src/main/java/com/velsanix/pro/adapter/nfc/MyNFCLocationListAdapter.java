/*
 * Feeds NFC locations into a spinner or list, one black text row per location showing its name.
 */
package com.velsanix.pro.adapter.nfc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.nfc.NFCLocationModel;

import java.util.List;

@SuppressLint("InflateParams")
public class MyNFCLocationListAdapter extends BaseAdapter 
{
    private Context _Context;
    private List<NFCLocationModel> _list;
    LayoutInflater inflater;
    
    public MyNFCLocationListAdapter(Context paramActivity, List<NFCLocationModel> paramArrayList) 
    {
        this._Context = paramActivity;
        this._list = paramArrayList;
        // The inflater is taken from the context once and reused by every getView call.
        this.inflater = ((LayoutInflater)paramActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }
    
    public int getCount() 
    {
        return this._list.size();
    }
    
    public Object getItem(int paramInt) 
    {
        return this._list.get(paramInt);
    }
    
    public long getItemId(int paramInt) 
    {
        // Positions serve as IDs, so an item's ID changes when the list order changes.
        return paramInt;
    }
    
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) 
    {
        // Each call inflates a new row and ignores the recycled view passed in, so nothing from an
        // earlier row carries over.
        View localview = this.inflater.inflate(R.layout.custom_spinner_item, null);
  		TextView localTextView = (TextView)localview.findViewById(R.id.textView);
  		localTextView.setTextColor(Color.BLACK);
  		localTextView.setText(((NFCLocationModel)this._list.get(paramInt)).getName());
  		return localview;
    }
}
