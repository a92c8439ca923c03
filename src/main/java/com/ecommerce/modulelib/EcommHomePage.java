/*
 * Shows one tab of products per category. It first makes sure storage permissions are granted. It
 * then posts a SOAP request through Volley and reads the JSON embedded in the reply into a list of
 * categories. That list drives a ViewPager with one ProductListFragment per tab.
 * CategoryPagerAdapter records each live fragment by position in the static pageFragments map, and
 * getFragmentAt reads that map to tell the current page to reload its products. onCreate must set
 * up pageFragments and handler before requestStoragePermission runs, because the fetch and its
 * callbacks use both.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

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
import com.ecommerce.modulelib.EcommBeans.Category;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class EcommHomePage extends AppCompatActivity {

    private ViewPager viewPager;
    TabLayout tabLayout;
    CategoryPagerAdapter pagerAdapter;
    /**
     * Position-to-fragment map shared by every instance of this activity and recreated in
     * onCreate. The adapter adds an entry when a page is created or restored and removes it when
     * the page is destroyed, so it only holds pages the pager currently keeps.
     */
    static HashMap<Integer, ProductListFragment> pageFragments;
    /**
     * Replaced on each successful fetch; indexes line up with pager positions, which the page
     * listeners rely on when they look up a category id.
     */
    private ArrayList<Category> categories;
    Handler handler;
    /**
     * Posted once per successful fetch; onDestroy clears it from handler.
     */
    Runnable autoSlideRunnable;
    private BasePage basePage;

    /**
     * Plain HashMap lookup, so this returns null for any position without a live page.
     */
    public ProductListFragment getFragmentAt(int position) {
        return pageFragments.get(position);
    }

    public static class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<Category> categories;

        /**
         * Stores the caller's list itself, so getCount and getPageTitle reflect later changes to
         * that list.
         */
        public CategoryPagerAdapter(FragmentManager fragmentManager, ArrayList<Category> categoryList) {
            super(fragmentManager);
            categories = categoryList;

        }

        /**
         * Builds a new page for position i with that category's id under "cat_id" and its page
         * number set to i. For example, position 2 gets the id of categories.get(2) and page
         * number 2. The page is registered in pageFragments before it is returned.
         */
        @Override
        public Fragment getItem(int i) {

            ProductListFragment fragment = new ProductListFragment();
            Bundle args = new Bundle();
            args.putInt("cat_id", categories.get(i).getCategoryId());
            fragment.setArguments(args);
            fragment.setPageNumber(i);
            pageFragments.put(i, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCategoryName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page this adapter creates is a ProductListFragment, so the cast holds for its
            // own pages.
            ProductListFragment fragment = (ProductListFragment) object;
            // A non-negative page number keeps the page at that position; -2 is
            // PagerAdapter.POSITION_NONE.
            int pageNumber = fragment.getPageNumber();

            // A negative page number makes the pager drop and recreate the page
            if (pageNumber >= 0)
                return pageNumber;
            else
                return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state without calling
            // getItem, so registering here keeps the map in step in that case too.
            ProductListFragment fragment = (ProductListFragment) super.instantiateItem(container, position);
            pageFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps pageFragments limited to live pages.
            pageFragments.remove(position);
        }
    }

    /**
     * Asks for one permission per call: write first, then read, and only fetches once both are
     * granted. Request code 1 matches the check in onRequestPermissionsResult, which calls back in
     * after each grant, so the chain moves one step each time. A denial ends the chain without
     * fetching.
     */
    public void requestStoragePermission() {

          if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
            else
            {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                }
                else
                {
                    fetchCategoryList();
                }
            }

        }

    /**
     * Builds the SOAP envelope and posts it under the tag "CategoryList_Req". Volley delivers the
     * listener on the main thread, where the reply fills categories and sets up the pager and
     * tabs. Any exception while building or queuing the request is only logged.
     */
    public void fetchCategoryList() {
        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            final String envelope = BasePage.buildSoapEnvelope(AppUtils.buildRequestBody("ECGCL"), "ECOM_GetCategoryList");
            // Request a string response from the provided URL.
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("351", response);
                    // Cancels any other queued request with the same tag once a reply is in hand.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");

                    try {
                        // Cuts out the text from the first '{' through the last '}', which is the
                        // JSON inside the SOAP reply; for "<r>{"A":{}}</r>" this gives {"A":{}}. A
                        // reply with no '{' makes indexOf return -1, so substring throws and the
                        // generic catch below shows the alert.
                        JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + jsonObj);

                        JSONObject mainObj = jsonObj.getJSONObject("MRRESP");
                        // The status code is kept in Session; only "0" takes the success path, and
                        // any other code carries its message in STMSG as a string.
                        Session.setStatusCode(mainObj.getString("STCODE"));
                        if (Session.getStatusCode().equals("0")) {

                            categories = new ArrayList<>();
                            // STMSG is an array when there are several categories and a single
                            // object when there is one; both end up in the list. Any other type
                            // leaves the list empty.
                            if (mainObj.get("STMSG") instanceof JSONArray) {
                                JSONArray jsonArr = mainObj.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jobtData = jsonArr.getJSONObject(i);
                                    Category category = new Category();
                                    category.setCategoryId(jobtData.getInt("CATID"));
                                    category.setCategoryName(jobtData.getString("CATNM"));
                                    categories.add(category);
                                }
                            } else if (mainObj.get("STMSG") instanceof JSONObject) {
                                JSONObject jobtData = mainObj.getJSONObject("STMSG");
                                Category category = new Category();
                                category.setCategoryId(jobtData.getInt("CATID"));
                                category.setCategoryName(jobtData.getString("CATNM"));
                                categories.add(category);
                            }

                            // With categories, the dialog stays up until autoSlideRunnable dismisses it.
                            BasePage.showProgressDialog(EcommHomePage.this);

                            // categories was just assigned, so only emptiness matters here; an
                            // empty list closes the dialog at once and leaves the pager without an
                            // adapter.
                            if (categories != null && !categories.isEmpty()) {
                                // A new adapter replaces any earlier one; setupWithViewPager then
                                // takes tab titles from getPageTitle.
                                pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
                                viewPager.setAdapter(pagerAdapter);
                                tabLayout.setupWithViewPager(viewPager);
                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {
                                        // Runs on every scroll state change, not just on
                                        // selection. It reloads the current page with its category
                                        // id as a string, so id 7 becomes "7".
                                        getFragmentAt(viewPager.getCurrentItem()).reloadForCategory(categories.get(viewPager.getCurrentItem()).getCategoryId()+"");
                                    }
                                });
                                // Load the current page's products after a short delay, then hide the progress dialog
                                autoSlideRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        getFragmentAt(viewPager.getCurrentItem()).reloadForCategory(categories.get(viewPager.getCurrentItem()).getCategoryId()+"");
                                        BasePage.dismissProgressDialog();
                                    }
                                };
                                // The 3000 ms delay runs the lookup only after the pager has had
                                // time to create the current page and register it in
                                // pageFragments.
                                handler.postDelayed(autoSlideRunnable, 3000);
                            } else {
                                BasePage.dismissProgressDialog();
                            }
                        } else {
                            // On a non-zero code, STMSG is read as the message text and shown in
                            // the alert.
                            Session.setStatusMessage(mainObj.getString("STMSG"));
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(EcommHomePage.this, Session.getStatusMessage(), R.drawable.error);
                        }
                    } catch (JSONException jsonException) {
                        // Malformed JSON and any other failure in the handler both close the
                        // dialog and show the same alert.
                        jsonException.printStackTrace();
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                        Crashlytics.logException(jsonException);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors close the dialog; BasePage.getErrorMessage builds
                    // the message for the user.
                    VolleyLog.d("351", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    basePage.getErrorMessage(EcommHomePage.this, "351", error);
                }
            };
            Request<String> request = new StringRequest(Request.Method.POST, url,
                    listener, errorListener) {

                @Override
                public String getBodyContentType() {
                    // Declares a SOAP 1.2 content type; the body is the envelope's bytes in the
                    // platform default charset.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

            };
            // Adding request to request queue
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT_MS, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The retry policy above gives one retry with the timeout from AppConstants; the tag
            // here is the one cancelAll uses in the listener.
            AppController.getInstance().addToRequestQueue(request, "CategoryList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 1 continues the chain. A denial, or an empty result from a
        // cancelled prompt, stops it, so the categories are never fetched.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to EcommerceProduct rather than calling super. CLEAR_TOP closes any activities
        // above an existing EcommerceProduct, this one included.
        Intent act = new Intent(this, EcommerceProduct.class);
        act.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(act);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_home_page);
        basePage = new BasePage();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.viewpagertab);
        // Must come before requestStoragePermission: if both permissions are already granted, the
        // fetch starts right away, and its callbacks use pageFragments and handler.
        pageFragments = new HashMap<>();
        handler = new Handler();
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending autoSlideRunnable so it cannot reach the pager or dialog after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = this.getMenuInflater();
        // The menu chosen depends on how RT_STATUS compares with RT_LIMIT.
        if(AppConstants.RT_STATUS >= AppConstants.RT_LIMIT)
        {menuInflater.inflate(R.menu.menu_rt, menu);}
        else
        {menuInflater.inflate(R.menu.menu_signout, menu);}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == R.id.action_signout) {
            // Sign-out is sent as a local "drawer_menu" broadcast with the logout label as
            // "menu_name" for a registered receiver to act on; then this screen closes.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", this.getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            this.finish();
        } else if(itemId == R.id.action_recharge_status) {
            this.basePage.fetchLastRecharge(this);
        } else if(itemId == android.R.id.home) {
            this.finish();
        }

        return true;
    }
}
