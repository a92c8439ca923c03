package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherBean;

import java.util.ArrayList;

/**
 * Receives the voucher rows that VoucherTask has fetched.
 */
public interface VoucherListener {
    void onResult(ArrayList<VoucherBean> vouchers);
}
