package com.norvalia;

import android.text.TextUtils;

import com.norvalia.BeansLib.Session;

/**
 * Builds the request XML for the list fetchers, the bank list of TopupRequest and the KYC upload
 * of New_KYCUpload, in the same form as AppUtils: one {@code <MRREQ>} with {@code <REQTYPE>}, the
 * member's {@code <MOBILENO>} and {@code <SMSPWD>} from Session, then one element per argument.
 * The caller wraps the result with BasePage.buildSoapEnvelope or buildSoapRequest.
 */
public class RequestBuilder {

    /**
     * Opens a member request: the request type and the logged-in member's mobile number and SMS
     * password, both trimmed.
     */
    private static String openRequest(String reqType) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD>";
    }

    /**
     * Escapes text the user typed so it cannot break the XML; null is sent as empty text.
     */
    private static String escape(String text) {
        return TextUtils.htmlEncode(text == null ? "" : text);
    }

    // GetBankList (GBL); type 2 lists the parent's banks, 3 the admin's
    public static String buildRequest(String reqType, int type) {
        return openRequest(reqType)
                + "<TYPE>" + type + "</TYPE></MRREQ>";
    }

    // GetNewsList (GNL)
    public static String newsRequest() {
        return openRequest("GNL") + "</MRREQ>";
    }

    // GetMemberList
    public static String memberListRequest() {
        return openRequest("GML") + "</MRREQ>";
    }

    // GetWhatsAppMessages (support chat history)
    public static String chatHistoryRequest() {
        return openRequest("GWAM") + "</MRREQ>";
    }

    // Member outstanding list (OrderListFetcher)
    public static String outstandingListRequest(String memberId, int walletType) {
        return openRequest("GMOS")
                + "<MID>" + memberId + "</MID>"
                + "<WT>" + walletType + "</WT></MRREQ>";
    }

    // MemberNew_KYCUpload (MKU)
    public static String kycUploadRequest(String reqType, String memberId, String panNo, String panImage, String panExtension, String aadhaarNo, String aadhaarImage, String aadhaarBackImage, String aadhaarBackExtension, String aadhaarExtension, String drivingNo, String drivingImage, String drivingExtension, String electionNo, String electionImage, String electionExtension, String gstNo, String gstImage, String gstExtension) {
        return openRequest(reqType)
                + "<MID>" + memberId + "</MID>"
                + "<PAN>" + escape(panNo) + "</PAN>"
                + "<PANI>" + panImage + "</PANI>"
                + "<PANE>" + panExtension + "</PANE>"
                + "<ACN>" + escape(aadhaarNo) + "</ACN>"
                + "<ACI>" + aadhaarImage + "</ACI>"
                + "<ACBI>" + aadhaarBackImage + "</ACBI>"
                + "<ACBE>" + aadhaarBackExtension + "</ACBE>"
                + "<ACE>" + aadhaarExtension + "</ACE>"
                + "<DLN>" + escape(drivingNo) + "</DLN>"
                + "<DLI>" + drivingImage + "</DLI>"
                + "<DLE>" + drivingExtension + "</DLE>"
                + "<ECN>" + escape(electionNo) + "</ECN>"
                + "<ECI>" + electionImage + "</ECI>"
                + "<ECE>" + electionExtension + "</ECE>"
                + "<GST>" + escape(gstNo) + "</GST>"
                + "<GSTI>" + gstImage + "</GSTI>"
                + "<GSTE>" + gstExtension + "</GSTE></MRREQ>";
    }
}
