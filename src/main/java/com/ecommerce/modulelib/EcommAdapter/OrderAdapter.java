/*
 * Shows a list of orders, one ProductBean per row, filling each row's text views with the order
 * id, date, product name, price, shipping charge, quantity, total, discount and status. Rows
 * handed back by the list are reused: the holder that caches their text views is stored as the
 * row's tag, so lookups by id run only when a row is first inflated.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.ProductBean;
import com.ecommerce.modulelib.IdRes;

import java.util.ArrayList;

public class OrderAdapter extends ArrayAdapter<ProductBean> {
    /**
     * The same list given to ArrayAdapter; getView reads the bean for each position straight from
     * it.
     */
    ArrayList<ProductBean> items;
    int resourceId;
    Context context;

    public OrderAdapter(Context context, int layoutResourceId, ArrayList<ProductBean> items){
        super(context,layoutResourceId,items);
        this.resourceId=layoutResourceId;
        this.context=context;
        this.items=items;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        OrderViewHolder holder = null;
        View view = row;
        // A null row means nothing can be reused, so one is inflated from resourceId; the cast
        // needs the adapter's context to be an Activity.
        if (view == null) {
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(resourceId, parent, false);
            holder = new OrderViewHolder();
            holder.orderIdView = (TextView) view.findViewById(IdRes.orderID);
            holder.orderDateView = (TextView) view.findViewById(IdRes.orderDate);
            holder.productNameView = (TextView) view.findViewById(IdRes.productName);
            holder.productMrpView=(TextView)view.findViewById(IdRes.productMRP);
            holder.shipChargeView=(TextView)view.findViewById(IdRes.shipCharge);
            holder.quantityView=(TextView)view.findViewById(IdRes.productQuantity);
            holder.totalAmountView=(TextView)view.findViewById(IdRes.totalAmount);
            holder.discountView=(TextView)view.findViewById(IdRes.prodDiscount);
            holder.statusView=(TextView)view.findViewById(IdRes.prodStatus);

            // Keeping the holder in the tag lets a reused row skip the nine findViewById calls.
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }
        ProductBean item = items.get(position);
        holder.orderIdView.setText(item.getOrderId());
        holder.orderDateView.setText(item.getOrderDate());
        holder.productNameView.setText(item.getProductName());
        holder.productMrpView.setText(item.getPrice());
        holder.shipChargeView.setText(item.getShippingCharge());
        holder.quantityView.setText(item.getQuantity());
        holder.totalAmountView.setText(item.getTotalAmount());
        holder.discountView.setText(item.getDiscount());
        holder.statusView.setText(item.getStatus());

        // Status is matched ignoring case, so "SUCCESS" or "success" both give dark green,
        // rgb(0,100,0). Every branch sets a color, with black for unknown values, so a reused row
        // never keeps the previous order's status color.
        if(item.getStatus().equalsIgnoreCase("PENDING")){
            holder.statusView.setTextColor(Color.BLUE);
        }else if(item.getStatus().equalsIgnoreCase("Success")){
            holder.statusView.setTextColor(Color.rgb(0,100,0));
        }else if(item.getStatus().equalsIgnoreCase("Failed")){
            holder.statusView.setTextColor(Color.RED);
        }else if(item.getStatus().equalsIgnoreCase("Hold")){
            holder.statusView.setTextColor(Color.YELLOW);
        }else if(item.getStatus().equalsIgnoreCase("Refunded")){
            holder.statusView.setTextColor(Color.MAGENTA);
        }else if(item.getStatus().equalsIgnoreCase("Under Queue")){
            holder.statusView.setTextColor(Color.CYAN);
        }else {
            holder.statusView.setTextColor(Color.BLACK);
        }

        return view;
    }

    /**
     * Caches one row's text views; it is created once per inflated row and read back from the tag
     * afterwards.
     */
    static class OrderViewHolder {
        TextView orderIdView;
        TextView orderDateView;
        TextView productNameView;
        TextView productMrpView;
        TextView shipChargeView;
        TextView quantityView;
        TextView totalAmountView;
        TextView discountView;
        TextView statusView;

    }
}
