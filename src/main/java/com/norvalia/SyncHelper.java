/*
 * Builds the service menus and performs login. login posts an encrypted request string to the
 * server, and a successful MRRESP reply fills Session, including the member rights, and copies the
 * current step and step count into AppConstants. buildLookupMaps maps each service code of four
 * BasePage groups to a ServiceEntry holding its label and icon. buildSpinnerLists then picks a
 * group by the current step, keeps only codes present in the member rights, and publishes the rest
 * as AppConstants.serviceItems and billServiceItems. All state is static and shared, so the
 * constructor must set appContext and buildLookupMaps must run before buildSpinnerLists.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.ServiceEntry;
import com.norvalia.BeansLib.ServiceItem;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.StringCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class SyncHelper extends BasePage
{

    /**
     * This scratch reference is reused by both publishing loops. Each item added is a new
     * ServiceItem, so reassigning the reference does not change items already in the lists.
     */
    static ServiceItem tmpItem;

    /**
     * Each constructor call sets this field. Every static method loads labels through whichever
     * context was set last.
     */
    static Context appContext;
    /**
     * These arrays are filled from index 0 with permitted entries only. Slots past the last
     * permitted entry stay null or 0 and are skipped when the lists are published.
     */
    static int[] allIconIds;
    static int[] billIconIds;
    static String[] allNames;
    static String[] billNames;

    /**
     * These map service codes to label-and-icon entries and are rebuilt by buildLookupMaps. If a
     * group has duplicate codes, the later entry overwrites the earlier one.
     */
    static HashMap<String, ServiceEntry> allServiceLookup, topupLookup, rechargeLookup, billLookup;

    static ServiceEntry allServiceItem, topupItem, rechargeItem, billItem;
    SessionManage sessionManager2;

    public SyncHelper(Context context)
    {

        new OkHttpClient();
        appContext = context;

    }

    /**
     * This is a linear search with equals over a list view of the array. A null array throws
     * NullPointerException, so a successful login must set Session's member rights first.
     */
    public static boolean isInArray(String[] arr, String targetValue)
    {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * The group is chosen by AppConstants.currentStep. With stepCount 5, a step of 5 or more
     * builds the full and bill menus, 3 builds the recharge group, 4 builds the topup group, and a
     * lower step rebuilds nothing. In that last case the published lists repeat the previous
     * call's arrays, or are empty if there was none. The recharge and topup branches leave the
     * bill arrays from an earlier call in place.
     */
    public static void buildSpinnerLists()
    {
        int i, j = 0;
        if (AppConstants.currentStep >= AppConstants.stepCount)
        {
            String[] allService = BasePage.loadAllServiceLabels(appContext);
            allNames = new String[allService.length];
            // The publishing loop reads allIconIds at every index of allNames, so the menu icon
            // array must be at least as long as the label array.
            allIconIds = new int[BasePage.getMenuIconIds().length];

            for (i = 0; i < allService.length; i++)
            {
                // i walks labels and codes in parallel while j counts the kept entries. With codes
                // {A, B, C} and rights {A, C}, slots 0 and 1 get the entries for A and C, and slot
                // 2 stays null.
                if (isInArray(Session.getMemberRights(), BasePage.getServiceCodeList()[i]))
                { //check if user have permission for this service
                    // The map was filled from this same code list, so after buildLookupMaps the
                    // lookup finds an entry. Before buildLookupMaps runs the map is null and this
                    // line throws.
                    ServiceEntry entry = allServiceLookup.get(BasePage.getServiceCodeList()[i]);
                    allNames[j] = entry.getName();
                    allIconIds[j] = entry.getIcon();
                    j++;
                }
            }
            String[] billService = BasePage.loadBillLabels(appContext);
            billNames = new String[billService.length];
            billIconIds = new int[BasePage.getServiceIconIds().length];

            // The write index restarts so the bill arrays are also compacted from slot 0.
            j = 0;
            for (i = 0; i < billService.length; i++)
            {
                if (isInArray(Session.getMemberRights(), BasePage.getBillServiceCodes()[i]))
                {

                    //check if user have permission for this service
                    ServiceEntry entry = billLookup.get(BasePage.getBillServiceCodes()[i]);
                    billNames[j] = entry.getName();
                    billIconIds[j] = entry.getIcon();

                    j++;

                }

            }
        }
        else if (AppConstants.currentStep == AppConstants.stepCount - 2)
        {
            String[] allService = BasePage.loadRechargeLabels(appContext);
            allNames = new String[allService.length];
            allIconIds = new int[BasePage.getReportMenuIconIds().length];

            j = 0;
            for (i = 0; i < allService.length; i++)
            {
                if (isInArray(Session.getMemberRights(), BasePage.getOtherServiceCodes()[i]))
                {

                    //check if user have permission for this service
                    ServiceEntry entry = rechargeLookup.get(BasePage.getOtherServiceCodes()[i]);
                    allNames[j] = entry.getName();
                    allIconIds[j] = entry.getIcon();

                    j++;

                }

            }
        }
        else if (AppConstants.currentStep == AppConstants.stepCount - 1)
        {
            String[] allService = BasePage.loadTopupLabels(appContext);
            allNames = new String[allService.length];
            allIconIds = new int[BasePage.getReportMenuIconIds().length];

            j = 0;
            for (i = 0; i < allService.length; i++)
            {
                if (isInArray(Session.getMemberRights(), BasePage.getDmrServiceCodes()[i]))
                {

                    //check if user have permission for this service
                    ServiceEntry entry = topupLookup.get(BasePage.getDmrServiceCodes()[i]);
                    allNames[j] = entry.getName();
                    allIconIds[j] = entry.getIcon();

                    j++;

                }

            }
        }

        int x = allNames != null ? allNames.length : 0;

        // Every call replaces the shared list with a new one, so anything holding the old list
        // keeps the old contents.
        AppConstants.serviceItems = new ArrayList<>();
        for (i = 0; i < x; i++)
        {
            // Only filled slots are kept. A null name marks a slot past the permitted entries, and
            // 0 is not a valid resource id, so an entry whose icon is 0 is dropped as well.
            if (allNames[i] != null && allIconIds[i] != 0)
            {
                tmpItem = new ServiceItem();
                tmpItem.setName(allNames[i]);
                tmpItem.setIcon(allIconIds[i]);
                AppConstants.serviceItems.add(tmpItem);
            }
        }
        int y = billNames != null ? billNames.length : 0;

        AppConstants.billServiceItems = new ArrayList<>();
        for (i = 0; i < y; i++)
        {
            if (billNames[i] != null && billIconIds[i] != 0)
            {
                tmpItem = new ServiceItem();
                tmpItem.setName(billNames[i]);
                tmpItem.setIcon(billIconIds[i]);
                AppConstants.billServiceItems.add(tmpItem);
            }
        }
    }

    /**
     * Call this after the constructor has set appContext and before buildSpinnerLists. Index j of
     * each label array pairs with index j of its icon and code arrays, so those arrays must be at
     * least as long as the labels. The recharge and topup groups both take their icons from
     * getReportMenuIconIds.
     */
    public static void buildLookupMaps()
    {
        int i = 0, j = 0;

        rechargeLookup = new HashMap<>();
        String[] rech = BasePage.loadRechargeLabels(appContext);
        for (j = 0; j < rech.length; j++)
        {
            rechargeItem = new ServiceEntry();
            rechargeItem.setName(rech[j]);
            rechargeItem.setIcon(BasePage.getReportMenuIconIds()[j]);
            rechargeLookup.put(BasePage.getOtherServiceCodes()[j], rechargeItem);
        }

        topupLookup = new HashMap<>();
        String[] top = BasePage.loadTopupLabels(appContext);
        for (j = 0; j < top.length; j++)
        {
            topupItem = new ServiceEntry();
            topupItem.setName(top[j]);
            topupItem.setIcon(BasePage.getReportMenuIconIds()[j]);
            topupLookup.put(BasePage.getDmrServiceCodes()[j], topupItem);
        }

        allServiceLookup = new HashMap<>();

        String[] allService = BasePage.loadAllServiceLabels(appContext);
        for (i = 0; i < allService.length; i++)
        {
            allServiceItem = new ServiceEntry();
            allServiceItem.setName(allService[i]);
            allServiceItem.setIcon(BasePage.getMenuIconIds()[i]);
            allServiceLookup.put(BasePage.getServiceCodeList()[i], allServiceItem);
        }

        billLookup = new HashMap<>();
        String[] billService = BasePage.loadBillLabels(appContext);
        for (i = 0; i < billService.length; i++)
        {
            billItem = new ServiceEntry();
            billItem.setName(billService[i]);
            billItem.setIcon(BasePage.getServiceIconIds()[i]);
            billLookup.put(BasePage.getBillServiceCodes()[i], billItem);
        }
    }

    /**
     * The method shows the progress dialog, then posts encryptedStr as the sRequest body parameter
     * to service.asmx/ plus methodName on the configured server. A parsed reply leaves the
     * progress dialog open and passes the status code to callback, so closing the dialog is up to
     * the callback. A parse failure or a network error closes the dialog and shows an alert
     * instead, without calling callback.
     */
    public void login(final String APINAME, final String methodName, final String username, final String password, final String encryptedStr, String para3, String para4, final StringCallback callback)
    {
        try
        {
            BasePage.showProgressDialog(appContext);
            ANRequest.PostRequestBuilder anLoader = AndroidNetworking.post(AppConfig.getServerUrl() + "service.asmx/" + methodName);
            anLoader.setContentType("application/soap+xml");
            anLoader.addBodyParameter("sRequest", encryptedStr);
            // Tagging the request with methodName lets AndroidNetworking cancel it by that tag.
            anLoader.setPriority(Priority.HIGH).setTag(methodName).build().getAsString(new StringRequestListener()
            {
                @Override
                public void onResponse(final String responseBodyString)
                {
                    // A null or empty body closes the progress dialog and shows the alert;
                    // callback isn't called.
                    if (responseBodyString != null && !responseBodyString.isEmpty())
                    {
                        try
                        {
                            // The JSON may be wrapped in other text, so the substring runs from
                            // the first '{' to the last '}', keeping only the braces and what lies
                            // between them. With no '{' the substring throws and the generic catch
                            // reports it. A missing MRRESP throws JSONException.
                            JSONObject JsonMainObject = new JSONObject(responseBodyString.substring(responseBodyString.indexOf("{"), responseBodyString.lastIndexOf("}") + 1)).getJSONObject("MRRESP");

                            // Storing all the values in the session variables

                            Session.setStatusMessage(JsonMainObject.getString("STMSG"));
                            // The status is stored before it is tested, so the callback and later
                            // screens read it from Session.
                            Session.setStatusCode(JsonMainObject.getString("STCODE"));

                            if (Session.getStatusCode().equals("0"))
                            {
                                // Every getString or getInt below throws JSONException on a
                                // missing key. Session is then filled only up to that key, and the
                                // callback is skipped.
                                sessionManager2 = new SessionManage(appContext);
                                Session.setUserName(username);
                                Session.setPassword(password);
                                // The rights are split on commas without trimming. "A,B" gives
                                // {"A","B"}, but "A, B" gives " B", which isInArray will not match
                                // against "B".
                                Session.setMemberRights(JsonMainObject.getString("MRIGHTS").split(","));
                                Session.setBalance(JsonMainObject.getString("BAL"));
                                Session.setMemberCode(JsonMainObject.getString("MEMBERCODE"));
                                Session.setFirstName(JsonMainObject.getString("FNAME"));
                                Session.setLastName(JsonMainObject.getString("LNAME"));
                                Session.setBirthDate(JsonMainObject.getString("BDATE"));
                                Session.setCommission(JsonMainObject.getString("COMM"));
                                Session.setCity(JsonMainObject.getString("CITY"));
                                Session.setEmail(JsonMainObject.getString("EMAIL"));
                                Session.setPattern(JsonMainObject.getString("PATTERN"));
                                Session.setFirmName(JsonMainObject.getString("FIRM"));
                                Session.setAddress(JsonMainObject.getString("ADD"));
                                Session.setMobileNo(JsonMainObject.getString("MOBNO"));
                                Session.setSmsPassword(JsonMainObject.getString("SMSPWD"));
                                Session.setSmsTo(JsonMainObject.getString("SMSTO"));
                                Session.setMemberType(JsonMainObject.getString("MEMBERTYPE"));
                                Session.setMemberId(JsonMainObject.getString("MEMBERID"));
                                Session.setLoginLogId(JsonMainObject.getString("LOGINLOGID"));
                                // org.json's getBoolean also accepts the strings "true" and
                                // "false", and getInt accepts numeric strings.
                                Session.setSmsPinRequired(JsonMainObject.getBoolean("SMSPINREQ"));
                                Session.setCuNo(JsonMainObject.getString("CUNO"));
                                Session.setCuEmail(JsonMainObject.getString("CUEMAIL"));
                                Session.setCuSite(JsonMainObject.getString("CUSITE"));
                                Session.setCuAdd1(JsonMainObject.getString("CUADD1"));
                                Session.setCuAdd2(JsonMainObject.getString("CUADD2"));
                                Session.setCuAdd3(JsonMainObject.getString("CUADD3"));
                                Session.setCuCity(JsonMainObject.getString("CUCITY"));
                                Session.setCuState(JsonMainObject.getString("CUSTATE"));
                                Session.setParentId(JsonMainObject.getString("PARENTID"));
                                Session.setParentFirm(JsonMainObject.getString("PARENTFIRM"));
                                Session.setRtLevel(JsonMainObject.getString("RTLEVEL"));
                                Session.setCwt(JsonMainObject.getString("CWT"));
                                Session.setInitialState("0");
                                Session.setCti(JsonMainObject.getString("CTI"));
                                Session.setVersion(JsonMainObject.getString("VER"));
                                Session.setMver(JsonMainObject.getString("MVER"));
                                Session.setPath(JsonMainObject.getString("PATH"));
                                Session.setPgs(JsonMainObject.getString("PGS"));
                                Session.setOs(JsonMainObject.getString("OS"));
                                Session.setAn(JsonMainObject.getString("AN"));
                                Session.setPcn(JsonMainObject.getString("PCN"));
                                Session.setStateId(JsonMainObject.getInt("STID"));
                                Session.setPc(JsonMainObject.getString("PC"));
                                Session.setWt(JsonMainObject.getInt("WT"));
                                Session.setChn(JsonMainObject.getInt("CHN"));
                                // Only the value 1 turns this flag on; any other number turns it
                                // off.
                                if (JsonMainObject.getInt("CTCS") == 1)
                                {
                                    Session.setCtcs(true);
                                }
                                else
                                {
                                    Session.setCtcs(false);
                                }

                                // OTP and DEVID are optional in the reply and default to 0 and the
                                // empty string.
                                if (JsonMainObject.has("OTP"))
                                {
                                    Session.setOtp(JsonMainObject.getInt("OTP"));
                                }
                                else
                                {
                                    Session.setOtp(0);
                                }

                                if (JsonMainObject.has("DEVID"))
                                {
                                    Session.setDeviceId(JsonMainObject.getString("DEVID"));
                                }
                                else
                                {
                                    Session.setDeviceId("");
                                }

                                // These values come from Session, not from this reply. A
                                // non-numeric value throws NumberFormatException after the rest of
                                // Session is filled, and the generic catch shows the alert without
                                // calling callback.
                                AppConstants.currentStep = Integer.parseInt(Session.getCurrentStep());
                                AppConstants.stepCount = Integer.parseInt(Session.getStepCount());
                            }
                            // The callback runs for any status code the reply carries, success or
                            // not. An exception thrown inside the callback also lands in the
                            // handlers below.
                            callback.onResult(Session.getStatusCode());
                        }
                        catch (NullPointerException ex)
                        {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            dismissProgressDialog();
                            showAlertDialog(appContext, appContext.getResources().getString(StringIds.inconvinience), ResourceIds.error);
                        }
                        catch (JSONException e1)
                        {
                            e1.printStackTrace();
                            Crashlytics.logException(e1);
                            dismissProgressDialog();
                            showAlertDialog(appContext, appContext.getResources().getString(StringIds.inconvinience), ResourceIds.error);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            dismissProgressDialog();
                            showAlertDialog(appContext, appContext.getResources().getString(StringIds.inconvinience), ResourceIds.error);
                        }
                    }
                    else
                    {
                        dismissProgressDialog();
                        showAlertDialog(appContext, appContext.getResources().getString(StringIds.inconvinience), ResourceIds.error);
                    }
                }

                @Override
                public void onError(ANError anError)
                {
                    Crashlytics.logException(anError);
                    dismissProgressDialog();
                    // Network failures put APINAME in front of the alert text, so the user sees
                    // which call failed.
                    showAlertDialog(appContext, APINAME + "  " + appContext.getResources().getString(StringIds.connection_error) + " " + appContext.getResources().getString(StringIds.tryAgain), ResourceIds.error);
                }
            });
        }
        catch (Exception ex)
        {
            // A failure while building or queuing the request is only printed. No callback and no
            // alert follow.
            ex.printStackTrace();

        }

    }
}
