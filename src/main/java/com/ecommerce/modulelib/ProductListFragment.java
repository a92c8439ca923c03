/*
 * Shows the products of one category in a ListView. onCreateView inflates the layout, finds the
 * list and reads the "cat_id" argument. reloadForCategory then clears the current rows and calls
 * loadProducts, which posts a SOAP envelope through the shared Volley queue and parses the JSON
 * embedded in the reply into ProductBean objects; populateList wraps them in a ProductAdapter. One
 * static ProgressDialog is shared by every instance through showProgress, isProgressShowing and
 * dismissProgress: it is shown when a load starts and dismissed on each outcome. onCreateView must
 * run before a load, because the response handlers use listView and basePage.
 */
package com.ecommerce.modulelib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommAdapter.ProductAdapter;
import com.ecommerce.modulelib.EcommBeans.ProductBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ProductListFragment extends Fragment{

    /**
     * Only read and written through getPageNumber and setPageNumber; the loading path never uses
     * it.
     */
    int pageNumber;
    private ListView listView;
    private BasePage basePage;
    /**
     * Comes from the "cat_id" argument and is replaced by reloadForCategory; it is the value sent
     * in the ECGPL request.
     */
    private int categoryId;
    /**
     * Null until the first successful response; each response with STCODE "0" replaces it with a
     * new list.
     */
    ArrayList<ProductBean> products;
    /**
     * Static, so a single dialog is shared by all instances and callers of the static helpers;
     * showProgress returning early keeps at most one shown.
     */
    static ProgressDialog progressDialog;

    ProductAdapter adapter;
    /**
     * The last queued request, kept so onDestroyView can cancel a reply that would otherwise reach
     * a destroyed view.
     */
    private StringRequest pendingRequest;

    public ProductListFragment() {
        pageNumber = 0;
    }
    /**
     * A no-op when the dialog is null or hidden, which is why the response path can call it
     * several times in a row.
     */
    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
    private void loadProducts() {
        try {
            showProgress(getContext());
            String URL = AppConfig.getBaseUrl() + "service.asmx";
            //ECGPL - get product list of the category
            String xmlSent = BasePage.buildSoapEnvelope(AppUtils.buildRequestXml("ECGPL", categoryId), "ECOM_GetProductList");

            StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String ServerResponse) {
                    Log.d("451",ServerResponse);
                    // Drops every other request still queued under "CategoryList_Req", the same
                    // tag this method uses when it queues.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");

                        try {

                            // The reply wraps JSON in SOAP XML, so the text from the first '{' to
                            // the last '}' inclusive is parsed; for <r>{"MRRESP":{}}</r> that
                            // yields {"MRRESP":{}}. With no brace the indexes are -1 and substring
                            // throws, which the generic catch turns into the alert.
                            int lineStart = ServerResponse.indexOf( "{" );
                            int lineEnd = ServerResponse.lastIndexOf("}" );

                            JSONObject jsonObject    = new JSONObject(ServerResponse.substring(lineStart, lineEnd + 1));
                            Log.d("jsonObject",""+jsonObject);

                            JSONObject jsonObjMain = jsonObject.getJSONObject("MRRESP");
                            Session.setStcode(jsonObjMain.getString("STCODE"));
                            // STCODE "0" is the success status; any other value shows STMSG as an
                            // error message instead.
                            if (Session.getStcode().equals("0")) {

                                products = new ArrayList<>();

                                // STMSG is either an array of products or a single product object
                                Object catobj = jsonObjMain.get("STMSG");
                                // STMSG is a JSONArray when several products come back and a
                                // JSONObject for one; any other type leaves the list empty.
                                if (catobj instanceof JSONArray) {

                                    JSONArray jsonAreaArray = jsonObjMain.getJSONArray("STMSG");
                                    for (int k = 0; k < jsonAreaArray.length(); k++) {

                                        JSONObject areaJsonObject = jsonAreaArray.getJSONObject(k);
                                        ProductBean product = new ProductBean();
                                        // getInt and getString throw JSONException on a missing
                                        // key, so one bad entry rejects the whole response and
                                        // nothing is shown.
                                        product.setCategoryId(areaJsonObject.getInt("CATID"));
                                        product.setCategoryName(areaJsonObject.getString("CATNM"));
                                        product.setProductId(areaJsonObject.getInt("PROID"));
                                        product.setProductName(areaJsonObject.getString("PRONM"));
                                        product.setDealerPrice(areaJsonObject.getString("DLRPRC"));
                                        product.setMrp(areaJsonObject.getString("MRP"));
                                        product.setDiscount(areaJsonObject.getString("DISC"));
                                        product.setShippingCharge(areaJsonObject.getString("SHPCHG"));
                                        product.setThumbnailName(areaJsonObject.getString("TFN"));
                                        product.setImageName(areaJsonObject.getString("IFN"));
                                        product.setImageName(areaJsonObject.getString("IFN"));
                                        product.setDescription(areaJsonObject.getString("DSC"));
                                        products.add(product);
                                    }
                                } else if (catobj instanceof JSONObject) {
                                    JSONObject areaJsonObject = jsonObjMain.getJSONObject("STMSG");
                                    ProductBean product = new ProductBean();
                                    product.setCategoryId(areaJsonObject.getInt("CATID"));
                                    product.setCategoryName(areaJsonObject.getString("CATNM"));
                                    product.setProductId(areaJsonObject.getInt("PROID"));
                                    product.setProductName(areaJsonObject.getString("PRONM"));
                                    product.setDealerPrice(areaJsonObject.getString("DLRPRC"));
                                    product.setMrp(areaJsonObject.getString("MRP"));
                                    product.setDiscount(areaJsonObject.getString("DISC"));
                                    product.setShippingCharge(areaJsonObject.getString("SHPCHG"));
                                    product.setThumbnailName(areaJsonObject.getString("TFN"));
                                    product.setImageName(areaJsonObject.getString("IFN"));
                                    product.setDescription(areaJsonObject.getString("DSC"));
                                    products.add(product);

                                }

                                // On an empty result the list keeps its current adapter, which
                                // after reloadForCategory has already been cleared.
                                if(products!=null&&!products.isEmpty()){
                                    populateList();
                                }
                                dismissProgress();

                            }
                            else {
                                Session.setStmsg(jsonObjMain.getString("STMSG"));
                                BasePage.showAlertDialog(getContext(), Session.getStmsg(), AnimRes.error);
                                dismissProgress();
                            }
                            dismissProgress();
                        }catch (JSONException e) {
                            dismissProgress();
                            e.printStackTrace();
                            // The "451" prefix matches the log tag, so a user report can be tied
                            // to this request; both catches show the same alert.
                            BasePage.showAlertDialog(getActivity(), "451 "+getResources().getString(StringRes.inconvinience), AnimRes.error);
                            Crashlytics.logException(e);
                        } catch (Exception e) {
                            dismissProgress();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.showAlertDialog(getActivity(), "451 "+getResources().getString(StringRes.inconvinience), AnimRes.error);
                        }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("451", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    dismissProgress();
                    // basePage is created in onCreateView, so a reply arriving before that call
                    // would fail here.
                    basePage.getErrorMessage(getContext(), "451", error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() with no argument encodes the envelope in the platform
                    // default charset.
                    return xmlSent.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Timeout comes from AppConstants, while the retry count and backoff multiplier keep
            // Volley's defaults.
            sr.setRetryPolicy(new DefaultRetryPolicy(AppConstants.SERVER_TIMEOUT_MILLIS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


// Adding request to request queue
            pendingRequest = sr;
            AppController.getInstance().addToRequestQueue(sr, "CategoryList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            dismissProgress();
        }
    }

    public static void showProgress(Context context) {
        //if already showing then return
        if (isProgressShowing()) {
            return;
        }

        try {
            // A new dialog is created on every call that gets past the check, replacing the shared
            // static reference.
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            // setContentView is called after show, and the transparent background lets the custom
            // content appear without the default dialog frame.
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(DrawableRes.progress_dialog);
            progressDialog.setIndeterminate(true);
            // With both cancel options off, the dialog closes only through dismissProgress.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }catch (ClassCastException e)
        {
            e.printStackTrace();
            BasePage.showAlertDialog(context, context.getResources().getString(StringRes.error_occured), AnimRes.error);
        }
    }

    /**
     * Checks if is progress showing.
     *
     * @return true, if is progress showing
     */
    public static boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
    public int getPageNumber() {
        return pageNumber;
    }

    protected void populateList() {

        // A new adapter is built on every successful load, bound to the list just parsed.
        adapter = new ProductAdapter(getContext(), DrawableRes.row_products, products);
        listView.setAdapter(adapter);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(DrawableRes.product_fragment_layout, container, false);
        listView=(ListView)rootView.findViewById(IdRes.product_listview);
        // Bundle.getInt returns 0 when "cat_id" is missing; with no arguments set at all,
        // getArguments() returns null and this line throws.
        categoryId =getArguments().getInt("cat_id");
        basePage = new BasePage();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter releases its rows together with the view.
        listView.setAdapter(null);
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        dismissProgress();
        // Clearing the static field affects every instance, so the next showProgress builds a
        // fresh dialog.
        progressDialog = null;
        super.onDestroyView();
    }

    public void reloadForCategory(String category) {
        // Integer.parseInt throws NumberFormatException for non-numeric text, and this call is
        // outside any try, so the caller sees it.
        categoryId=Integer.parseInt(category);
        // Clearing the old list and notifying the adapter empties the rows while the new category
        // loads.
        if(products!=null){products.clear(); if(adapter!=null){adapter.notifyDataSetChanged();}}
      loadProducts();

    }
}
