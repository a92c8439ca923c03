/*
 * Pager adapter that shows one transaction per card and lets the user request a refund from it.
 * Cards are added with addCard. instantiateItem inflates and fills a card through bindCard and
 * records its CardView for CardElevationListener; destroyItem clears that record again. On each
 * card, tapping the resend text calls resendRefundOtp, and the button sends the typed OTP through
 * submitRefund. Both post a SOAP envelope to the DMR service and read a JSON object embedded in
 * the reply. The context must implement RecipientCallback to learn when a refund succeeds.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.ColorRes;
import com.solritra.nppmoneytransfer.DrawableRes;
import com.solritra.nppmoneytransfer.IdRes;
import com.solritra.nppmoneytransfer.LayoutRes;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardProvider;
import com.solritra.nppmoneytransfer.Interface.RecipientCallback;
import com.solritra.nppmoneytransfer.StringRes;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends androidx.viewpager.widget.PagerAdapter implements CardProvider {
    /**
     * Cards in display order. cardViews is kept the same length, so both lists share positions.
     */
    private List<CardItem> cardData;
    /**
     * Holds the live CardView for each position, or null while that page is not instantiated.
     */
    private List<CardView> cardViews;
    private Context context;
    /**
     * Resting elevation taken from the first inflated card; 0 until then.
     */
    private float baseElevation;

    public CardPagerAdapter(Context context) {
        this.cardData = new ArrayList<>();
        this.cardViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Sends the refund OTP for a transaction and reports the result in a dialog. The progress
     * dialog opened here is dismissed on every outcome: network error, empty reply, parse failure
     * or a parsed status. Nothing is sent when the device is offline; an error dialog is shown
     * instead.
     */
    private void submitRefund(final String trnId, final String otp, final Button btnSubmit) {
        try {
            if (BasePage.isNetworkConnected(context)) {
                BasePage.showProgressDialog(context);
                // The body is built by AppUtils and then wrapped in a SOAP envelope that names the
                // web method. The same name serves as the request tag.
                String str = AppUtils.buildTxnRequest("NTREFS", trnId, otp);
                BasePage basePage = new BasePage();
                String resp = basePage.buildSoapEnvelope(str, "NTD_TransactionRefundSubmit");
                com.androidnetworking.common.ANRequest.PostRequestBuilder androidNetworkingCall = com.androidnetworking.AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                androidNetworkingCall.setContentType("application/soap+xml");
                // getBytes() with no argument encodes the envelope in the platform default
                // charset.
                androidNetworkingCall.addByteBody(resp.getBytes());
                androidNetworkingCall.setTag("NTD_TransactionRefundSubmit");
                androidNetworkingCall.setPriority(com.androidnetworking.common.Priority.HIGH);
                // getAsString is asynchronous, so the progress dialog stays up until one of the
                // listener's branches dismisses it.
                androidNetworkingCall.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError apiError) {
                        BasePage.dismissProgressDialog();
                        // The two branches differ only in what they log; the user sees the same
                        // generic error either way.
                        if (apiError.getErrorCode() != 0) {
                            // received ANError from server
                            Log.d("Aarav", "onError errorCode : " + apiError.getErrorCode());
                            Log.d("Aarav", "onError errorBody : " + apiError.getErrorBody());
                            Log.d("Aarav", "onError errorDetail : " + apiError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("Aarav", "onError errorDetail : " + apiError.getErrorDetail());
                        }
                        NPPBasePage nppBasePage = new NPPBasePage();
                        nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // The reply is XML with a JSON object inside, and taking the text
                                // from the first '{' to the last '}' cuts that object out. If no
                                // '{' is present, indexOf returns -1, substring throws, and the
                                // catch below shows the generic error.
                                String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                org.json.JSONObject resp = new org.json.JSONObject(xmlString);
                                Log.d("Aarav", "" + resp);
                                org.json.JSONObject root = resp.getJSONObject("MRRESP");
                                // getJSONObject and getInt throw if MRRESP or STCODE is missing,
                                // which also lands in the catch. Only status 0 counts as success;
                                // any other value shows the server's STMSG text as an error.
                                int status = root.getInt("STCODE");
                                BasePage.dismissProgressDialog();
                                if (status == 0) {
                                    com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(context)
                                            .setTitle(AppConfig.getAppTitle())
                                            .setMessage(root.getString("STMSG"))
                                            .setColoredCircle(ColorRes.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(DrawableRes.ic_success, ColorRes.white)
                                            .setCancelable(false);
                                    dialog.setDoneButtonText(context.getString(StringRes.dialog_ok_button));
                                    dialog.setDoneButtonbackgroundColor(ColorRes.dialogSuccessBackgroundColor);
                                    dialog.setDoneButtonTextColor(ColorRes.white);
                                    // Runs only when the user taps Done, because the dialog cannot
                                    // be cancelled. The cast requires the context to implement
                                    // RecipientCallback, otherwise it throws ClassCastException
                                    // here. Position 0 is passed whichever card was refunded.
                                    dialog.setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                        @Override
                                        public void exec() {
                                            RecipientCallback recipientCallback = (RecipientCallback) context;
                                            recipientCallback.onActionComplete(0);
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    NPPBasePage nppBasePage = new NPPBasePage();
                                    nppBasePage.showErrorDialog(context, root.getString("STMSG"));
                                }


                            } catch (Exception exp) {
                                exp.printStackTrace();
                                BasePage.dismissProgressDialog();
                                NPPBasePage nppBasePage = new NPPBasePage();
                                nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                            }
                        } else {
                            BasePage.dismissProgressDialog();
                            NPPBasePage nppBasePage = new NPPBasePage();
                            nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                        }
                    }
                });
            } else {
                // When offline, no request is sent and no progress dialog was opened, so there is
                // nothing to dismiss.
                NPPBasePage nppBasePage = new NPPBasePage();
                nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.checkinternet));
            }

        } catch (Exception ex) {
            // Catches only failures while building or queuing the request; errors in the
            // asynchronous reply are handled inside the listener.
            ex.printStackTrace();
        }
    }

    /**
     * Asks the service to send a new refund OTP for transaction TID and shows the server's message
     * as a toast. Progress and error handling follow the same pattern as submitRefund.
     */
    private void resendRefundOtp(final String TID, final long transTimeMillis) {
        try {
            if (BasePage.isNetworkConnected(context)) {
                BasePage.showProgressDialog(context);
                // Unlike submitRefund, the request XML is assembled inline from the session's
                // mobile number and SMS password, both trimmed, plus the transaction id.
                String str = "<MRREQ><REQTYPE>NRRO</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + Session.getSmsPwd().trim() + "</SMSPWD><TID>" + TID + "</TID>" +
                        "</MRREQ>";
                BasePage basePage = new BasePage();
                String resp = basePage.buildSoapEnvelope(str, "NTD_ResendRefundOTP");
                com.androidnetworking.common.ANRequest.PostRequestBuilder androidNetworkingCall = com.androidnetworking.AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                androidNetworkingCall.setContentType("application/soap+xml");
                androidNetworkingCall.addByteBody(resp.getBytes());
                androidNetworkingCall.setTag("NTD_ResendRefundOTP");
                androidNetworkingCall.setPriority(com.androidnetworking.common.Priority.HIGH);
                androidNetworkingCall.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError apiError) {
                        BasePage.dismissProgressDialog();
                        if (apiError.getErrorCode() != 0) {
                            // received ANError from server
                            Log.d("Aarav", "onError errorCode : " + apiError.getErrorCode());
                            Log.d("Aarav", "onError errorBody : " + apiError.getErrorBody());
                            Log.d("Aarav", "onError errorDetail : " + apiError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("Aarav", "onError errorDetail : " + apiError.getErrorDetail());
                        }
                        NPPBasePage nppBasePage = new NPPBasePage();
                        nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                org.json.JSONObject resp = new org.json.JSONObject(xmlString);
                                Log.d("Aarav", "" + resp);
                                org.json.JSONObject root = resp.getJSONObject("MRRESP");
                                // getInt throws if STCODE is missing or not numeric, which routes
                                // the reply to the error dialog. Any readable code, zero or not,
                                // leads to STMSG being shown as a long toast.
                                root.getInt("STCODE");
                                BasePage.dismissProgressDialog();
                                Toast.makeText(context, root.getString("STMSG"), Toast.LENGTH_LONG).show();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                                BasePage.dismissProgressDialog();
                                NPPBasePage nppBasePage = new NPPBasePage();
                                nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                            }
                        } else {
                            BasePage.dismissProgressDialog();
                            NPPBasePage nppBasePage = new NPPBasePage();
                            nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                        }
                    }
                });
            } else {
                NPPBasePage nppBasePage = new NPPBasePage();
                nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.checkinternet));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills one freshly inflated card from its CardItem and wires the card's two refund controls.
     * Because the view is new on each call, no earlier state needs resetting. The listeners
     * capture item, so they always act on this card's transaction.
     */
    private void bindCard(final CardItem item, View view) {
        TextView titleView = (TextView) view.findViewById(IdRes.mt_trnid);
        TextView contentView = (TextView) view.findViewById(IdRes.mt_trndate);

        TextView custView = (TextView) view.findViewById(IdRes.mt_cust_name);
        TextView recNameView = (TextView) view.findViewById(IdRes.mt_rec_name);
        TextView amountView = (TextView) view.findViewById(IdRes.mt_amount);
        TextView bankAccountView = (TextView) view.findViewById(IdRes.mt_bank_ac_mode);
        TextView stsView = (TextView) view.findViewById(IdRes.mt_status);
        TextView trnFeeView = (TextView) view.findViewById(IdRes.mt_trnfee);
        TextView remarkView = (TextView) view.findViewById(IdRes.mt_remark);
        final Button resend_otp_btn = (Button) view.findViewById(IdRes.loading_btn);
        final TextView resend_otp_txt = (TextView) view.findViewById(IdRes.otp_resend);
        final EditText otpEdt = (EditText) view.findViewById(IdRes.edit_otp);

        titleView.setText(item.getTrnId());
        contentView.setText(item.getTrnDate());

        // Name and mobile go on two lines; for example, name A and mobile 123 render as "A"
        // followed by " (123)".
        custView.setText(item.getCustName() + "\n (" + item.getCustMobile() + ")");
        amountView.setText(item.getAmount());
        recNameView.setText(item.getRecName() + "\n (" + item.getRecMobile() + ")");
        // Bank, account number and transfer mode are joined with " - ". An empty part still leaves
        // its separators in place.
        bankAccountView.setText(item.getBankName() + " - " + item.getAcNo() + " - " + item.getTransferMode());
        stsView.setText(item.getStatus());
        trnFeeView.setText(item.getTrnFee());
        remarkView.setText(item.getRemark());

        // Status is matched case-insensitively against seven known values; any other text keeps
        // the layout's default colour. getStatus must not return null here.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            stsView.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            stsView.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            stsView.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            stsView.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            stsView.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            stsView.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            stsView.setTextColor(Color.rgb(200, 51, 2));
        }


        // The submit button is made visible on every card, whatever the transaction's status.
        resend_otp_btn.setVisibility(View.VISIBLE);

        // The network is checked here and again inside resendRefundOtp; both offline paths show
        // the same error dialog.
        resend_otp_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BasePage.isNetworkConnected(context)) {
                        resendRefundOtp(item.getTrnId(), item.getTrnTimeMillis());
                    } else {
                        NPPBasePage nppBasePage = new NPPBasePage();
                        nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.checkinternet));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        });

        resend_otp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String otp = otpEdt.getText().toString();
                    // An empty OTP is rejected before any network check or request.
                    // Whitespace-only input passes, because the text is not trimmed.
                    if (otp.isEmpty()) {
                        NPPBasePage page = new NPPBasePage();
                        page.showErrorDialog(context, "Enter OTP");
                        return;
                    }
                    if (BasePage.isNetworkConnected(context)) {
                        submitRefund(item.getTrnId(), otp, resend_otp_btn);
                    } else {
                        BasePage.showAlertDialog(context,
                                context.getString(StringRes.checkinternet),
                                DrawableRes.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a position whose page is not instantiated, and throws
        // IndexOutOfBoundsException for a position outside the added cards. CardElevationListener
        // guards the range and checks for null.
        return cardViews.get(position);
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps the slot but nulls it, so positions stay aligned with cardData and the elevation
        // listener skips destroyed pages.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return cardData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added to the container manually, as instantiateItem
        // is expected to do.
        View view = LayoutInflater.from(container.getContext())
                .inflate(LayoutRes.npp_mt_card_fragment_adapter, container, false);

        container.addView(view);
        bindCard(cardData.get(position), view);
        CardView cardView = (CardView) view.findViewById(IdRes.cardView);

        // The first card's elevation from its layout becomes the base for all cards. If that
        // elevation is 0, the check repeats on every inflate and the base stays 0.
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }

        // Matches the peak that CardElevationListener sets, base + 7×base; for example, base 2
        // gives a maximum of 16.
        cardView.setMaxCardElevation(baseElevation * 8.0F);
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view returned by instantiateItem is itself the key object.
        return view == object;
    }

    public void addCard(CardItem item) {
        // A null placeholder is added first so that cardViews and cardData grow together;
        // instantiateItem fills it in later. The pager is not notified here, so adding cards after
        // the adapter is attached requires notifyDataSetChanged.
        cardViews.add(null);
        cardData.add(item);
    }
}
