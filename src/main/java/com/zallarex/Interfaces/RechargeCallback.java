package com.zallarex.Interfaces;

/**
 * Implemented by the screens that pay from a wallet (BaseActivity.payWithWallet) or pick a wallet
 * (BaseActivity.showWalletSelection).
 */
public interface RechargeCallback {

    /**
     * The wallet payment went through and its message was dismissed.
     */
    void onDismissed();

    /**
     * The wallet the member picked, or 0 when the wallet payment failed.
     */
    void onWalletSelected(int walletType);
}
