/*
 * Spinner adapter that shows each SpinnerItem's name in a row inflated from a given layout, using
 * one view builder for both the closed view and the dropdown.
 */
package com.nornenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class OptionAdapter extends ArrayAdapter<SpinnerItem> {
    private int layoutResId;
    private ArrayList<SpinnerItem> items;

    public OptionAdapter(final Context context, final int layoutResId,
                         ArrayList<SpinnerItem> items) {
        // The items are kept in this class and not passed to the base adapter, so getCount below
        // supplies the row count from this list.
        super(context, layoutResId);
        this.layoutResId = layoutResId;
        this.items = items;

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * Inflates a fresh row and shows the item's name in it.
     */
    public final View getItemView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder = new ViewHolder();


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a new row. The layout must contain a
        // TextView with id desc, or setting the text below throws.
        v = inflater.inflate(layoutResId, parent, false);
        holder.setTextView((TextView) v.findViewById(R.id.desc));

        SpinnerItem rowItem = items.get(position);
        holder.getTextView().setText(rowItem.getName());

        return v;

    }

    public final class ViewHolder {
        public TextView textView;

        public final TextView getTextView() {
            return textView;
        }

        public final void setTextView(TextView textView) {
            this.textView = textView;
        }
    }


    /**
     * Reads the size of the caller's list on each call, so items added after construction are
     * counted.
     */
    @Override
    public int getCount() {
        return items.size();
    }

}
