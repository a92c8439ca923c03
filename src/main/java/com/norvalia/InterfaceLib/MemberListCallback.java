package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemberBean;

import java.util.ArrayList;

/**
 * Receives the member list that MemberListFetcher has fetched and stored.
 */
public interface MemberListCallback {
    void onResult(ArrayList<MemberBean> members);
}
