/*
 * Process-wide holder for session and configuration values: every field and method is static, so a
 * value set by one screen is seen by every later reader without passing objects around. Most
 * fields are public, so a value can be written through its setter or directly, and both paths
 * change the same static field. Lists and the rights array are stored by reference, so changes a
 * caller makes to one after setting it, or to one it got back, are seen everywhere.
 */
package com.nornenix.BeansLib;

import java.util.ArrayList;

public class AppState {
	public static void setSessionKey(String sessionKey) {
		AppState.sessionKey = sessionKey;
	}

	public static void setUrl(String url) {
		AppState.url = url;
	}

	public static void setPaytmRptList(ArrayList<PaytmRptBean> paytmRptList) {
		AppState.paytmRptList = paytmRptList;
	}

	public static void setAepsList(ArrayList<AepsBean> aepsList) {
		AppState.aepsList = aepsList;
	}

	public static void setTxnEnabled(boolean txnEnabled) {
		AppState.txnEnabled = txnEnabled;
	}

	public static void setVersion(int version) {
		AppState.version = version;
	}

	public static void setServiceList(ArrayList<ServiceInfo> serviceList) {
		AppState.serviceList = serviceList;
	}

	public static void setWalletRpt(ArrayList<SettlementRecord> walletRpt) {
		AppState.walletRpt = walletRpt;
	}

	/**
	 * Returns the shared array itself, so editing its elements changes the rights every other
	 * caller sees.
	 */
	public static String[] getRights() {
		return rights;
	}

	public static String getNpsType() {
		return npsType;
	}

	public static String getAccessKey() {
		return accessKey;
	}

	public static String getAccuracy() {
		return accuracy;
	}

	public static String getAppName() {
		return appName;
	}

	public static String getColour() {
		return colour;
	}

	public static ArrayList<CreditCardBean> getNpCreditCardList() {
		return npCreditCardList;
	}

	public static String getLatitude() {
		return latitude;
	}

	public static String getLongitude() {
		return longitude;
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static String getUrl() {
		return url;
	}

	public static ArrayList<PaytmRptBean> getPaytmRptList() {
		return paytmRptList;
	}

	public static ArrayList<AepsBean> getAepsList() {
		return aepsList;
	}

	public static boolean isTxnEnabled() {
		return txnEnabled;
	}

	public static int getVersion() {
		return version;
	}

	public static ArrayList<ServiceInfo> getServiceList() {
		return serviceList;
	}

	public static ArrayList<SettlementRecord> getWalletRpt() {
		return walletRpt;
	}

	public static void setRights(String[] rights) {
		AppState.rights = rights;
	}

	public static void setNpsType(String npsType) {
		AppState.npsType = npsType;
	}

	public static void setAccessKey(String accessKey) {
		AppState.accessKey = accessKey;
	}

	public static void setAccuracy(String accuracy) {
		AppState.accuracy = accuracy;
	}

	public static void setAppName(String appName) {
		AppState.appName = appName;
	}

	public static void setColour(String colour) {
		AppState.colour = colour;
	}

	public static void setNpCreditCardList(ArrayList<CreditCardBean> npCreditCardList) {
		AppState.npCreditCardList = npCreditCardList;
	}

	public static void setLatitude(String latitude) {
		AppState.latitude = latitude;
	}

	public static void setLongitude(String longitude) {
		AppState.longitude = longitude;
	}

	/**
	 * String settings start empty rather than null; values last only while this class stays
	 * loaded, so a new process starts again from these defaults.
	 */
	public static String sessionKey = "";
	/**
	 * Null until setRights is called.
	 */
	public static String[] rights;

	public static String accessKey = "";
	public static String appName = "";
	public static String latitude = "";
	public static String longitude = "";
	public static String accuracy = "";

	/**
	 * Every list here is null until its setter, or for serviceList a direct write, supplies one,
	 * so callers must set it before iterating.
	 */
	public static ArrayList<ServiceInfo> serviceList;
	private static ArrayList<SettlementRecord> walletRpt;
	private static ArrayList<AepsBean> aepsList;
	private static ArrayList<PaytmRptBean> paytmRptList;
	private static ArrayList<CreditCardBean> npCreditCardList;

	public static String url = "", colour = "";

	public static int version = 1; // default we have 1
	/**
	 * Starts true until a caller sets it otherwise.
	 */
	public static boolean txnEnabled = true;
	/**
	 * Unlike the other strings, this one has no initializer and reads null until set.
	 */
	public static String npsType;
}
