package com.norvalia.BeansLib;

/**
 * One identity proof type of the KYC form. IdTypeListLoader fills it under setCode and setName,
 * MoneyTransferAddKYCDetail under setProofId and setProofName; both pairs reach the same two
 * fields, read by getProofId and getProofName.
 */
public class ProofType {
    private int proofId;
    private String proofName;

    public int getProofId() {
        return proofId;
    }

    public void setProofId(int proofId) {
        this.proofId = proofId;
    }

    /**
     * Same field as setProofId.
     */
    public void setCode(int code) {
        this.proofId = code;
    }

    public String getProofName() {
        return proofName;
    }

    public void setProofName(String proofName) {
        this.proofName = proofName;
    }

    /**
     * Same field as setProofName.
     */
    public void setName(String name) {
        this.proofName = name;
    }
}
