/*
 * Lists OperatorBean services in a RecyclerView and turns a tap into navigation to the screen for
 * the adapter's service type. Binding sets the title, adding " R-Offer" for type roffer. It then
 * loads an 80x80 center-cropped logo by trying a bundled drawable, then a cached jpg under the
 * storage root, then a placeholder while BasePage downloads the logo. The click handler packs the
 * tapped item's ids, code, name and plan link into an Intent, starts the target Activity with a
 * slide animation and finishes the current one, so the context must be an Activity.
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.OSerDynamicDetail;
import com.zallarex.DTH;
import com.zallarex.Postpaid;
import com.zallarex.Prepaid;
import com.zallarex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceHolder> {

    /**
     * Held by reference. getItemCount and the click handler read it directly, so it must not be
     * null.
     */
    ArrayList<OperatorBean> items = null;
    int layoutId;
    Context context;
    /**
     * Overwritten by every click just before the Intent is built; no other code in this class
     * reads it.
     */
    String selectedServiceId;
    /**
     * Compared case-insensitively, so "PR" and "pr" behave the same. A null type would throw on
     * the first equalsIgnoreCase in onBindViewHolder.
     */
    private String serviceType = "";
    private BasePage mBasePage;
    private File imageDir;
    /**
     * imgFile and imgName are scratch fields, overwritten on each bind and meaningful only within
     * that call.
     */
    File imgFile;
    String imgName;

    /**
     * The list and context are kept by reference. The context is also the Activity that the click
     * handler casts, animates and finishes.
     */
    public ServiceAdapter(Context context, int layoutId, ArrayList<OperatorBean> itemList, String servicetype) {
        this.layoutId = layoutId;
        this.context = context;
        this.items = itemList;
        this.serviceType = servicetype;
        // One BasePage per adapter, used for the storage check here and for logo downloads while
        // binding.
        this.mBasePage = new BasePage();

        // Choose the logo root once: the public Pictures directory when external storage is
        // available, otherwise the app's files directory. Every file check in onBindViewHolder
        // looks under this root.
        if (mBasePage.isExternalStorageAvailable()) {
            this.imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            this.imageDir = context.getFilesDir();
        }
    }

    @Override
    public void onBindViewHolder(final ServiceHolder holder, int position) {

        OperatorBean data = items.get(position);
        // Example: name "Gold" with type "ROFFER" shows "Gold R-Offer"; every other type shows the
        // name alone.
        if (serviceType.equalsIgnoreCase("roffer")) {
            holder.titleText.setText(data.getServiceName() + " R-Offer");
        } else {
            holder.titleText.setText(data.getServiceName());
        }

        // For pr, po and d, the cached file is keyed by type plus service id, while the drawable
        // name is type plus operator id. Example: type "po", service id "7" and operator id "3"
        // give file po7.jpg and drawable po3.
        if (serviceType.equalsIgnoreCase("pr") || serviceType.equalsIgnoreCase("po") || serviceType.equalsIgnoreCase("d")) {
            imgFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + serviceType + data.getServiceId() + ".jpg");
            imgName = serviceType + data.getOperatorId();
        } else {
            // Other types cache the file by service id alone, and use the name "0" for both the
            // drawable lookup and the download key.
            imgFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + data.getServiceId() + ".jpg");
            imgName = "0";
        }

        // A result of 0 means no packaged drawable has this name, which moves on to the file
        // check.
        int nImgResName = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
        if (nImgResName != 0) {

            RequestCreator requestCreator = Picasso.get().load(nImgResName);
            // resize(80, 80) with centerCrop fills an 80 by 80 pixel bitmap, cropping the longer
            // side instead of letterboxing it.
            requestCreator.resize(80, 80);
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            // The placeholder shows while the request loads, and the error image replaces it if
            // loading fails; both use the same not-available drawable.
            requestCreator.into(holder.iconImage);
        } else {
            // The check runs on every bind, so a file that later appears at this path is used the
            // next time the row is bound.
            if (imgFile.exists()) {
                RequestCreator requestCreator = Picasso.get().load(imgFile);
                requestCreator.resize(80, 80);
                requestCreator.centerCrop();
                requestCreator.placeholder(R.drawable.imagenotavailable);
                requestCreator.error(R.drawable.imagenotavailable);
                requestCreator.into(holder.iconImage);
            } else {
                try {
                    // No bundled or cached logo: show the placeholder and fetch the missing logo
                    RequestCreator requestCreator = Picasso.get().load(R.drawable.imagenotavailable);
                    // The placeholder itself goes through the same resize and crop, so this
                    // fallback row matches rows that have real logos.
                    requestCreator.resize(80, 80);
                    requestCreator.centerCrop();
                    requestCreator.placeholder(R.drawable.imagenotavailable);
                    requestCreator.error(R.drawable.imagenotavailable);
                    requestCreator.into(holder.iconImage);
                    // Runs on each bind that finds neither a drawable nor a file, passing imgName
                    // as the logo key. Failures are caught below and only printed, so binding
                    // continues.
                    mBasePage.downloadServiceLogo(context, data.getServiceId(), imgName, "960");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A new listener is set on every bind. It reads the item through getAdapterPosition at tap
        // time rather than the bound position, so the data matches the row even after the list
        // changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The getOperatorCode value is stored as selectedOperatorName and sent under
                // oprCode or opcode, depending on the target screen.
                String selectedOperatorId = items.get(holder.getAdapterPosition()).getOperatorId();
                selectedServiceId = items.get(holder.getAdapterPosition()).getServiceId();
                String selectedOperatorName = items.get(holder.getAdapterPosition()).getOperatorCode();
                String serviceName = items.get(holder.getAdapterPosition()).getServiceName();
                String planLink = items.get(holder.getAdapterPosition()).getPlansLink();

                // pr opens Prepaid with the extras oprid, serid, oprCode, serName, planLink and
                // position. Keys are case-sensitive: the Prepaid, Postpaid and DTH branches use
                // camel-case names such as planLink, while the OSerDynamicDetail branches use
                // lower-case ones such as planlink.
                if (serviceType.equalsIgnoreCase("pr")) {
                    Intent in = new Intent(context, Prepaid.class);
                    in.putExtra("oprid", selectedOperatorId);
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("oprCode", selectedOperatorName);
                    in.putExtra("serName", serviceName);
                    in.putExtra("planLink", planLink);
                    in.putExtra("position", holder.getAdapterPosition());
                    // startActivity comes first, and overridePendingTransition follows it so the
                    // slide animation applies to this transition. The cast throws
                    // ClassCastException if the context is not an Activity.
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("po")) {
                    // po goes to Postpaid with the same extras as pr; only the order of the puts
                    // differs.
                    Intent in = new Intent(context, Postpaid.class);
                    in.putExtra("oprid", selectedOperatorId);
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("serName", serviceName);
                    in.putExtra("oprCode", selectedOperatorName);
                    in.putExtra("planLink", planLink);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("ele")) {
                    // Each type from ele through other opens OSerDynamicDetail and differs only in
                    // the pre extra, a localized heading string. None of these branches sends an
                    // operator id.
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_electricity));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    // position travels as an int extra in every branch, while the other extras are
                    // strings.
                    in.putExtra("position", holder.getAdapterPosition());

                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("loanre")) {
                    // loanre is matched as a whole string, separately from loan further down,
                    // because equalsIgnoreCase compares the full value.
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_loanrepayment));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("gas")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_gas));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("lgas")) {
                    // lgas takes its heading from txt_lpggas rather than from an lbl_ string.
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.txt_lpggas));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("fast")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_fastag));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("emi")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_emi));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("int")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_internet));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("ins")) {

                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_insurance));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("land")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_landline));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("loan")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_loan));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("wat")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.lbl_water));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (serviceType.equalsIgnoreCase("other")) {
                    Intent in = new Intent(context, OSerDynamicDetail.class);
                    in.putExtra("pre", context.getResources().getString(R.string.otherser));
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("sernm", serviceName);
                    in.putExtra("planlink", planLink);
                    in.putExtra("opcode", selectedOperatorName);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else {
                    // Any type that matches no branch, including d and roffer, opens DTH with the
                    // same extras as pr and po.
                    Intent in = new Intent(context, DTH.class);
                    in.putExtra("oprid", selectedOperatorId);
                    in.putExtra("serid", selectedServiceId);
                    in.putExtra("oprCode", selectedOperatorName);
                    in.putExtra("serName", serviceName);
                    in.putExtra("planLink", planLink);
                    in.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

            }
        });
    }


    @Override
    public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the layout's own layout params
        // and lets RecyclerView attach the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly. Rows added to or removed from it appear only after a
        // RecyclerView notify call.
        return items.size();
    }

    /**
     * Caches the title and icon views found by R.id.item_text and R.id.item_image, so the layout
     * passed to the constructor must contain both ids.
     */
    class ServiceHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView iconImage;

        ServiceHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.item_text);
            iconImage = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }
}
