/*
 * Shows utility services in a RecyclerView, one row per ServiceInfo with its name and an image
 * picked by service type, and opens a service screen when a row is tapped. onBindViewHolder
 * resolves the image by drawable name, loads it with Picasso and attaches a click listener that
 * sends the row's ServiceInfo to onItemClick. onItemClick picks NPOtherUtilityService or
 * NPUtilityService by comparing paymentType with the otherutility string, starts it with the
 * service type and paymentType as extras, and finishes the current activity.
 */
package com.nornenix.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.MainActivity;
import com.nornenix.NPOtherUtilityService;
import com.nornenix.NPUtilityService;
import com.nornenix.AnimRes;
import com.nornenix.DrawableRes;
import com.nornenix.IdRes;
import com.nornenix.LayoutRes;
import com.nornenix.StringRes;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public final class UtilityAdapter extends RecyclerView.Adapter<UtilityAdapter.UtilityViewHolder> {
    private final Context context;
    /**
     * Compared with the otherutility string resource to choose the target screen, and forwarded as
     * the "pagenm" extra.
     */
    private final String paymentType;
    private final ArrayList<com.nornenix.BeansLib.ServiceInfo> items;

    /**
     * The context must be an Activity, since it is cast to set the slide transition and to finish
     * the current screen; overridePendingTransition runs right after startActivity so the new
     * screen enters with that animation.
     */
    private static final void onItemClick(UtilityAdapter utilityAdapter, com.nornenix.BeansLib.ServiceInfo serviceInfo, View view) {
        // Only an exact, case-sensitive match opens NPOtherUtilityService; any other value goes to
        // NPUtilityService.
        if (utilityAdapter.paymentType.equals(utilityAdapter.context.getResources().getString(StringRes.otherutility))) {
            Intent intent = new Intent(utilityAdapter.context, NPOtherUtilityService.class);
            intent.putExtra("sertype", serviceInfo.getServiceType());
            intent.putExtra("pagenm", utilityAdapter.paymentType);
            utilityAdapter.context.startActivity(intent);
            ((Activity) utilityAdapter.context).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
            ((Activity) utilityAdapter.context).finish();
            return;
        }
        // Default target for every other paymentType, with the same two extras, transition and
        // finish.
        Intent utilityIntent = new Intent(utilityAdapter.context, NPUtilityService.class);
        utilityIntent.putExtra("sertype", serviceInfo.getServiceType());
        utilityIntent.putExtra("pagenm", utilityAdapter.paymentType);
        utilityAdapter.context.startActivity(utilityIntent);
        ((Activity) utilityAdapter.context).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
        ((Activity) utilityAdapter.context).finish();
    }

    public static final class UtilityViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View itemView;
        private TextView textView;

        public UtilityViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(IdRes.item_image);
            this.textView = (TextView) view.findViewById(IdRes.item_text);
            // Kept so onBindViewHolder can put the click listener on the whole row.
            this.itemView = view;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final View getItemView() {
            return this.itemView;
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }

    public UtilityAdapter(Context context, ArrayList<com.nornenix.BeansLib.ServiceInfo> items, String paymentType) {
        this.context = context;
        this.items = items;
        this.paymentType = paymentType;
        new MainActivity();
    }

    @Override
    public void onBindViewHolder(UtilityViewHolder utilityViewHolder, int i) {
        final com.nornenix.BeansLib.ServiceInfo serviceInfo = this.items.get(i);
        utilityViewHolder.getTextView().setText(serviceInfo.getServiceName());
        // The drawable name is built from the service type, e.g. type "12" looks up img_st12 in
        // this app's package; getIdentifier returns 0 when no such drawable exists.
        String imageName = "img_st" + serviceInfo.getServiceType();
        Resources resources = this.context.getResources();
        int identifier = resources.getIdentifier(imageName, "drawable", this.context.getPackageName());
        if (identifier != 0) {
            // fit() scales the image to the ImageView, and the not-available image serves as both
            // placeholder and error image.
            RequestCreator request = Picasso.get().load(identifier);
            request.fit();
            request.placeholder(DrawableRes.npic_imagenotavailable);
            request.error(DrawableRes.npic_imagenotavailable);
            request.into(utilityViewHolder.getImageView());
        } else {
            try {
                // With no matching drawable the row shows the not-available image; any exception
                // from this load is caught and its stack trace printed.
                RequestCreator fallbackRequest = Picasso.get().load(DrawableRes.npic_imagenotavailable);
                fallbackRequest.fit();
                fallbackRequest.placeholder(DrawableRes.npic_imagenotavailable);
                fallbackRequest.error(DrawableRes.npic_imagenotavailable);
                fallbackRequest.into(utilityViewHolder.getImageView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set again on each bind so a reused holder opens the service of the row it now shows.
        utilityViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UtilityAdapter.onItemClick(UtilityAdapter.this, serviceInfo, view);
            }
        });
    }

    @Override
    public UtilityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.np_linearlayout_row, viewGroup, false);
        return new UtilityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
