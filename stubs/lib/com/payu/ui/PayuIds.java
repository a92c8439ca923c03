// Stand-in for PayU CheckoutPro (com.payu.ui; the checkout needs PayU's servers, which cannot be
// had here): the ids of the card fields CardInputWatcher tells apart: the expiry date field and
// the card number field of the add-card form (declared in res/values/stubs_payu_ids.xml).
package com.payu.ui;

import com.zallarex.R;

public final class PayuIds {

    public static final int etExpiry = R.id.etExpiry;
    public static final int et_add_card = R.id.et_add_card;

    private PayuIds() {
    }
}
