/*
 * Two-page menu pager whose pages open the send-money screen and the transaction report screen.
 * items fixes both the page count and each page's icon and label. instantiateItem inflates a page,
 * binds it through MenuHelper.bindItem and attaches a click handler that picks the screen by
 * position. The context given to the constructor must be an Activity, because clicks cast it to
 * start the target screen.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solritra.nppmoneytransfer.DrawableRes;
import com.solritra.nppmoneytransfer.LayoutRes;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.nppmoneytransfer.utils.MenuHelper;

public class HomeMenuAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * Order matters: the click handler maps index 0 to the send screen and index 1 to the report
     * screen directly.
     */
    private final MenuHelper.MenuItem2[] items = new MenuHelper.MenuItem2[]{
            new MenuHelper.MenuItem2(DrawableRes.ic_send_money,"Send Money"),
            new MenuHelper.MenuItem2(DrawableRes.ic_transaction_report,"Transaction Report")
    };
    private Context context;
    private LayoutInflater inflater;
    public HomeMenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        android.view.View view = inflater.inflate(LayoutRes.item, container, false);
        MenuHelper.bindItem(view, items[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final and captured per page, so each page always launches the screen
                // for its own index; any position above 1 does nothing.
                if (position == 0) {
                    Intent intent = new Intent(context, NPPMTSend.class);
                    ((Activity) context).startActivity(intent);

                } else if (position == 1) {
                    Intent intent = new Intent(context, NPPMTReport.class);
                    ((Activity) context).startActivity(intent);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // View does not override equals, so this is the same identity check as ==.
        return view.equals(object);
    }

    /**
     * With this value, notifyDataSetChanged destroys and re-inflates every page, which re-runs the
     * binding and click setup.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }
}
