/*
 * Shows StateBean entries as text rows holding each state's name, both in the closed view and in
 * its drop-down list. Both paths call inflateRow. inflateRow gets the inflater as a system service
 * from the adapter's context, so any Context works here, not only an Activity.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateBean;
import com.norvalia.ViewIds;

import java.util.ArrayList;

public class LayoutDescAdapter extends ArrayAdapter<StateBean> {
    private ArrayList<StateBean> items;
    private int layoutId;

    public LayoutDescAdapter(Context context, int aLayoutId, ArrayList<StateBean> aItems) {
        super(context, aLayoutId, aItems);
        items = aItems;
        layoutId = aLayoutId;
    }

    /**
     * A new row is inflated on each call rather than reusing convertView. The layout must include
     * a TextView with the desc id, and the position must lie within items.
     */
    public View inflateRow(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(layoutId, parent, false);
        LayoutDescHolder holder = new LayoutDescHolder();
        holder.description = convertView.findViewById(ViewIds.desc);
        StateBean item = items.get(position);
        holder.description.setText(item.getStateName());
        return convertView;
    }

    static class LayoutDescHolder {
        TextView description;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return inflateRow(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inflateRow(position, convertView, parent);
    }
}
