/*
 * Mutable holder for one card's details and its holder's contact fields, all kept as plain strings
 * behind getters and setters with no format checks, masking or validation. Lists of these beans
 * are kept through AppState.setNpCreditCardList.
 */
package com.nornenix.BeansLib;

/**
 *
 * @brief To hold holders information
 */
public final class CreditCardBean {
	/**
	 * Every field starts as an empty string, so unset values read back "" instead of null.
	 */
	private String bankName = "";
	/**
	 * Card number, expiry and CVV are stored exactly as given; any formatting or masking for
	 * display is up to the caller.
	 */
	private String cardNo = "";
	private String holderName = "";
	private String expiry = "";
	private String cvv = "";
	private String issuer= "";
	private String mobile= "";
	private String email= "";
	private String address="";
	private String pincode="";

	public CreditCardBean() {
	}
	
	public String getExpiry() {
		return expiry;
	}

	public String getCvv() {
		return cvv;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getHolderName() {
		return holderName;
	}

	public String getAddress() {
		return address;
	}

	public String getPincode() {
		return pincode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
