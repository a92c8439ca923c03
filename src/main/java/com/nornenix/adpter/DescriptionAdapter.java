/*
 * Shows a list of NamedCountBean entries in a RecyclerView, one inflated row per entry, with only
 * the bean's name set into the row's description TextView. The holder looks up that TextView once
 * when the row is inflated, so onBindViewHolder only has to set text.
 */
package com.nornenix.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.NamedCountBean;
import com.nornenix.IdRes;
import com.nornenix.LayoutRes;

import java.util.ArrayList;

public final class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so getItemCount and onBindViewHolder read
     * whatever it contains when RecyclerView asks.
     */
    private final ArrayList<NamedCountBean> items;

    public static final class DescriptionViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionView;

        public DescriptionViewHolder(View view) {
            super(view);
            this.descriptionView = (TextView) view.findViewById(IdRes.desc);
        }

        public final TextView getDescriptionView() {
            return this.descriptionView;
        }
    }

    public DescriptionAdapter(Context context, ArrayList<NamedCountBean> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(DescriptionViewHolder descriptionViewHolder, int i) {
        // RecyclerView passes i in the range 0 to getItemCount() - 1.
        NamedCountBean namedCountBean = this.items.get(i);
        descriptionViewHolder.getDescriptionView().setText(namedCountBean.getName());
    }

    @Override
    public DescriptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.np_listview_raw, viewGroup, false);
        return new DescriptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
