package com.solritra.nppmoneytransfer;

class ConfirmClickListener implements com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.b {
    final ChargeResponseListener chargeResponseListener;

    ConfirmClickListener(ChargeResponseListener chargeResponseListener) {
        this.chargeResponseListener = chargeResponseListener;
    }

    @Override
    public void a() {
        chargeResponseListener.senderDetail.sendMoney(chargeResponseListener.amount, chargeResponseListener.mode);
    }
}
