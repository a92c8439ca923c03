/*
 * Binds MenuItem2 entries to rows that hold a title and an icon. A row is inflated only when no
 * recycled view is given. Its child views are then cached in an IconHolder stored as the view's
 * tag, so later binds skip the id lookups. The icon is found by looking up the item's icon name as
 * a drawable in the app's own package. Names containing "ic_" are set on the ImageView directly,
 * and others go through Picasso with a fallback image.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.MenuItem2;
import com.norvalia.ResourceIds;
import com.norvalia.ViewIds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IconTitleAdapter extends ArrayAdapter<MenuItem2>{
    Context context;
    ArrayList<MenuItem2> items = null;
    int layoutId;

    public IconTitleAdapter(Context context, int aLayoutId, ArrayList<MenuItem2> aItems) {
        super(context, aLayoutId, aItems);
        this.layoutId = aLayoutId;
        this.context = context;
        this.items = aItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconHolder holder;
        if (convertView == null) {
            // The context must be an Activity, because its inflater is reached through a cast. Any
            // other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new IconHolder();
            holder.icon = convertView.findViewById(ViewIds.icon);
            holder.title = convertView.findViewById(ViewIds.title);
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }

        MenuItem2 item = items.get(position);
        notifyDataSetChanged();

        holder.title.setText(item.getTitle());
        int draw_Id = context.getResources().getIdentifier(item.getIconName(), "drawable", context.getPackageName());
        // For example, an icon name of "ic_home" is set directly as the drawable of that name. A
        // name like "logo_1" is loaded by Picasso, scaled to fit the view, with imagenotavailable
        // shown while it loads or if it fails.
        if(item.getIconName().contains("ic_")) {
            holder.icon.setImageResource(draw_Id);
        } else {
            Picasso.get()
                    .load(draw_Id)
                    .fit()
                    .placeholder(ResourceIds.imagenotavailable)
                    .error(ResourceIds.imagenotavailable)
                    .into(holder.icon);
        }
        return convertView;
    }

    static class IconHolder {
        TextView title;
        ImageView icon;
    }
}
