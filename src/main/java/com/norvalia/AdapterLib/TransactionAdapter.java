/*
 * Renders a list of online transactions, one row per OnlineDetailBean: transaction number, date,
 * mobile number, amounts, a colour-coded status and an operator logo. getView recycles rows
 * through a ViewHolder kept in the row tag. Each bind therefore resets every view an earlier item
 * may have changed. The operator logo is looked for first as a bundled drawable, then as a cached
 * file under the image directory picked in the constructor. If neither exists, a placeholder is
 * shown while BasePage downloads the logo. Rows with a successful status show a complaint icon
 * that opens a DetailDialog for that transaction.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.DetailDialog;
import com.norvalia.ResourceIds;
import com.norvalia.StringIds;
import com.norvalia.ViewIds;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<OnlineDetailBean> {
    /**
     * Replaced in the constructor by the list passed in, which is the same list handed to
     * ArrayAdapter.
     */
    private ArrayList<OnlineDetailBean> items = new ArrayList<>();
    private int layoutId;
    private Context context;
    private File imageDir;
    /**
     * Overwritten on each getView call, so it only ever describes the row currently being bound.
     */
    private File currentFile;
    /**
     * Used for the storage check in the constructor and for logo downloads from getView.
     */
    private BasePage basePage;

    public TransactionAdapter(Context context, int aLayoutId, ArrayList<OnlineDetailBean> aItems) {
        super(context, aLayoutId, aItems);
        layoutId = aLayoutId;
        this.context = context;
        items = aItems;

        basePage = new BasePage();

        // Cached operator logos are looked for under <dir>/<folder name>/. The public Pictures
        // directory is used when external storage is available, and the app's files directory
        // otherwise, as in BasePage.saveBase64Image.
        if (basePage.isExternalStorageAvailable()) {
            imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            imageDir = context.getFilesDir();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity. It is cast here for the inflater, and again in the
            // click listener for the FragmentManager.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.complaintImage = convertView.findViewById(ViewIds.cmplnt_image);
            holder.operatorImage = convertView.findViewById(ViewIds.opr_image);
            holder.transactionNo = convertView.findViewById(ViewIds.trnNo);
            holder.mobileNo = convertView.findViewById(ViewIds.mobNo);
            holder.date = convertView.findViewById(ViewIds.trndate);
            holder.amount = convertView.findViewById(ViewIds.trnamount);
            holder.status = convertView.findViewById(ViewIds.trnstatus);
            // Captures the layout's own status colours once per inflated row. A recycled row can
            // then return to them when a later item has a status that matches none of the known
            // values.
            holder.defaultStatusColors = holder.status.getTextColors();
            holder.operatorId = convertView.findViewById(ViewIds.oprid);
            holder.discountRupee = convertView.findViewById(ViewIds.disc_R);
            holder.discountPercent = convertView.findViewById(ViewIds.disc_P);
            holder.discountLayout = convertView.findViewById(ViewIds.disc_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(AppConfig.getBaseUrl().contains("www.client-one.example")
                || AppConfig.getBaseUrl().contains("www.client-two.example")
                || AppConfig.getBaseUrl().contains("www.client-three.example")
                || AppConfig.getBaseUrl().contains("www.client-four.example")){
            holder.discountLayout.setVisibility(View.GONE);
        }

        // The discount text views are still filled below, but the layout that holds them is hidden
        // for every row.
        holder.discountLayout.setVisibility(View.GONE);

        OnlineDetailBean item = items.get(position);
        holder.transactionNo.setText(item.getTransactionNo());
        holder.date.setText(item.getTransactionDate());
        holder.mobileNo.setText(item.getMobileNo());
        // Amounts get a "Rs : " prefix and the percentage a trailing "%". For example, an amount
        // of 50 and a discount of 2.5 show as "Rs : 50" and "2.5%".
        holder.amount.setText("Rs : " + item.getAmount());
        holder.operatorId.setText(item.getOperatorId());
        holder.discountRupee.setText("Rs : " + item.getDiscountAmount());
        holder.discountPercent.setText(item.getDiscountPercent() + "%");

        // The service type is compared with the dthserviceid string resource. A match puts the
        // small DTH icon beside the mobile number, and any other value puts the phone icon there.
        // A null service type throws here.
        if(item.getServiceType().equals(context.getResources().getString(StringIds.dthserviceid))) {
            holder.mobileNo.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.ic_dthsmall, 0, 0, 0);
        } else {
            holder.mobileNo.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.ic_phone, 0, 0, 0);
        }

        // The status text is compared case-insensitively against the known values, and each match
        // gets its own colour. Any other value is shown with the view's original colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.status.setTextColor(Color.rgb(0, 100, 0));
            holder.status.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            holder.status.setTextColor(Color.YELLOW);
            holder.status.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            holder.status.setTextColor(Color.MAGENTA);
            holder.status.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.status.setTextColor(Color.CYAN);
            holder.status.setText(item.getStatus());
        } else {
            holder.status.setTextColor(holder.defaultStatusColors);
            holder.status.setText(item.getStatus());
        }

        // Visibility is set on both branches because a recycled row may still carry another item's
        // state.
        if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.complaintImage.setVisibility(View.VISIBLE);
        } else {
            holder.complaintImage.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, replacing the one left by the row's previous
        // item. It reads items at the captured position only when tapped, so it uses whatever the
        // list holds at that index then.
        holder.complaintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    new DetailDialog(context, items.get(position).getTransactionNo(), items.get(position).getMobileNo()).show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        // operator image name and cached file depend on the service type
        String imageName = "";
        // Types "1", "2" and "3" build the name from a prefix plus the operator code. For example,
        // type "2" with code 17 gives "d17" and the file <dir>/<folder>/d17.jpg. Any other type
        // uses "0" for the drawable lookup and the bean's own image name for the cached file.
        switch (item.getServiceType()) {
            case "1":
                imageName = "pr" + item.getOperatorCode();
                currentFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + imageName + ".jpg");
                break;
            case "2":
                imageName = "d" + item.getOperatorCode();
                currentFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + imageName + ".jpg");
                break;
            case "3":
                imageName = "po" + item.getOperatorCode();
                currentFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + imageName + ".jpg");
                break;
            default:
                imageName = "0";
                currentFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + item.getImageName() + ".jpg");
                break;
        }
        // getIdentifier returns 0 when no drawable has that name. A non-zero id means a bundled
        // logo exists, and it takes priority over any cached file.
        int draw_Id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        if (draw_Id != 0) {
            Picasso.get()
                    .load(draw_Id)
                    .fit()
                    .placeholder(ResourceIds.imagenotavailable)
                    .error(ResourceIds.imagenotavailable)
                    .into(holder.operatorImage);
        } else {
            if (currentFile.exists()) {
                Picasso.get()
                        .load(currentFile)
                        .fit()
                        .placeholder(ResourceIds.imagenotavailable)
                        .error(ResourceIds.imagenotavailable)
                        .into(holder.operatorImage);
            } else {
                try {
                    // The placeholder is shown in this step, and a downloaded logo appears once a
                    // later bind finds the cached file.
                    Picasso.get()
                            .load(ResourceIds.imagenotavailable)
                            .fit()
                            .placeholder(ResourceIds.imagenotavailable)
                            .error(ResourceIds.imagenotavailable)
                            .into(holder.operatorImage);
                    if (!imageName.equalsIgnoreCase("imagenotavailable")) {
                        // Reached on each bind of a row whose logo is neither bundled nor cached.
                        // Rebinding that row before its file appears calls downloadServiceLogo
                        // again.
                        basePage.downloadServiceLogo(context, item.getImageName(), imageName, "269");
                    }

                } catch (Exception e) {
                    // A failure while loading the placeholder or starting the download is only
                    // printed, and the row is still returned with its text filled in.
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, together with the
     * status view's original colours.
     */
    static class ViewHolder {
        ImageView complaintImage;
        ImageView operatorImage;
        TextView transactionNo;
        TextView mobileNo;
        TextView date;
        TextView amount;
        TextView status;
        ColorStateList defaultStatusColors;
        TextView operatorId;
        TextView discountRupee;
        TextView discountPercent;
        LinearLayout discountLayout;
    }
}
