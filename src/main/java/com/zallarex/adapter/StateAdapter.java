package com.zallarex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Plain text spinner adapter: each String of the list is shown in the given TextView of the row
 * layout, in the closed spinner and in the drop-down alike.
 */
public class StateAdapter extends ArrayAdapter<String> {

    ArrayList<String> items;

    public StateAdapter(Context context, int layoutId, int textViewId, ArrayList<String> data) {
        super(context, layoutId, textViewId, data);
        items = data;
    }

    @Override
    public android.view.View getDropDownView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
