package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.FirmBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Firm suggestions for an AutoCompleteTextView. Typed text is matched against the firm name and
 * the mobile number; a picked row puts the firm name into the box. The row layout's root must be
 * a TextView.
 */
public class AutoCompleteAdapter extends ArrayAdapter<FirmBean> {

    ArrayList<FirmBean> allItems;
    ArrayList<FirmBean> shownItems;
    int layoutRes;

    public AutoCompleteAdapter(Context context, int layoutId, ArrayList<FirmBean> data) {
        super(context, layoutId, new ArrayList<FirmBean>());
        layoutRes = layoutId;
        allItems = new ArrayList<>(data);
        shownItems = new ArrayList<>(data);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public FirmBean getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        FirmBean item = shownItems.get(position);
        ((TextView) view).setText(item.getFirmName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return firmFilter;
    }

    private final Filter firmFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((FirmBean) resultValue).getFirmName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<FirmBean> matches = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(allItems);
            } else {
                String typed = constraint.toString().toLowerCase(Locale.ROOT).trim();
                for (FirmBean firm : allItems) {
                    String firmName = firm.getFirmName() == null ? "" : firm.getFirmName().toLowerCase(Locale.ROOT);
                    String mobile = firm.getMobileNumber() == null ? "" : firm.getMobileNumber();
                    if (firmName.contains(typed) || mobile.contains(typed)) {
                        matches.add(firm);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownItems = (ArrayList<FirmBean>) results.values;
            notifyDataSetChanged();
        }
    };
}
