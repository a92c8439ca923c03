package com.zallarex;

/**
 * Takes balance back from a downline member (TransactionRequestTask "MemberDebit"): the
 * TopupTransfer form under its own title and operation.
 */
public class memberdebit extends TopupTransfer {

    @Override
    String operation() {
        return "MemberDebit";
    }

    @Override
    int titleRes() {
        return R.string.txt_mdebit;
    }
}
