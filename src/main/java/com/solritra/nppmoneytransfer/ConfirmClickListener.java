/*
 * Yes-button action of the charge summary dialog: it sends the transfer through
 * NPPsenddetail.sendMoney using the amount and mode held by the ChargeResponseListener that built
 * the dialog.
 */
package com.solritra.nppmoneytransfer;

class ConfirmClickListener implements com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure {
    final ChargeResponseListener chargeResponseListener;

    ConfirmClickListener(ChargeResponseListener chargeResponseListener) {
        this.chargeResponseListener = chargeResponseListener;
    }

    @Override
    public void exec() {
        chargeResponseListener.senderDetail.sendMoney(chargeResponseListener.amount, chargeResponseListener.mode);
    }
}
