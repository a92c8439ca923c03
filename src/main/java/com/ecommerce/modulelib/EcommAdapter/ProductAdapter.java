/*
 * Lists products, one row each with name, prices, discount, charge and a picture, plus buttons to
 * buy or view more. A row's picture is loaded with Picasso from a file in the app's image folder;
 * when that file is absent, a SOAP request queued through Volley fetches it, BasePage saves it,
 * and loadImage shows it. Buy now and a tap on the picture store the row's product with
 * ProductBean.setSelectedProduct, start ProductBuy and finish the current activity; view more
 * opens showProductDialog instead. Response callbacks and loadImage share adapter fields, holder
 * and the file-name fields, which must be set before loadImage runs.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyLog;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.DrawableRes;
import com.ecommerce.modulelib.EcommBeans.ProductBean;
import com.ecommerce.modulelib.IdRes;
import com.ecommerce.modulelib.LayoutRes;
import com.ecommerce.modulelib.ProductBuy;
import com.ecommerce.modulelib.StyleRes;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<ProductBean> {
    ArrayList<ProductBean> items = null;
    int resourceId;
    Context context;
    /**
     * Holder of the row being bound or handled; loadImage and every fallback path draw into
     * holder.image, so response callbacks first point it back at their own row.
     */
    ProductViewHolder holder = null;
    /**
     * Shared scratch values: getView sets soapMethod, requestXml and soapEnvelope before queuing a
     * request, getBody sends soapEnvelope, and the response callback sets fileName, extension and
     * imageName for loadImage to read.
     */
    String requestXml, soapEnvelope, soapMethod, response, fileName, logTag = "461", extension, imageName;
    JSONObject mrResponse, jsonObject;
    File imageFile, storageDir;
    private String label;
    BasePage basePage;
    public ProductAdapter(Context context, int layoutResourceId, ArrayList<ProductBean> items){
        super(context,layoutResourceId,items);
        this.resourceId=layoutResourceId;
        this.context=context;
        this.items =items;
        basePage = new BasePage();
    }
    // Saves the downloaded image and shows it in the current row's image view
    private File loadImage(){
        // photo stays null if saving throws, so the caller stores null as the item's image file
        // while the row shows the fallback drawable.
        File photo = null;
        try {
            photo = basePage.saveBase64Image(context,imageName,fileName,extension);
            // The picture is scaled to 150 by 150, with the fallback drawable shown while loading
            // and on load failure.
            RequestCreator creator = Picasso.get().load(photo);
            creator.resize(150, 150);
            creator.placeholder(DrawableRes.imagenotavailable);
            creator.error(DrawableRes.imagenotavailable);
            creator.into(holder.image);
        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            // The getDrawable overload taking a theme exists from API 21 on; older devices use the
            // one-argument form.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable, null));
            }else {
                holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable));
            }
        }
        return photo;
    }

    public void showProductDialog(final String img, final String description,
                                  final String name, final String price, final String sharpch, final  String disamt){
        // The dialog reuses the row_products layout and its ids, showing the name and hiding view
        // more; the fifth and sixth arguments fill the charge and discount views.
        final Dialog bynow = new Dialog(context, StyleRes.DialogSlideAnim);
        bynow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bynow.setContentView(LayoutRes.row_products);
        bynow.setCancelable(true);
        ImageView img1;
        final Button bynw,bynvm;
        TextView prod_name,prod_price,product_discount,product_charge,desc;
        img1=(ImageView)bynow.findViewById(IdRes.product_img);
        bynw=(Button)bynow.findViewById(IdRes.btnbynow);
        prod_name=(TextView)bynow.findViewById(IdRes.product_name);
        prod_name.setVisibility(View.VISIBLE);
        bynvm=(Button)bynow.findViewById(IdRes.btnviewmore);
        bynvm.setVisibility(View.GONE);
        prod_price=(TextView)bynow.findViewById(IdRes.product_price);
        product_discount=(TextView)bynow.findViewById(IdRes.product_discount);
        product_charge=(TextView)bynow.findViewById(IdRes.product_charge);
        desc=(TextView)bynow.findViewById(IdRes.description);
        // The selected product was stored by the view-more handler before this dialog opened, so
        // buy now only starts ProductBuy, closes the dialog and finishes the activity.
        bynw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    Intent intent = new Intent(context, ProductBuy.class);
                    context.startActivity(intent);
                    bynow.dismiss();
                    ((Activity)context).finish();
            }
        });
        prod_name.setText(name);
        prod_price.setText(price);
        product_discount.setText(disamt);
        product_charge.setText(sharpch);
        desc.setText(description);

        // This path must match the one built in getView, or saved images will not be found. It
        // uses the public Pictures directory when external storage is available, else the app's
        // files directory, then the image folder and file name.
        if(basePage.isExternalStorageAvailable()){
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }else{
            storageDir = context.getFilesDir();
        }
        imageFile = new File(storageDir.getAbsoluteFile() + "/" + AppConfig.getImageFolder() + "/" + img);
        // When the file is absent no download is tried here and the image view keeps what the
        // layout gives it.
        if (imageFile.exists()) {
            RequestCreator creator = Picasso.get().load(imageFile);
            creator.resize(150, 150);
            creator.placeholder(DrawableRes.imagenotavailable);
            creator.error(DrawableRes.imagenotavailable);
            creator.into(img1);
        }
        bynow.show();
    }
    @Override
    public ProductBean getItem(int position) {
        return items.get(position);
    }
    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        View view = row;
        if (view == null) {
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(resourceId, parent, false);
            holder = new ProductViewHolder();
            holder.image = (ImageView) view.findViewById(IdRes.product_img);
            holder.nameView = (TextView) view.findViewById(IdRes.product_name);
            holder.priceView=(TextView)view.findViewById(IdRes.product_price);
            holder.discountView=(TextView)view.findViewById(IdRes.product_discount);
            holder.chargeView=(TextView)view.findViewById(IdRes.product_charge);
            holder.descriptionView=(TextView)view.findViewById(IdRes.description);
            holder.viewMoreButton=(Button)view.findViewById(IdRes.btnviewmore);
            // The description is hidden in list rows and shown only in the dialog.
            holder.descriptionView.setVisibility(View.GONE);
            holder.buyNowButton = (Button) view.findViewById(IdRes.btnbynow);
            holder.price2View = (TextView)view.findViewById(IdRes.product_price2);

            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }
        final ProductBean item = items.get(position);
        // Captured per call because the shared holder field is overwritten by each later getView;
        // the callbacks reset holder to this value before drawing.
        final ProductViewHolder rowHolder = holder;
        holder.nameView.setText(item.getProductName());
        holder.priceView.setText(item.getPrice());
        holder.discountView.setText(item.getDiscount());
        holder.chargeView.setText(item.getShippingCharge());
        holder.descriptionView.setText(item.getDescription());
        holder.price2View.setText(item.getPrice());
        // Each handler keeps the position it was bound with and looks the product up at click
        // time.
        holder.viewMoreButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               ProductBean.setSelectedProduct(items.get(position));
               showProductDialog(item.getImageName(),item.getDescription(),item.getProductName(),item.getPrice(),item.getCharge(),item.getDiscount());
            }
        });
        holder.buyNowButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ProductBean.setSelectedProduct(items.get(position));
                Intent intent = new Intent(context, ProductBuy.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        holder.image.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ProductBean.setSelectedProduct(items.get(position));
                Intent intent = new Intent(context, ProductBuy.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        if(basePage.isExternalStorageAvailable()){
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }else{
            storageDir = context.getFilesDir();
        }
        File photo = new File(storageDir.getAbsoluteFile() + "/" + AppConfig.getImageFolder() + "/" + item.getImageName());

        // A local file is recorded on the bean as well as shown, so the bean carries its picture
        // file after binding.
        if(photo.exists()){
            File photo1 = photo;
            item.setImageFile(photo1);
            RequestCreator creator = Picasso.get().load(photo1);
            creator.resize(150, 150);
            creator.placeholder(DrawableRes.imagenotavailable);
            creator.error(DrawableRes.imagenotavailable);
            creator.into(holder.image);
        }else {
            // Image is not stored locally yet: request it from the service
            soapMethod = "ECOM_GetProductImage";
            // The product id goes into request XML built by AppUtils, then into a SOAP envelope
            // for the ECOM_GetProductImage method.
            requestXml = AppUtils.buildRequestXml("ECGPI",items.get(position).getProductId(),1);
            soapEnvelope = BasePage.buildSoapEnvelope(requestXml,soapMethod);
            try {
                // Requests are posted to service.asmx under the configured base URL.
                String serviceUrl = AppConfig.getBaseUrl() + "service.asmx";

                final Request<String> stringRequest = new StringRequest(Request.Method.POST, serviceUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                ProductAdapter.this.response = response;
                                // Restores the holder this row was bound with, since loadImage and
                                // the fallbacks read the shared field.
                                holder = rowHolder;
                                // A null or empty body changes nothing, so the image view keeps
                                // what it already shows.
                                if (response != null && !response.isEmpty()) {
                                    try {
                                        // The JSON is cut out of the SOAP reply from the first "{"
                                        // to the last "}" inclusive; for "<r>{"MRRESP":{}}</r>"
                                        // that yields {"MRRESP":{}}. A body with no "{" makes
                                        // substring throw, which the generic catch turns into the
                                        // fallback drawable.
                                        jsonObject = new JSONObject(ProductAdapter.this.response.substring(ProductAdapter.this.response.indexOf("{"), ProductAdapter.this.response.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", "" + jsonObject);
                                        mrResponse = jsonObject.getJSONObject("MRRESP");

                                        String statusCode = mrResponse.getString("STCODE");
                                        Session.setStatusCode(statusCode);
                                        // STCODE "0" means STMSG is an object holding TFN and TI;
                                        // any other code means STMSG is a plain message, kept in
                                        // Session.
                                        if (statusCode.equals("0")) {
                                            JSONObject stmsg = mrResponse.getJSONObject("STMSG");
                                            fileName = stmsg.getString("TFN");
                                            // The extension runs from the first dot of TFN, so
                                            // "shoe.png" gives ".png"; a name with no dot throws
                                            // and ends in the fallback drawable.
                                            extension = fileName.substring(fileName.indexOf("."));
                                            Toast.makeText(context,extension,Toast.LENGTH_LONG).show();
                                            imageName = stmsg.getString("TI");
                                            // loadImage needs fileName, extension and imageName to
                                            // have been set just above.
                                            item.setImageFile(loadImage());
                                        } else {
                                            Session.setStatusMessage(mrResponse.getString("STMSG"));
                                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                                holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable, null));
                                            }else {
                                                holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                            holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable, null));
                                        }else {
                                            holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable));
                                        }
                                    }catch (Exception e) {
                                        Crashlytics.logException(e);
                                        e.printStackTrace();
                                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                            holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable, null));
                                        }else {
                                            holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable));
                                        }
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(logTag, "Error: " + error.getMessage());
                        holder = rowHolder;
                        Crashlytics.logException(error);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable, null));
                        } else {
                            holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable));
                        }
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // Sends whatever soapEnvelope holds when Volley builds the body, encoded
                        // with the platform default charset.
                        return soapEnvelope.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // The SOAP 1.2 content type for the envelope.
                        return "application/soap+xml";
                    }
                };
                // One retry, with a backoff multiplier of 1.0 so the retry uses the same
                // AppConstants.TIMEOUT.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.TIMEOUT, 1, 1.0f));
                // Queued on the app-wide Volley queue; responses are delivered on the main thread,
                // where the views may be touched.
                AppController.getInstance().addToRequestQueue(stringRequest);
            }catch (Exception e){
                // Any failure while building or queuing the request leaves the row showing the
                // fallback drawable.
                e.printStackTrace();
                Crashlytics.logException(e);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable, null));
                }else {
                    holder.image.setImageDrawable(context.getResources().getDrawable(DrawableRes.imagenotavailable));
                }
            }
        }
        return view;
    }

    /**
     * Caches one row's views; stored as the row's tag and also held in the adapter's holder field.
     */
    public static class ProductViewHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView discountView;
        TextView chargeView;
        TextView descriptionView;
        TextView price2View;
        Button viewMoreButton;
        Button buyNowButton;
    }
}
