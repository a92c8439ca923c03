/*
 * Home screen that shows a two-column grid of services the user has rights to, plus a settings
 * tile that is always present. onCreate fills AppState with fixed session values, then either asks
 * the service for the menu rights or reuses rights already kept in AppState. The grid comes from
 * three index-aligned 13-entry tables of labels, codes and icons, filtered by the rights. Back
 * asks for confirmation, closes the session with the service, and then finishes with RESULT_OK and
 * a "msg" extra for the caller.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.AppState;
import com.nornenix.BeansLib.LabelledCountBean;
import com.nornenix.BeansLib.TitledCountBean;
import com.nornenix.adpter.GridItemAdapter;
import com.nornenix.interface_.ResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

public final class NPHomePage_test extends MainActivity {

    /**
     * Holds the comma-split MRIGHTS codes, not display labels; the same array is stored as the
     * rights in AppState.
     */
    public String[] menuTitles;
    /**
     * Icon resource IDs packed into the first slots, one per permitted service, aligned with the
     * local titles array in buildMenuItems.
     */
    public int[] menuIconIds;
    private String userRights = "";
    private LabelledCountBean currentMenuItem;
    /**
     * Grid entries; must be non-null before setupMenuGrid, which calls size() on it, so callers
     * first set it to an empty list.
     */
    private ArrayList<TitledCountBean> menuItems;
    /**
     * Maps each menu code to its label and icon bean; built by createMenuItemMap and read by
     * buildMenuItems.
     */
    private HashMap<String, LabelledCountBean> menuItemMap;
    /**
     * Caches views by ID for findViewCached.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Exact, case-sensitive string match, so a code with stray spaces does not count as a right.
     */
    private boolean arrayContains( String[] arr,  String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * Rebuilds only when the list is empty; both callers reset it first, so each call rebuilds
     * from the current rights. The map has to exist before buildMenuItems reads it, which is why
     * createMenuItemMap runs first.
     */
    private void setupMenuGrid() {
        if (menuItems.size() == 0) {
            createMenuItemMap();
            buildMenuItems();
        }
        GridItemAdapter gridAdapter = menuItems != null ? new GridItemAdapter(this, menuItems) : null;

        ((RecyclerView) findViewCached(R.id.other_recycler_view)).setLayoutManager(new GridLayoutManager(this, 2));
        ((RecyclerView) findViewCached(R.id.other_recycler_view)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView) findViewCached(R.id.other_recycler_view)).setAdapter(gridAdapter);
    }

    /**
     * The result has to be set before finishing so the caller receives it; calling
     * super.onBackPressed skips this class's confirmation dialog.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("msg", getMessage());
        setResult(RESULT_OK, intent);
        super.finish();
        super.onBackPressed();
    }

    /**
     * Example: rights {"101","901"} put the utility label and icon in slot 0 and the report label
     * and icon in slot 1, since code 901 sits at index 9. Slots 2 to 12 stay null or 0 and are
     * dropped by the second loop.
     */
    private void buildMenuItems() {
        String[] menuTitleList = loadMenuTitles();
        String[] titles = new String[menuTitleList.length];
        setMenuIconIds(new int[getDefaultMenuIcons().length]);

        int titleCount = titles.length;
        int count = 0;


        for (int i = 0; i < titleCount; ++i) {
            if (arrayContains(AppState.getRights(), getMenuCodes()[i])) {
                HashMap<String, LabelledCountBean> menuMap = menuItemMap;
                LabelledCountBean countBean = menuMap != null ? menuMap.get(getMenuCodes()[i]) : null;
                // The bean is always found, because the map was built from the same code list.
                titles[count] = countBean.getLabel();
                getMenuIconIds()[count] = countBean.getCount();
                ++count;
            }
        }
        this.menuItems = new ArrayList();
        for (int i = 0; i < titles.length; ++i) {
            if (null != titles[i] && 0 != getMenuIconIds()[i]) {
                // A fresh bean for each tile keeps the entries from sharing one object through the
                // inherited helper field.
                setBeansHelper(new TitledCountBean());
                getBeansHelper().setTitle(titles[i]);
                getBeansHelper().setCount(getMenuIconIds()[i]);
                menuItems.add(getBeansHelper());
            }
        }

        // The settings tile is added last whatever the rights are, so the grid is never empty
        // after a build.
        setBeansHelper(new TitledCountBean());
        getBeansHelper().setTitle(getResources().getString(R.string.npsettings));
        getBeansHelper().setCount(R.drawable.npsettings);
        menuItems.add(getBeansHelper());
    }

    /**
     * Index i ties a label, an icon and a code together. The pairing goes by position, not by
     * numeric code order: index 7 is "181" and index 8 is "171".
     */
    private void createMenuItemMap() {
        menuItemMap = new HashMap();
        String[] titles = loadMenuTitles();

        int titleCount = titles.length;

        for (int i = 0; i < titleCount; ++i) {
            currentMenuItem = new LabelledCountBean();
            currentMenuItem.setLabel(titles[i]);


            currentMenuItem.setCount(getDefaultMenuIcons()[i]);
            menuItemMap.put(getMenuCodes()[i], currentMenuItem);
        }
    }

    private void handleMenuResponse(JSONObject response) {
        try {
            if (response.getInt("STCODE") == 0) {
                userRights = response.getString("MRIGHTS");
                // A limit of 0 means no limit, so "101,141" gives {"101","141"}; parts are not
                // trimmed.
                String[] rightsArray = StringsKt.split(userRights, new String[]{","}, false, 0).toArray(new String[0]);
                setMenuTitles(rightsArray);
                setBeansHelper(new TitledCountBean());
                AppState.setRights(getMenuTitles());
                menuItems = new ArrayList<>();
                setupMenuGrid();
                // Clearing the flag after the grid is built makes a later onCreate reuse the
                // stored rights instead of calling the service again.
                AppState.setTxnEnabled(false);
            } else {
                showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also catches exceptions thrown while building the grid, not only parse errors.
            showErrorDialog(this, "Something goes wrong", R.drawable.nperror);
        }
    }

    /**
     * A new array on each call; the order must match getMenuCodes and loadMenuTitles entry for
     * entry.
     */
    public final int[] getDefaultMenuIcons() {
        return new int[]{
                R.drawable.icnp_utilityservice,
                R.drawable.icnp_other,
                R.drawable.icnp_wallet,
                R.drawable.icnp_creditcard,
                R.drawable.icnp_aeps,
                R.drawable.np_adhar,
                R.drawable.icnp_atm,
                R.drawable.icnp_cms,
                R.drawable.icnp_paytmupi,
                R.drawable.icnp_report,
                R.drawable.icnp_kyc,
                R.drawable.icnp_bank,
                R.drawable.icnp_fund,
        };
    }

    public final String[] getMenuCodes() {
                return new String[]{"101","111","121","131","141","151","161","181","171","901","501","502","503"};
            }

    /**
     * Each label goes through an inherited setter and getter pair and is read back in the same
     * order. Each call overwrites those inherited values, and a grid build calls this twice.
     */
    public final String[] loadMenuTitles() {

                setBillerCode(getResources().getString(R.string.utility));
                setSoapAction(getResources().getString(R.string.npotherutility));
                setImageBase64(getResources().getString(R.string.wallet));
                setTokenValue(getResources().getString(R.string.txt_npipcreditcard));
                setServiceName(getResources().getString(R.string.aeps));
                setSessionId(getResources().getString(R.string.aadharpay));
                setReference(getResources().getString(R.string.miniatm));
                setTransactionId(getResources().getString(R.string.cms));
                setPin(getResources().getString(R.string.paytmupi));
                setAmountValue(getResources().getString(R.string.report));
                setMobileNumber(getResources().getString(R.string.txt_npkyc));
                setAccountNumber(getResources().getString(R.string.txt_npmybank));
                setCustomerName(getResources().getString(R.string.txt_npsettlemnet));

              return new String[]{getBillerCode(),getSoapAction(),getImageBase64(),getTokenValue(),
                        getServiceName(),getSessionId(),getReference(),getTransactionId(),getPin(),getAmountValue(),getMobileNumber(),
                        getAccountNumber(),getCustomerName()};
    }

    /**
     * throw null raises a NullPointerException if read before buildMenuItems sets the array.
     */
    public final int[] getMenuIconIds() {
        int[] iconIds = this.menuIconIds;
        if (iconIds == null) {
            throw null;
        } else {
            return iconIds;
        }
    }

    /**
     * Raises a NullPointerException unless handleMenuResponse has already stored the rights.
     */
    public final String[] getMenuTitles() {
        String[] titles = this.menuTitles;
        if (titles == null) {
            throw null;
        } else {
            return titles;
        }
    }

    public final void setMenuIconIds(int[] menuIconIds) {
        this.menuIconIds = menuIconIds;
    }

    public final void setMenuTitles(String[] menuTitles) {
        this.menuTitles = menuTitles;
    }

    @Override
    public void onBackPressed() {
        // "No" only closes the dialog. "Yes" sends the session close, and the screen finishes only
        // from its reply handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(("Do you want to exit?"));
        builder.setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, (dialog, buttonId) -> {
            dialog.dismiss();
            callSoapService(
                    "<REQTYPE>NPWASC</REQTYPE>",
                    "NPWA_SessionClose",
                    "AppService.asmx",
                    NPHomePage_test.this,
                    new ResponseHandler() {
                        @Override
                        public void handle(final JSONObject jsonObject) {
                            ResponseHandler.ResponseHandlerHelper.handle(this, jsonObject);
                            returnToCaller(NPHomePage_test.this);
                        }
                    }
            );
        });
        AlertDialog alert2 = builder.create();
        alert2.show();
    }

    /**
     * Static bridge that lets the anonymous handler call the private finishWithResult.
     */
    public static final void returnToCaller(NPHomePage_test obj) {
        obj.finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_home_page);
        Intent intent = getIntent();

        // These AppState values are set on every creation, before the first service call below,
        // and replace any earlier values; only the service type comes from the intent's Sertype
        // extra.
        AppState.setSessionKey(("148"));
        AppState.setAccessKey(("l9QN5RUa3YvKnAjXWWJqJRzlQKDEsxTxMWMmDSanI7ZtHpAdBTTpi7HfG6ehpuUyp84tIP4ZH6XaSYQYVQOcxSBghWKNDnBHMDymfPIkTuBiGOO="));
        AppState.setAppName(("NP"));
        AppState.setLatitude(("23.022505"));
        AppState.setLongitude(("72.571365"));
        AppState.setAccuracy(("23.022505"));
        AppState.setUrl(("http://192.168.1.10/NTAWLA/"));
        AppState.setColour(("#0400a7"));
        AppState.setNpsType(intent.getStringExtra("Sertype"));
        AppState.setVersion(5);

        ((LinearLayout) findViewCached(R.id.npllcontainer)).setBackgroundColor(Color.parseColor(AppState.getColour()));
        // If transactions are disabled and no rights are stored, neither branch runs and the grid
        // stays empty.
        if (AppState.isTxnEnabled()) {
            callSoapService(
                    "<REQTYPE>NPWAGAM</REQTYPE>",
                    "NPWA_GetAppMenu",
                    "AppService.asmx",
                    this,
                    new ResponseHandler() {
                        @Override
                        public void handle(final JSONObject jsonObject) {
                            ResponseHandler.ResponseHandlerHelper.handle(this, jsonObject);
                          applyMenuResponse(NPHomePage_test.this, jsonObject);
                        }
                    }
            );
        } else if (AppState.getRights().length > 0) {
            this.menuItems = new ArrayList<>();
            setupMenuGrid();
        }
    }

    public static final void applyMenuResponse(NPHomePage_test obj, JSONObject responseJSON) {
        obj.handleMenuResponse(responseJSON);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only views that are found get cached, so an ID that is missing now is looked up again on the
     * next call.
     */
    public View findViewCached( int id) {
        View result = viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            if (result != null) {
                viewCache.put(id, result);
            } else {
                result = null;
            }
        }
        return result;
    }
}
