/*
 * Binds transaction history entries to list rows showing number, mobile number, date, amount,
 * operator id, discount, status and an operator logo. For the logo, each bind uses the service
 * type and operator code. It tries a drawable bundled with the app first, then a previously saved
 * image file, and otherwise shows a placeholder while asking BasePage to download the logo. Status
 * text is coloured by value, and successful transactions get a complaint icon that opens a
 * DetailDialog for that transaction. The image directory, file name and image file are adapter
 * fields rewritten on each bind.
 */
package com.zallarex.adapter;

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
import com.norvalia.BeansLib.TransactionItem;
import com.norvalia.DetailDialog;
import com.crashlytics.android.Crashlytics;
import com.zallarex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<TransactionItem> {
    int layoutResource;
    Context context;
    /**
     * The same list given to ArrayAdapter; getItem and getView read from it.
     */
    ArrayList<TransactionItem> items;
    /**
     * fileName and imageFile are recomputed on each bind and only hold the values of the row drawn
     * last.
     */
    String fileName;
    File imageFile;
    private File imageDirectory;

    /**
     * Used for the storage check and the logo download.
     */
    private final BasePage basePage = new BasePage();

    static class TransactionViewHolder {

        ImageView operatorImage;
        ImageView complaintImage;

        TextView transactionNo;
        TextView mobileNo;
        TextView transactionDate;
        TextView transactionAmount;
        TextView transactionStatus;
        /**
         * The status view's text colours as inflated, before any status colour was applied.
         */
        ColorStateList defaultStatusColors;
        TextView operatorId;
        TextView discountR;
        TextView discountP;
        TextView statusMessage;

        LinearLayout discountLayout;

    }

    /**
     * Accepts a list of any TransactionItem subtype and stores it through an unchecked cast, so
     * the adapter reads the entries as TransactionItem.
     */
    public TransactionAdapter(Context context, int resource, ArrayList<? extends TransactionItem> objects) {
        super(context, resource, (ArrayList<TransactionItem>) objects);
        this.layoutResource = resource;
        this.context = context;
        this.items = (ArrayList<TransactionItem>) objects;

    }

    @Override
    public TransactionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        TransactionViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag for recycled rows.
        if (view == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            view = inflater.inflate(layoutResource, parent, false);

            holder = new TransactionViewHolder();

            holder.complaintImage = (ImageView) view.findViewById(R.id.cmplnt_image);
            holder.operatorImage = (ImageView) view.findViewById(R.id.opr_image);
            holder.transactionNo = (TextView) view.findViewById(R.id.trnNo);
            holder.mobileNo = (TextView) view.findViewById(R.id.mobNo);
            holder.transactionDate = (TextView) view.findViewById(R.id.trndate);
            holder.transactionAmount = (TextView) view.findViewById(R.id.trnamount);
            holder.transactionStatus = (TextView) view.findViewById(R.id.trnstatus);
            // Captured at inflation, before any bind changes the colour, so later binds can
            // restore it on recycled rows.
            holder.defaultStatusColors = holder.transactionStatus.getTextColors();
            holder.operatorId = (TextView) view.findViewById(R.id.oprid);
            holder.discountR = (TextView) view.findViewById(R.id.disc_R);
            holder.discountP = (TextView) view.findViewById(R.id.disc_P);
            holder.statusMessage = (TextView) view.findViewById(R.id.statusmsg);

            holder.discountLayout = (LinearLayout) view.findViewById(R.id.disc_layout);

            view.setTag(holder);
        } else {
            holder = (TransactionViewHolder) view.getTag();
        }

        // Hidden at the start of every bind. Nothing below makes it visible again, so the discount
        // values are filled in but stay hidden.
        holder.discountLayout.setVisibility(View.GONE);
        // Copy of the position for the click listener below.
        final int pos = position;
        TransactionItem item = items.get(position);
        holder.transactionNo.setText(item.getTransactionNo());
        holder.transactionDate.setText(item.getTransactionDate());

        holder.mobileNo.setText(item.getMobileNo());
        holder.transactionAmount.setText("Rs : " + item.getAmount());
        holder.operatorId.setText(item.getOperatorId());
        holder.discountR.setText("Rs : " + item.getDiscountAmount());
        holder.discountP.setText(item.getDiscountPercent() + "%");
        holder.statusMessage.setText(item.getStatusMessage());

        // Re-evaluated on every bind: the public Pictures directory when external storage is
        // available, otherwise the app's files directory.
        if (basePage.isExternalStorageAvailable()) {
            imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            imageDirectory = context.getFilesDir();
        }

        // Service type "2" gets the ic_dthsmall drawable beside the mobile number; any other type
        // gets the phone icon.
        if (item.getServiceType().equals("2")) {
            holder.mobileNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dthsmall, 0, 0, 0);
        } else {
            holder.mobileNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
        }

        // The service type decides the prefix of the operator logo name
        switch (item.getServiceType()) {
            // For example, service type "1" with operator code 12 gives fileName "pr12" and the
            // file <dir>/<folder>/pr12.jpg. Types "2" and "3" use the prefixes "d" and "po" in the
            // same way.
            case "1":
                fileName = "pr" + item.getOperatorCode();
                imageFile =
                        new File(imageDirectory.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + fileName + ".jpg");
                break;
            case "2":
                fileName = "d" + item.getOperatorCode();
                imageFile =
                        new File(imageDirectory.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + fileName + ".jpg");
                break;
            case "3":
                fileName = "po" + item.getOperatorCode();
                imageFile =
                        new File(imageDirectory.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + fileName + ".jpg");
                break;
            default:
                // Any other type uses fileName "0" for the drawable lookup, and its file path is
                // named after the service id instead of the operator code.
                fileName = "0";
                imageFile =
                        new File(imageDirectory.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + item.getServiceId() + ".jpg");
                break;
        }
        int logo;
        // getIdentifier returns 0 when no drawable of that name is packaged, which sends the
        // lookup on to the stored file.
        logo = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());

        if (logo != 0) {
            RequestCreator p = Picasso.get().load(logo);
            // fit() scales the image to the view's size, and the placeholder covers both loading
            // and failure.
            p.fit();
            p.placeholder(R.drawable.imagenotavailable);
            p.error(R.drawable.imagenotavailable);
            p.into(holder.operatorImage);
        } else if (imageFile.exists()) {
            RequestCreator p = Picasso.get().load(imageFile);
            p.fit();
            p.placeholder(R.drawable.imagenotavailable);
            p.error(R.drawable.imagenotavailable);
            p.into(holder.operatorImage);
        } else {
            // The placeholder is shown during this bind; the logo appears once a later bind finds
            // the stored file.
            try {
                RequestCreator p = Picasso.get().load(R.drawable.imagenotavailable);
                p.fit();
                p.placeholder(R.drawable.imagenotavailable);
                p.error(R.drawable.imagenotavailable);
                p.into(holder.operatorImage);
                // Requests a download of the logo under fileName for this service id. Every bind
                // that reaches this branch repeats the request, until a stored file or bundled
                // drawable exists.
                if (!(fileName.equalsIgnoreCase("imagenotavailable"))) {
                    basePage.downloadServiceLogo(context, item.getServiceId(), fileName, "269");
                }
            } catch (Exception ex) {
                // Failures here are only printed, not sent to the crash reporter.
                ex.printStackTrace();
            }
        }

        // Status matching ignores case. An unmatched status gets the view's original colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            holder.transactionStatus.setTextColor(Color.BLUE);
            holder.transactionStatus.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            // Success uses dark green, rgb(0, 100, 0), rather than Color.GREEN.
            holder.transactionStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.transactionStatus.setText(item.getStatus());

        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            holder.transactionStatus.setTextColor(Color.RED);
            holder.transactionStatus.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            holder.transactionStatus.setTextColor(Color.YELLOW);
            holder.transactionStatus.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            holder.transactionStatus.setTextColor(Color.MAGENTA);
            holder.transactionStatus.setText(item.getStatus());
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.transactionStatus.setTextColor(Color.CYAN);
            holder.transactionStatus.setText(item.getStatus());
        } else {
            holder.transactionStatus.setTextColor(holder.defaultStatusColors);
            holder.transactionStatus.setText(item.getStatus());
        }

        // The complaint icon is shown only for successful transactions, though its listener is
        // attached for every row.
        if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.complaintImage.setVisibility(View.VISIBLE);
        } else {
            holder.complaintImage.setVisibility(View.GONE);
        }

        holder.complaintImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    FragmentManager manager = ((Activity) context).getFragmentManager();
                    // Opens the detail dialog with this row's transaction number and mobile
                    // number, read from the list at click time.
                    DetailDialog DD = new DetailDialog(context, items.get(position).getTransactionNo(), items.get(pos).getMobileNo());
                    DD.show(manager, "dialog");
                } catch (Exception e) {
                    // A failure to open the dialog is printed and sent to the crash reporter.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
        return view;
    }
}
