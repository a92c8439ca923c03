/*
 * Shows the product list for category 1. It posts a SOAP request to service.asmx, pulls out the
 * JSON embedded in the reply and binds the parsed products to a ListView through ProductAdapter.
 * onCreate wires the views and calls loadProductList once. The Volley listeners then fill the
 * products field and the adapter, or show an alert. Session supplies the mobile number and SMS
 * password for the request and receives the response code and message. The options menu depends on
 * the member level and offers sign-out, the last-recharge lookup and up navigation.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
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
import com.ecommerce.modulelib.EcommBeans.EcommProductBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class EcommerceProduct extends AppCompatActivity {

    private BasePage basePage;
    ListView productList;
    TextView viewAllText;
    /**
     * Rebuilt from scratch on each successful response, so an earlier result is never merged with
     * a new one.
     */
    ArrayList<EcommProductBean> products;
    ProductAdapter productAdapter;

    @Override
    public void onBackPressed() {
        // Opens the home screen by an implicit action built from the package name, so a package
        // a.b gives the action a.b.HomePage. super is not called, so the back press does not
        // finish this activity.
        Intent ii = new Intent(getPackageName() + ".HomePage");
        startActivity(ii);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecommerce_product);
        basePage = new BasePage();
        productList = (ListView) findViewById(R.id.product_layout1);
        viewAllText = (TextView) findViewById(R.id.text_viewall);
        // The list is requested before the click listener is set, and the view-all link does not
        // wait for the load to finish.
        loadProductList();

        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EcommerceProduct.this,EcommHomePage.class);
                startActivity(i);
            }
        });
    }

    private void loadProductList() {
        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            // Asks for category 1 and carries the mobile number and SMS password from Session,
            // inserted into the XML as they are stored.
            final String requestXml = "<MRREQ><REQTYPE>ECGPL</REQTYPE><MOBILENO>"+Session.getMobileNo()+"</MOBILENO><SMSPWD>"+Session.getSmsPassword()+"</SMSPWD><CATID>1</CATID></MRREQ>";

            // The method name ECOM_GetProductList is passed apart from the payload, and the
            // returned envelope is what getBody sends.
            String soapmsg = BasePage.buildSoapEnvelope(requestXml,"ECOM_GetProductList");

            Request<String> stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("451", response);
                    // Once a reply arrives, any other request still queued under the same tag is
                    // cancelled, so a second pending load does not deliver its result as well.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");

                    try {
                        String xmlString = response;
                        // The reply wraps JSON inside SOAP XML, so the text from the first { to
                        // the last } is cut out: for <r>{"MRRESP":{...}}</r> this yields
                        // {"MRRESP":{...}}. With no brace, both indexes are -1, substring throws,
                        // and the generic catch below handles it.
                        String xmldata= xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(xmldata);

                        Log.d("jsonObject", "" + jsonObject);

                        JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                        // The status code is stored in Session before it is checked, so other
                        // screens read the same outcome. Only the string 0 counts as success.
                        Session.setResponseCode(mrResp.getString("STCODE"));
                        if (Session.getResponseCode().equals("0")) {

                            products=new ArrayList<EcommProductBean>();
                            // STMSG is an array for several products and a single object for one
                            Object stMsg = mrResp.get("STMSG");

                            // Both shapes are handled. Two products give an array of length 2 and
                            // two beans, and one product gives an object and one bean. Any other
                            // type, such as a string, leaves the list empty.
                            if (stMsg instanceof JSONArray) {
                                JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject stmsgObj = jsonArray.getJSONObject(i);
                                    EcommProductBean productBean = new EcommProductBean();
                                    // getInt and getString throw JSONException when a key is
                                    // missing. That abandons the whole list and shows the error
                                    // alert, even when earlier items parsed.
                                    productBean.setCategoryId(stmsgObj.getInt("CATID"));
                                    productBean.setCategoryName(stmsgObj.getString("CATNM"));
                                    productBean.setProductId(stmsgObj.getInt("PROID"));
                                    productBean.setProductName(stmsgObj.getString("PRONM"));
                                    productBean.setDealerPrice(stmsgObj.getString("DLRPRC"));
                                    productBean.setMrp(stmsgObj.getString("MRP"));
                                    productBean.setDiscount(stmsgObj.getString("DISC"));
                                    productBean.setShippingCharge(stmsgObj.getString("SHPCHG"));
                                    productBean.setThumbnailFile(stmsgObj.getString("TFN"));
                                    productBean.setImageFile(stmsgObj.getString("IFN"));
                                    productBean.setImageFile(stmsgObj.getString("IFN"));
                                    productBean.setDescription(stmsgObj.getString("DSC"));

                                    products.add(productBean);
                                }
                            }
                            else if (stMsg instanceof JSONObject)
                            {
                                JSONObject stmsgObj = mrResp.getJSONObject("STMSG");
                                EcommProductBean productBean = new EcommProductBean();
                                productBean.setCategoryId(stmsgObj.getInt("CATID"));
                                productBean.setCategoryName(stmsgObj.getString("CATNM"));
                                productBean.setProductId(stmsgObj.getInt("PROID"));
                                productBean.setProductName(stmsgObj.getString("PRONM"));
                                productBean.setDealerPrice(stmsgObj.getString("DLRPRC"));
                                productBean.setMrp(stmsgObj.getString("MRP"));
                                productBean.setDiscount(stmsgObj.getString("DISC"));
                                productBean.setShippingCharge(stmsgObj.getString("SHPCHG"));
                                productBean.setThumbnailFile(stmsgObj.getString("TFN"));
                                productBean.setImageFile(stmsgObj.getString("IFN"));
                                productBean.setDescription(stmsgObj.getString("DSC"));

                                products.add(productBean);
                            }
                            // An empty list leaves the ListView without an adapter, so nothing is
                            // shown and no message appears.
                            if (products != null && !products.isEmpty()) {

                                // The beans are copied into a new list typed as ProductBean, which
                                // compiles only because EcommProductBean is a subtype of it. The
                                // adapter gets that copy, not the products field.
                                productAdapter = new ProductAdapter(EcommerceProduct.this, R.layout.row_products, new ArrayList<com.ecommerce.modulelib.EcommBeans.ProductBean>(products));
                                productList.setAdapter(productAdapter);

                            }

                            } else {
                                // On a non-zero code STMSG holds the error text instead of product
                                // data, so it is read as a string and shown.
                                Session.setResponseMessage(mrResp.getString("STMSG"));
                                BasePage.showAlertDialog(EcommerceProduct.this, Session.getResponseMessage(), R.drawable.error);
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // JSON failures and any other exception show the same generic message,
                        // prefixed with the tag used in logging, and are reported to Crashlytics.
                        BasePage.showAlertDialog(EcommerceProduct.this, "451 "+getResources().getString(R.string.inconvinience), R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showAlertDialog(EcommerceProduct.this, "451 "+getResources().getString(R.string.inconvinience), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("451", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // Network and HTTP failures are passed to BasePage.getErrorMessage with this
                    // screen and the tag.
                    basePage.getErrorMessage(EcommerceProduct.this,"451",error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the SOAP envelope, encoded with the platform default charset and
                    // sent as application/soap+xml.
                    return soapmsg.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // The timeout comes from AppConstants.requestTimeout, while the retry count and
            // backoff multiplier are Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest,"CategoryList_Req");

        } catch (Exception e) {
            // Failures while building or queuing the request are only logged and reported, and the
            // screen shows no alert.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Members at or above retailer level get the retailer menu, and everyone else gets the
        // sign-out menu.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_signout) {

            // Sign-out goes through a local broadcast on drawer_menu carrying the logout label, so
            // a receiver registered in this process performs it. This screen then finishes.
            Intent i = new Intent("drawer_menu");
            i.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            finish();
            return true;
        }
        if (id == R.id.action_recharge_status) {

            // Hands this activity to BasePage.fetchLastRecharge for the last-recharge lookup.
            basePage.fetchLastRecharge(this);
            return true;
        }
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        // Unmatched items also return true, so they are reported as handled here.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length > 0) {
            int result = grantResults[0];
        }
    }
}
