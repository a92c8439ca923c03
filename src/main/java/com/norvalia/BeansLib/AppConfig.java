package com.norvalia.BeansLib;

/**
 * Configuration of the app, shared by all modules. LoginActivity sets the values at start; the
 * defaults are the same values, so a screen started on its own sees them too (the app name and
 * icon come from resources and stay empty until then).
 */
public class AppConfig {

    /**
     * The server's base address. Callers append "service.asmx" or "DMRService.asmx", so it ends
     * with "/".
     */
    private static String baseUrl = "https://www.mobile-recharge.example/mRechargeWSA/";
    /**
     * The app name: dialog titles and the picture folder the service logos are saved in
     * (BasePage.saveBase64Image) and read from.
     */
    private static String appName = "";
    private static String appId = "", appKey = "";
    private static String appVersion = "1.54";
    private static String packageName = "com.zallarex";
    private static int appIcon;
    private static int buildNumber = 16;
    /**
     * The database file that the money transfer module's DatabaseHelper opens; it holds the tables
     * of the app's own DatabaseHelper, so both must open this name and version.
     */
    private static final String DB_NAME = "zallarex.db";
    private static final int DB_VERSION = 1;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        AppConfig.baseUrl = baseUrl;
    }

    public static String getServerUrl() {
        return baseUrl;
    }

    public static String getServiceUrl() {
        return baseUrl;
    }

    public static String getServiceBaseUrl() {
        return baseUrl;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        AppConfig.appName = appName;
    }

    public static String getAppTitle() {
        return appName;
    }

    public static String getDialogTitle() {
        return appName;
    }

    public static String getFolderName() {
        return appName;
    }

    public static String getImageFolder() {
        return appName;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static void setAppKey(String appKey) {
        AppConfig.appKey = appKey;
    }

    public static String getVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        AppConfig.appVersion = appVersion;
    }

    public static void setPackageName(String packageName) {
        AppConfig.packageName = packageName;
    }

    public static void setBuildNumber(int buildNumber) {
        AppConfig.buildNumber = buildNumber;
    }

    public static int getAppIcon() {
        return appIcon;
    }

    public static void setAppIcon(int appIcon) {
        AppConfig.appIcon = appIcon;
    }

    /**
     * The bottom dialogs take these in the place where BeneficiaryAdapter gives the app icon.
     */
    public static int getDialogIcon() {
        return appIcon;
    }

    public static int getDialogContent() {
        return appIcon;
    }

    public static int getBottomDialogContent() {
        return appIcon;
    }

    public static int getBottomDialogText() {
        return appIcon;
    }

    public static String getDbName() {
        return DB_NAME;
    }

    public static int getDbVersion() {
        return DB_VERSION;
    }
}
