/*
 * Spinner adapter for OperatorBean plans that labels each row with the service name and finds an
 * operator logo in three steps: a bundled drawable, then a cached jpg on storage, then a
 * placeholder while BasePage downloads the logo. The storage root is fixed in the constructor. The
 * logo key is the service type followed by the operator id. Position 0 is a prompt row with no
 * icon and the lbl_operator label, and both getView and getDropDownView go through getCustomView.
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OperatorBean;
import com.zallarex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class PlanSpinnerAdapter extends ArrayAdapter<OperatorBean> {

    ArrayList<OperatorBean> planItems = null;
    int layoutId;
    String serviceType;
    File imageFile;
    String imageName;
    BasePage basePage;
    File imageDir;
    private Activity activity;

    public PlanSpinnerAdapter(Activity act, int layoutId, ArrayList<OperatorBean> arraylist, String servicetype) {
        super(act, layoutId, arraylist);
        this.activity = act;
        this.planItems = arraylist;
        this.layoutId = layoutId;
        this.basePage = new BasePage();
        this.serviceType = servicetype;
        // The root is chosen once per adapter: the public Pictures directory when external storage
        // is available, else the app's private files directory. The cached-logo path built in
        // getCustomView always sits under this root.
        if (basePage.isExternalStorageAvailable()) {
            this.imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            this.imageDir = act.getFilesDir();
        }
    }


    public android.view.View getCustomView(int position, android.view.View convertView, ViewGroup parent) {

        android.view.View row = this.activity.getLayoutInflater().inflate(layoutId, parent, false);

        PlanHolder holder = new PlanHolder();

        holder.icon = (ImageView) row.findViewById(R.id.spinnerimageIcon);
        holder.label = (TextView) row.findViewById(R.id.spinnerOperator);

        OperatorBean SpinnerItem = planItems.get(position);
        if (position == 0) {
            holder.icon.setVisibility(View.GONE);
            holder.label.setText(activity.getResources().getString(R.string.lbl_operator));
        } else {
            holder.label.setText(SpinnerItem.getServiceName());
            // Example: service type "pr" and operator id "12" give the file root/folder/pr12.jpg
            // and the drawable name pr12, so both lookups use the same key.
            imageFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + serviceType + SpinnerItem.getOperatorId() + ".jpg");
            imageName = serviceType + SpinnerItem.getOperatorId();

            // getIdentifier returns 0 when no drawable of that name is packaged, which sends
            // control on to the file check.
            int nImgResName = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
            if (nImgResName != 0) {

                // fit() scales the image to the ImageView's measured bounds. The same
                // not-available drawable serves as placeholder while loading and as the error
                // image if loading fails.
                RequestCreator requestCreator = Picasso.get().load(nImgResName);
                requestCreator.fit();
                requestCreator.placeholder(R.drawable.imagenotavailable);
                requestCreator.error(R.drawable.imagenotavailable);
                requestCreator.into(holder.icon);
            } else {
                if (imageFile.exists()) {
                    RequestCreator requestCreator = Picasso.get().load(imageFile);
                    requestCreator.fit();
                    requestCreator.placeholder(R.drawable.imagenotavailable);
                    requestCreator.error(R.drawable.imagenotavailable);
                    requestCreator.into(holder.icon);

                } else {
                    try {
                        // No bundled or cached logo: show the placeholder and fetch the missing logo
                        RequestCreator requestCreator = Picasso.get().load(R.drawable.imagenotavailable);
                        requestCreator.fit();
                        requestCreator.placeholder(R.drawable.imagenotavailable);
                        requestCreator.error(R.drawable.imagenotavailable);
                        requestCreator.into(holder.icon);
                        // This runs on every call that finds neither a drawable nor a file. The
                        // row keeps the placeholder, and the file is only checked again the next
                        // time getCustomView builds this position.
                        basePage.downloadServiceLogo(activity, SpinnerItem.getServiceId(), serviceType + SpinnerItem.getOperatorId(), "959");
                    } catch (Exception e) {
                        // Any exception from the load or the download call is only printed, so the
                        // row is still returned with its label set.
                        e.printStackTrace();
                    }
                }
            }
        }

        return row;
    }

    @Override
    public OperatorBean getItem(int position) {
        return this.planItems.get(position);
    }

    @Override
    public android.view.View getDropDownView(int position, android.view.View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    static class PlanHolder {
        ImageView icon;
        TextView label;
    }
}
