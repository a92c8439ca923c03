/*
 * Feeds an expandable list of top-up requests. Each group row shows a firm name and a total
 * amount, and each child row shows one request with a top-up button and a receipt button. The data
 * lives in the shared static groups list, and both group ids and child ids are plain positions. A
 * top-up click records the clicked group and child positions in the static fields and opens a
 * TopupDialog; removeSelected later uses the recorded group position to drop that group and ask
 * TopupRequestList to refresh. A receipt click requests the request's receipt when the device is
 * online and shows the server message when the returned status is not "0".
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.ReceiptViewActivity;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.TopupRequestGroup;
import com.norvalia.BeansLib.TopupRequestItem;
import com.norvalia.InterfaceLib.FileCallback;
import com.crashlytics.android.Crashlytics;
import com.zallarex.BaseActivity;
import com.zallarex.R;
import com.zallarex.TopupDialog;
import com.zallarex.TopupRequestList;

import java.io.File;
import java.util.ArrayList;

public class TopupRequestAdapter extends BaseExpandableListAdapter {

    /**
     * The groups and position fields are static, so every instance shares them and constructing
     * another adapter replaces the data the first one shows.
     */
    Context context;
    static ArrayList<TopupRequestGroup> groups;
    /**
     * Overwritten on every child bind, so outside a click handler it holds the last child drawn,
     * not the one the user touched.
     */
    TopupRequestItem selectedChild;
    // Position of the child whose button was last clicked
    static int groupPosition;
    static int childPosition;
    static class GroupViewHolder{
        TextView firm;
        TextView amount;
    }

    static class ChildViewHolder{
        TextView orderId;
        TextView amount;
        TextView mobileCode;
        TextView topupAmount;
        TextView bankValue;
        TextView paymentMode;
        TextView discountPercent;
        TextView discountAmount;
        TextView date;
        Button topupButton;
        TextView wallet;
        Button receiptButton;
        TextView remarks;
        LinearLayout remarksLayout;
    }

    /**
     * Leaves context unset and keeps whatever groups list an earlier instance stored.
     */
    public TopupRequestAdapter() {
    }

    /**
     * Replaces the shared groups list for every instance, including ones already attached to a
     * list.
     */
    public TopupRequestAdapter(Context c, ArrayList<TopupRequestGroup> g){
        context = c;
        groups = g;
        BaseActivity b = new BaseActivity();
    }

    public Object getChild(int groupPosition, int childPosition){
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    /**
     * Ids are positions, which matches hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        selectedChild = (TopupRequestItem) getChild(groupPosition, childPosition);

        // A recycled row is reused, but no holder is stored in the tag, so the views are looked up
        // again on every bind.
        View v = null;
        if(convertView==null)
        {
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_child_item, parent, false);;
        }
        else
        {
            v=convertView;
        }

        ChildViewHolder holder = new ChildViewHolder();
        holder.orderId = (TextView) v.findViewById(R.id.trl_oid);
        holder.amount = (TextView) v.findViewById(R.id.trl_amount);
        holder.mobileCode = (TextView) v.findViewById(R.id.trl_mcode);
        holder.topupAmount = (TextView) v.findViewById(R.id.trl_topup);
        holder.bankValue = (TextView) v.findViewById(R.id.trl_bankValue);
        holder.paymentMode = (TextView) v.findViewById(R.id.trl_pmode);
        holder.discountPercent = (TextView) v.findViewById(R.id.trl_discper);
        holder.discountAmount = (TextView) v.findViewById(R.id.trl_discrs);
        holder.date = (TextView) v.findViewById(R.id.trl_date);
        holder.topupButton = (Button) v.findViewById(R.id.btntopup);
        holder.wallet = (TextView) v.findViewById(R.id.trl_wallet);
        holder.receiptButton = (Button) v.findViewById(R.id.download_receipt);
        holder.remarks = (TextView) v.findViewById(R.id.text_remarks);
        holder.remarksLayout = (LinearLayout) v.findViewById(R.id.layout_topureremarks);

        holder.orderId.setText(selectedChild.getOrderId());
        holder.amount.setText(selectedChild.getAmount());
        holder.mobileCode.setText(selectedChild.getMcode());
        holder.topupAmount.setText(selectedChild.getTopupAmount());
        holder.bankValue.setText(selectedChild.getBankValue());
        holder.paymentMode.setText(selectedChild.getPaymentMode());
        // Percent and amount get fixed decorations; for example, a discount of 2.5 and an amount
        // of 50 show as "2.5%" and "Rs. 50".
        holder.discountPercent.setText(selectedChild.getDiscountPercent()+"%");
        holder.discountAmount.setText("Rs. "+selectedChild.getDiscountAmount());
        holder.date.setText(selectedChild.getDate());
        holder.wallet.setText(selectedChild.getWallet());
        holder.remarks.setText(selectedChild.getRemarks());
        // Both visibility branches are set because a recycled row may still show the previous
        // child's state. Remarks must not be null.
        if(selectedChild.getRemarks().equals("")) {
            holder.remarksLayout.setVisibility(View.GONE);
        }
        else{
            holder.remarksLayout.setVisibility(View.VISIBLE);
        }
        // The receipt button shows only when the child's receipt flag is nonzero.
        if(selectedChild.getReceiptFlag()==0){
            holder.receiptButton.setVisibility(View.GONE);
        }
        else {
            holder.receiptButton.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind, replacing the one from the row's previous
        // child. The final parameters let it remember this row's positions.
        holder.topupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The positions go into the static fields so that removeSelected acts on the group
                // of the last clicked row.
                TopupRequestAdapter.groupPosition = groupPosition;
                TopupRequestAdapter.childPosition = childPosition;

                // Re-fetched from the captured positions because selectedChild may since have been
                // overwritten by other binds.
                selectedChild = (TopupRequestItem) getChild(groupPosition, childPosition);

                FragmentManager fm = ((Activity)context).getFragmentManager();
                TopupDialog pDialog = new TopupDialog(context, selectedChild.getTopupAmount(), selectedChild.getOrderId(), selectedChild.getPaymentInfo());
                pDialog.show(fm, "dialog");
            }
        });

        holder.receiptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    TopupRequestAdapter.groupPosition = groupPosition;
                    TopupRequestAdapter.childPosition = childPosition;

                    selectedChild = (TopupRequestItem) getChild(groupPosition, childPosition);

                    // Without a connection, only an alert is shown and no request starts.
                    if (BasePage.isNetworkConnected(context)) {
                        ReceiptViewActivity obj;
                        obj = new ReceiptViewActivity(context, new FileCallback() {
                            @Override
                            public void onFileResult(File filePath) {
                                // The callback only reports failures: a status other than "0"
                                // shows the server message, and the returned file is not used
                                // here.
                                if (!Session.getResponseStatus().equals("0")) {
                                    BasePage.showAlertDialog(context, Session.getResponseMessage(), R.drawable.error);
                                }
                            }
                        }, selectedChild.getOrderId());
                        obj.start("GetTopupRequestReceipt");
                    } else {
                        BasePage.showAlertDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }
                catch(Exception e){
                    // Failures while starting the receipt request are printed and logged to the
                    // crash reporter.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        return v;
    }
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a group row: the total amount with an "Rs. " prefix, and the firm name.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        TopupRequestGroup group = (TopupRequestGroup) getGroup(groupPosition);

        View v = null;
        if(convertView==null)
        {
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_default_item, parent, false);
        }
        else
        {
            v=convertView;
        }

        GroupViewHolder holder = new GroupViewHolder();
        holder.amount = (TextView) v.findViewById(R.id.trl_amount);
        holder.firm = (TextView) v.findViewById(R.id.trl_firm);
        holder.amount.setText("Rs. "+group.getTotalAmount());
        holder.firm.setText(group.getFirmName());

        return v;
    }

    public boolean hasStableIds() {

        return false;
    }

    /**
     * Children are not selectable, so interaction goes through their buttons.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return false;
    }

    /**
     * Removes the whole group at the recorded group position, with all its children, not just the
     * clicked child; the recorded child position is not used. If no click was ever recorded, the
     * static position is 0, so the first group is removed.
     */
    public void removeSelected()
    {
        this.groups.remove(groupPosition);

        TopupRequestList.refreshList();
    }
}
