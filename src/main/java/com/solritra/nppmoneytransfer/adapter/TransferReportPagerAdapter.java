/*
 * Supplies swipeable transfer-report cards to a ViewPager and lets each card ask the server for
 * the current state of its transaction. Callers fill the adapter through addCard, which grows the
 * item list and a parallel list of card views together. instantiateItem inflates a card, fills it
 * from the matching item and records its CardView, so CardProvider callers can read that view and
 * the shared base elevation. Tapping a card's button posts a SOAP inquiry for that transaction id
 * and shows the server's status message in a success or error dialog.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.DrawableRes;
import com.solritra.nppmoneytransfer.IdRes;
import com.solritra.nppmoneytransfer.LayoutRes;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardProvider;
import com.solritra.nppmoneytransfer.StringRes;

import java.util.ArrayList;
import java.util.List;

public class TransferReportPagerAdapter extends PagerAdapter implements CardProvider {
    private Context context;
    /**
     * Holds the data for each page; index i here matches index i in cardViews.
     */
    private List<CardItem> cards = new ArrayList<>();
    /**
     * One slot per card, null while the page has no inflated view; addCard creates the slots,
     * instantiateItem fills them and destroyItem clears them.
     */
    private List<CardView> cardViews = new ArrayList<>();
    /**
     * Zero until a card with a non-zero layout elevation is instantiated, then that value is
     * reused for every later card.
     */
    private float cardElevation;

    public TransferReportPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The network call is asynchronous, so this method returns before either listener method runs
     * and the outcome reaches the user only through a dialog.
     */
    private void inquireTransaction(String transaction_id) {
        try {
            // Without a connection only the error dialog appears and no progress dialog is opened,
            // so there is nothing to dismiss.
            if (!BasePage.isNetworkConnected(context)) {
                NPPBasePage n1 = new NPPBasePage();
                n1.showErrorDialog(context, context.getResources().getString(StringRes.checkinternet));
                return;
            }

            BasePage.showProgressDialog(context);
            String sBODYBLOCK, sFinalString;

            String NTINQ_tag = "NTINQ";
            // The body is built from the NTINQ tag and the id, then wrapped in a SOAP envelope
            // that names the NPP_TransactionInquiry operation.
            sBODYBLOCK = AppUtils.buildRequestBody(NTINQ_tag, transaction_id);

            BasePage b = new BasePage();
            sFinalString = b.buildSoapEnvelope(sBODYBLOCK, "NPP_TransactionInquiry");

            ANRequest.PostRequestBuilder rb = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            rb.setContentType("application/soap+xml");
            rb.addByteBody(sFinalString.getBytes());
            rb.setTag("NPP_TransactionInquiry");
            rb.setPriority(Priority.HIGH);
            rb.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    BasePage.dismissProgressDialog();
                    // A zero code is handled separately, and only the detail is logged for it.
                    if (anError.getErrorCode() != 0) {
                        Log.d("NppMt", "onError errorCode : " + anError.getErrorCode());
                        Log.d("NppMt", "onError errorBody : " + anError.getErrorBody());
                        Log.d("NppMt", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d("NppMt", "onError errorDetail : " + anError.getErrorDetail());
                    }
                    // In every error case the user sees the generic error text, never the server
                    // body.
                    final NPPBasePage n1 = new NPPBasePage();
                    n1.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                }

                @Override
                public void onResponse(String sJsonString) {
                    if (!sJsonString.isEmpty()) {
                        try {

                            // Keeps the text from the first '{' through the last '}', so JSON
                            // wrapped in SOAP XML can be parsed; for example
                            // "<r>{"MRRESP":{...}}</r>" becomes "{"MRRESP":{...}}". If there are
                            // no braces, substring throws and the catch below shows the common
                            // error.
                            org.json.JSONObject jsonObj = new org.json.JSONObject((sJsonString.substring(sJsonString.indexOf("{"), sJsonString.lastIndexOf("}") + 1)));
                            org.json.JSONObject jobjres = jsonObj.getJSONObject("MRRESP");
                            // STCODE 0 shows STMSG as a success; any other code shows the same
                            // field as an error.
                            if (jobjres.getInt("STCODE") == 0) {
                                NPPBasePage n1 = new NPPBasePage();
                                String errorMSG = jobjres.getString("STMSG");
                                n1.showSuccessDialog(context, errorMSG);
                            } else {
                                NPPBasePage n1 = new NPPBasePage();
                                String errorMSG = jobjres.getString("STMSG");
                                n1.showErrorDialog(context, errorMSG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NPPBasePage n1 = new NPPBasePage();
                            n1.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                        }
                        BasePage.dismissProgressDialog();
                    }
                    // Runs for both empty and non-empty responses, so the progress dialog closes
                    // either way.
                    BasePage.dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one inflated card with the item's fields and wires its button to inquire about that
     * item's transaction id.
     */
    private void bindCard(final CardItem item, View view) {
        TextView txtTrnId = (TextView) view.findViewById(IdRes.mt_trnid);
        TextView txtTnrDate = (TextView) view.findViewById(IdRes.mt_trndate);
        TextView txtCustName = (TextView) view.findViewById(IdRes.mt_cust_name);
        TextView txtRecName = (TextView) view.findViewById(IdRes.mt_rec_name);
        TextView txtAmount = (TextView) view.findViewById(IdRes.mt_amount);
        TextView txtBankAccMode = (TextView) view.findViewById(IdRes.mt_bank_ac_mode);
        TextView txtStatus = (TextView) view.findViewById(IdRes.mt_status);
        TextView txtTrnFee = (TextView) view.findViewById(IdRes.mt_trnfee);
        TextView txtRemark = (TextView) view.findViewById(IdRes.mt_remark);

        Button loading_btn = (Button) view.findViewById(IdRes.loading_btn);

        txtTrnId.setText(item.getTrnId());
        txtTnrDate.setText(item.getTrnDate());
        // Shows the name with the mobile number on a second line in parentheses; the receiver line
        // below uses the same format.
        txtCustName.setText(item.getCustName() + "\n (" + item.getCustMobile() + ")");
        txtAmount.setText(item.getAmount());
        txtRecName.setText(item.getRecName() + "\n (" + item.getRecMobile() + ")");
        txtBankAccMode.setText(item.getBankName() + " - " + item.getAcNo() + " - " + item.getTransferMode());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTrnFee());
        txtRemark.setText(item.getRemark());

        // Status matching ignores case; a status outside these seven keeps the layout's default
        // colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);

        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtStatus.setTextColor(Color.rgb(0, 100, 0));

        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);

        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.rgb(204, 204, 0));

        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);

        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);

        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }
        loading_btn.setVisibility(View.VISIBLE);

        loading_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (BasePage.isNetworkConnected(context)) {
                        // The id comes from the final item captured for this card, so each button
                        // queries its own transaction.
                        inquireTransaction(item.getTrnId());
                    } else {
                        BasePage.showAlertDialog(context, context.getString(StringRes.checkinternet), DrawableRes.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }});

    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a page that is destroyed or not yet instantiated; position must be less
        // than the number of addCard calls.
        return cardViews.get(position);
    }

    @Override
    public float getBaseElevation() {
        return cardElevation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot instead of removing it, so later positions keep their indices.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(LayoutRes.npp_card_mtreport, container, false);

        container.addView(view);
        bindCard(cards.get(position), view);
        CardView cardView = (CardView) view.findViewById(IdRes.cardView);

        // The shared elevation is captured once; if the layout's elevation is 0 the field stays 0
        // and is read again on the next card.
        if (cardElevation == 0) {
            cardElevation = cardView.getCardElevation();
        }

        // Sets the maximum to eight times the base, so a card can be raised that high; for
        // example, a base of 2.0 gives 16.0.
        cardView.setMaxCardElevation(cardElevation * 8.0F);
        // Replaces the slot that addCard added; without that slot, set throws
        // IndexOutOfBoundsException.
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    /**
     * Adds the null slot first so both lists stay the same length; the pager is not notified here,
     * so callers must call notifyDataSetChanged before the new cards appear.
     */
    public void addCard(CardItem item) {
        cardViews.add(null);
        cards.add(item);
    }
}
