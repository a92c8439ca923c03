package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ProofType;

import java.util.ArrayList;

/**
 * Receives the identity proof types that IdTypeListLoader has fetched and stored.
 */
public interface ProofListCallback {
    void onResult(ArrayList<ProofType> proofTypes);
}
