package com.nornenix.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.nornenix.BeansLib.NamedIdBean;
import com.nornenix.IdRes;

import java.util.ArrayList;

/**
 * Bank picker whose count and items come from filtered, not from the list given to super. Both
 * stay empty until a filter pass publishes results.
 */
public class BankFilterAdapter extends ArrayAdapter<NamedIdBean> {
    private int layoutResId;
    private Context context;
    private ArrayList<NamedIdBean> filtered = new ArrayList<NamedIdBean>();
    private final ArrayList<NamedIdBean> bankList;

    public BankFilterAdapter(Context context, int LayoutResource, ArrayList<NamedIdBean> bank) {

        super(context, LayoutResource,bank);
        this.context=context;
        this.bankList=bank;
        this.layoutResId=LayoutResource;

    }


    public NamedIdBean getItem(int position) {
        return filtered.get(position);
    }

    public int getCount() {
        return filtered.size();
    }

    /**
     * Builds a new filter on every call; each filtering pass works on its own list.
     */
    public Filter getFilter() {
        Filter filter = new BankFilter(this, bankList);
        return filter;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        // Any failure while binding is printed, and the row is returned as it stands.
        try {
            if (convertView==null){
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            NamedIdBean service = filtered.get(position);
            ((TextView) convertView.findViewById(IdRes.desc)).setText(service.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
    class BankFilter extends Filter {
        ArrayList<NamedIdBean> originalList;
        BankFilterAdapter adapter;
        public BankFilter(BankFilterAdapter adapter, ArrayList<NamedIdBean> bankList) {
            this.adapter=adapter;
            this.originalList=bankList;

        }
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<NamedIdBean> filteredList = new ArrayList<NamedIdBean>();
            final FilterResults results = new FilterResults();
            // A null or empty query restores the full list.
            if (constraint == null || constraint.length() == 0){
                filteredList.addAll(originalList);
            }else{
                // Matching is a case-insensitive prefix test on the trimmed query: "sta" matches
                // "State Bank" but not "Punjab State Bank". Only the query is trimmed, so a name
                // with leading spaces never matches.
                final String filterable = constraint.toString().toUpperCase().trim();
                for (final NamedIdBean bank : originalList) {
                    if (bank.getName().toUpperCase().startsWith(filterable)) {

                        filteredList.add(bank);

                    }
                }

            }

            // Each pass builds its own list; publishResults copies it into filtered rather
            // than keeping the reference.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // filtered is always cleared first. A change is notified on every pass, including
            // when no match came back.
            adapter.filtered.clear();

            if(results!=null &&results.count>0){

                adapter.filtered.addAll((ArrayList<NamedIdBean>)results.values);
            }
            adapter.notifyDataSetChanged();



        }
    }
}
