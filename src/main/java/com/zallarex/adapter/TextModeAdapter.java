/*
 * Spinner adapter that shows one text of each ContactBean in the desc text view of the given row
 * layout. It uses the secondary text when the constructor flag is true and the primary text
 * otherwise, and the closed spinner and its dropdown share one row.
 */
package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ContactBean;
import com.zallarex.R;

import java.util.ArrayList;

public class TextModeAdapter extends ArrayAdapter<ContactBean> {
    ArrayList<ContactBean> items;
    int layoutRes;
    boolean useSecondaryText;

    public TextModeAdapter(Context context, int layoutId, ArrayList<ContactBean> data, boolean isSecondaryText){
        super(context, layoutId, data);
        items = data;
        layoutRes = layoutId;
        useSecondaryText = isSecondaryText;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return buildView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return buildView(position, view, parent);
    }

    /**
     * A new row is inflated on every call without reusing convertView, so dropdown rows and the
     * selected view are built the same way.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, parent, false);
        ViewHolders.ViewHolder holder = new ViewHolders.ViewHolder();
        holder.text = (TextView) view.findViewById(R.id.desc);

        ContactBean item = items.get(position);

        if(useSecondaryText){
            holder.text.setText(item.getSecondaryText());
        }else{
            holder.text.setText(item.getPrimaryText());
        }
        return view;
    }
}
