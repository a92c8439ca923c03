package com.nornenix.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornenix.BeansLib.NamedCountBean;
import com.nornenix.IdRes;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each NamedCountBean's name. The closed view and the drop-down rows
 * share one builder.
 */
public class DescSpinnerAdapter extends ArrayAdapter<NamedCountBean> {
    ArrayList<NamedCountBean> items = null;
    int layoutResId;
    Context context;

    public DescSpinnerAdapter(Context context,int layoutResourceId,ArrayList<NamedCountBean> data){
        super(context, layoutResourceId, data);
        this.layoutResId=layoutResourceId;
        this.context=context;
        this.items=data;
    }
    public View buildView(int position, View convertView,
                          ViewGroup parent) {
        DescViewHolder descViewHolder = null;
        // A recycled row carries its holder in its tag, so the desc lookup runs only when the row
        // is first inflated.
        if (convertView==null){
            // context must be an Activity because it is cast to reach the inflater; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater=((Activity)context).getLayoutInflater();
            convertView=inflater.inflate(layoutResId,parent,false);
            descViewHolder=new DescViewHolder();
            descViewHolder.label=convertView.findViewById(IdRes.desc);
            convertView.setTag(descViewHolder);
        }else{
            descViewHolder=(DescViewHolder)convertView.getTag();
        }

        NamedCountBean item=items.get(position);
        descViewHolder.label.setText(item.getName());
        return convertView;
    }

    public View getDropDownView(int position,View convretView,ViewGroup parent){
        return buildView(position,convretView,parent);
    }

    public View getView(int position,View convretView,ViewGroup parent){
        return buildView(position,convretView,parent);
    }
    static class DescViewHolder{
        TextView label;
    }
}
