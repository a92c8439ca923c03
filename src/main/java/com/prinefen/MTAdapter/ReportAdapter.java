package com.prinefen.MTAdapter;

import android.content.Context;

import com.prinefen.MTCardsClass.CardPagerAdapter;
import com.prinefen.MTCardsClass.TransactionCard;

/**
 * The report screen's pager of transaction cards: the module's card pager, whose cards also offer
 * the refund OTP and refund of their transaction.
 */
public class ReportAdapter extends CardPagerAdapter {

    public ReportAdapter(Context context) {
        super(context);
    }

    public void addCard(TransactionCard card) {
        addCardItem(card);
    }
}
