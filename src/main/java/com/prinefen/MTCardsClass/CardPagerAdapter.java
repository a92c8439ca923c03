/*
 * Pages transaction cards in a ViewPager; each card shows one TransactionCard's details with an
 * OTP field, a resend-OTP link and a refund button. addCardItem reserves a null slot in the
 * parallel cardViews list, instantiateItem fills that slot with the inflated CardView, and
 * destroyItem clears it. This way CardShadowTransformer sees only cards that are currently
 * attached. The first card inflated fixes the base elevation used for all cards. Both network
 * actions read their outcome from Session.
 */
package com.prinefen.MTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.prinefen.DrawableRes;
import com.prinefen.IdRes;
import com.prinefen.LayoutRes;
import com.prinefen.MTAsync.OtpRequestTask;
import com.prinefen.MTAsync.TransactionTask;
import com.prinefen.StringRes;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardProvider{
    /**
     * cardItems and cardViews always have the same length and share positions; a null view means
     * that page is not currently instantiated.
     */
    private List<TransactionCard> cardItems = new ArrayList<>();
    private List<CardView> cardViews = new ArrayList<>();
    /**
     * Zero until the first card is instantiated, then the layout's own card elevation;
     * CardShadowTransformer scales elevation from this value.
     */
    private float baseElevation;
    private Context context;


    public CardPagerAdapter(Context ctx) {
        context = ctx;
    }
    /**
     * Fills one card's views from its item and wires the two buttons. The listeners capture item,
     * so each card acts on its own transaction id.
     */
    private void bindCardItem(TransactionCard item, View view){
        /*init views*/
        final TextView  trnId=(TextView)view.findViewById(IdRes.mt_trnid);
        TextView  trnDate=(TextView)view.findViewById(IdRes.mt_trndate);
        TextView  custName=(TextView)view.findViewById(IdRes.mt_cust_name);
        TextView  recName=(TextView)view.findViewById(IdRes.mt_rec_name);
        TextView  amt=(TextView)view.findViewById(IdRes.mt_amount);
        TextView  acno=(TextView)view.findViewById(IdRes.mt_bank_ac_mode);
        TextView  status=(TextView)view.findViewById(IdRes.mt_status);
        TextView  fee=(TextView)view.findViewById(IdRes.mt_trnfee);
        TextView  remark=(TextView)view.findViewById(IdRes.mt_remark);
        final LoadingButton loadingButton =(LoadingButton)view.findViewById(IdRes.loading_btn);
        TextView otprspbtn=(TextView)view.findViewById(IdRes.otp_resend);
        final EditText otp=(EditText)view.findViewById(IdRes.edit_otp);
        trnId.setText(item.getTxnId());
        trnDate.setText(item.getTransactionDate());
        custName.setText(item.getCustomerName());
        amt.setText(item.getAmount());
        recName.setText(item.getReceiverName());
        // Joins bank, account and mode into one line: texts A, 123 and X become "A -123 -X".
        String bankMode=item.getBankName()+" -"+item.getAccountNumber()+" -"+item.getPaymentMode();
        acno.setText(bankMode);
        status.setText(item.getStatus());
        fee.setText(item.getFee());
        remark.setText(item.getRemark());

        // Status text is matched case-insensitively, and any other status keeps the layout's
        // default colour. Every page is freshly inflated, so no colour carries over from another
        // card.
        if(item.getStatus().equalsIgnoreCase("PENDING")){
            status.setTextColor(Color.BLUE);
        }
        else if(item.getStatus().equalsIgnoreCase("Success")){
            status.setTextColor(Color.rgb(0, 100, 0));

        }
        else if(item.getStatus().equalsIgnoreCase("Failed")){
            status.setTextColor(Color.RED);
        }
        else if(item.getStatus().equalsIgnoreCase("Hold")){
            status.setTextColor(Color.YELLOW);
        }
        else if(item.getStatus().equalsIgnoreCase("Refunded")){
            status.setTextColor(Color.MAGENTA);
        }
        else if(item.getStatus().equalsIgnoreCase("Under Queue")){
            status.setTextColor(Color.CYAN);
        }
        else if(item.getStatus().equalsIgnoreCase("Initiated")){
            status.setTextColor(Color.rgb(200, 51, 2));
        }
        otprspbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without a connection, only an alert is shown and no task starts.
                    if (BasePage.isNetworkConnected(context)) {
                        OtpRequestTask aepsTransactionTask = new OtpRequestTask(context, new StringCallback() {
                            @Override
                            public void onResult(String result) {
                                // Success is read from Session's status code, where "0" means
                                // sent. On success the callback's result string is put into the
                                // OTP field; otherwise Session's message is shown.
                                if (Session.getStatusCode().equals("0")) {
                                    Toast.makeText(context, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                    otp.setText(result);

                                } else {

                                    BasePage.showAlertDialog(context,
                                            Session.getMessage(), DrawableRes.error);
                                }
                            }
                        }, item.getTxnId());
                        aepsTransactionTask.start("EKO_ResendRefundOTP");

                    } else {

                        BasePage.showAlertDialog(context, context.getResources().getString(StringRes.checkinternet), DrawableRes.error);
                    }

                } catch (Exception ex) {
                    // Exceptions are only reported to Crashlytics; the user gets no message.
                    Crashlytics.logException(ex);
                }
            }
        });
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mrefund_otp=otp.getText().toString();
                // An empty OTP stops here, before the loading animation starts, so the button is
                // not left spinning.
                if(mrefund_otp.isEmpty())
                {
                    BasePage.showAlertDialog(context, "Enter OTP", DrawableRes.error);

                }
                else{
                    loadingButton.startLoading();
                    try {
                        if (BasePage.isNetworkConnected(context)) {
                            TransactionTask asyncTask=new TransactionTask(context, new StringCallback() {
                                @Override
                                public void onResult(String result) {
                                    if (Session.getStatusCode().equals("0")) {
                                        Toast.makeText(context, Session.getMessage(), Toast.LENGTH_LONG).show();
                                        loadingButton.loadingSuccessful();
                                        loadingButton.setEnabled(false);

                                        // After success the button shows its success state, is
                                        // disabled, and is visually reset after 3000 ms; nothing
                                        // here enables it again.
                                        loadingButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                loadingButton.reset();
                                            }
                                        }, 3000);

                                    } else {
                                        Toast.makeText(context, Session.getMessage(), Toast.LENGTH_LONG).show();
                                        loadingButton.loadingFailed();
                                    }
                                }
                            }, item.getTxnId(), mrefund_otp);

                            asyncTask.execute("EKO_TransactionRefund");

                        }else {

                            // When offline, cancelLoading undoes the startLoading above, so the
                            // button returns to idle.
                            BasePage.showAlertDialog(context, context.getString(StringRes.checkinternet), DrawableRes.error );
                            loadingButton.cancelLoading();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });

    }
    @Override
    public CardView getCardView(int position) {
        return cardViews.get(position);
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    /**
     * Removes the page and nulls its slot so the transformer skips it; the item itself stays in
     * cardItems.
     */
    @Override
    public void destroyItem(ViewGroup container, int position,  Object object) {
        container.removeView((View) object);
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return cardItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * The view is added to the container before binding. The returned view is also the page key,
     * which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = LayoutInflater.from(container.getContext())
                .inflate(LayoutRes.mt_card_fragment_adapter, container, false);

        container.addView(view);
        bindCardItem(cardItems.get(position), view);
        CardView cardView = (CardView) view.findViewById(IdRes.cardView);
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }
        // Allows elevation up to MAX_ELEVATION_FACTOR times the base. A base of 2 gives a maximum
        // of 16, the value CardShadowTransformer reaches for a card in full focus.
        cardView.setMaxCardElevation(baseElevation * CardShadowTransformer.MAX_ELEVATION_FACTOR);
        cardViews.set(position, cardView);
        return view;
    }



    /**
     * Adds the item together with an empty view slot. If items are added after the adapter is
     * attached, notifyDataSetChanged is needed for the pager to see them.
     */
    public void addCardItem(TransactionCard item) {
        cardViews.add(null);
        cardItems.add(item);
    }


}
