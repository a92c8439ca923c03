package com.solritra.nppmoneytransfer;

/**
 * Dialog theme of the recipient search dialogs.
 */
public final class StyleRes {
    public static final int DialogSlideAnim = R.style.DialogSlideAnim;
}
