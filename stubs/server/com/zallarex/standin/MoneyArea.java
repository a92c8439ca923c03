// Part of the backend stand-in (see BackendStandIn): the money operations of the app. Online top-up
// through the payment gateway (PGPaymentProcess, PGTransactionFail), add money by UPI QR
// (GetQRCode: the QR code of the member's UPI link, drawn with ZXing) and through the UPI gateway page (UPIPG_Transaction, UPIPG_TransactionUpdate, and
// the plain page that stands in for the gateway), top-up requests to the parent or the admin
// (GetBankList, TopupRequest) with their list, receipts and the parent's answer (GetTopupRequestList,
// GetTopupRequestReceipt, TopupRequestAction), KYC documents (MemberKYCUpload) and the support chat (WhatsAppRequest,
// GetWhatsAppMessages). Seeded from seed-moneyarea.properties.
//
// Neither gateway can be had here: the checkout stand-in answers every payment as failed, and the
// gateway page offers no way to pay. So no payment is ever confirmed, and a payment the app reports
// as made is refused: no payment credits the wallet (only a top-up request the parent accepts does).
package com.zallarex.standin;

import static com.zallarex.standin.Json.obj;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MoneyArea implements Area, Backend.Pages {

    /** A payment through one of the gateways: "PG" (online top-up) or "UPIPG" (UPI gateway page). */
    public static final class Payment {
        public String number, gateway, status = "Initiated", statusMessage = "", remarks = "", url = "";
        public int memberId, walletType;
        public double amount;
        public boolean confirmedByGateway;
        public LocalDateTime time;
    }

    /**
     * A top-up request a member sent to its parent (toMemberId) or to the admin (toMemberId 0). Its
     * record is its row in the member's Topup Received (ReportArea), which the answer changes.
     */
    public static final class TopupRequest {
        public String number, paymentMode, bankName = "", accountNo = "", remarks;
        public String fileName = "", fileType = "", fileData = "";
        public int memberId, toMemberId, paymentModeId, bankId, walletType;
        public double amount, discountPercent;
        public LocalDateTime time;
        ReportArea.Topup record;
    }

    /** The KYC documents a member uploaded: the numbers and the images (by field, decoded). */
    public static final class KycUpload {
        public String number, pan, aadhaar, driving, election, gst, status = "Pending verification";
        public final Map<String, byte[]> images = new TreeMap<>();
        public int memberId;
        public LocalDateTime time;
    }

    /** A support chat message: from the member, or a reply of the support side. */
    public static final class ChatMessage {
        public int id, memberId;
        public boolean fromMember, delivered;
        public String text;
        public LocalDateTime time;
    }

    /** The app's chat reads message times in this form (BasePage.parseDateTime). */
    private static final DateTimeFormatter CHAT_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final Pattern TRN_NO = Pattern.compile("\\bTR\\d+\\b", Pattern.CASE_INSENSITIVE);
    private static final String[] WALLETS = {"", "Regular", "DMR"};

    public final List<Payment> payments = new ArrayList<>();
    /** The top-up requests: first the pending ones among ReportArea's seeded top-ups, then those sent. */
    public final List<TopupRequest> topupRequests = new ArrayList<>();
    public final List<KycUpload> kycUploads = new ArrayList<>();
    public final List<ChatMessage> chat = new ArrayList<>();
    private boolean requestsSeeded;

    /** The money area of that stand-in's state. */
    public static MoneyArea of(Backend backend) {
        for (Area area : backend.areas) {
            if (area instanceof MoneyArea) return (MoneyArea) area;
        }
        throw new IllegalStateException("no money area");
    }

    @Override
    public String answer(Backend backend, String path, String operation, Map<String, String> req) {
        switch (operation) {
            case "PGPaymentProcess": case "PGTransactionFail": case "GetQRCode": case "UPIPG_Transaction":
            case "UPIPG_TransactionUpdate": case "GetBankList": case "TopupRequest": case "GetTopupRequestList":
            case "GetTopupRequestReceipt": case "TopupRequestAction": case "MemberKYCUpload": case "WhatsAppRequest":
            case "GetWhatsAppMessages":
                break;
            default:
                return null;
        }
        Backend.Member m = backend.caller(req);
        if (m == null) {
            return Backend.reply("1", "Invalid mobile number or SMS password");
        }
        seedRequests(backend);
        switch (operation) {
            case "PGPaymentProcess":
                return field(req, "TYPE").equals("1") ? gatewayCharges(backend) : startGatewayPayment(backend, m, req);
            case "PGTransactionFail":
                return gatewayResult(m, req);
            case "GetQRCode":
                return qrCode(backend, m);
            case "UPIPG_Transaction":
                return startUpiPayment(backend, m, req);
            case "UPIPG_TransactionUpdate":
                return upiResult(m, req);
            case "GetBankList":
                return bankList(backend, m, field(req, "TYPE"));
            case "TopupRequest":
                return topupRequest(backend, m, req);
            case "GetTopupRequestList":
                return topupRequestList(backend, m);
            case "GetTopupRequestReceipt":
                return topupRequestReceipt(m, req);
            case "TopupRequestAction":
                return topupRequestAction(backend, m, req);
            case "MemberKYCUpload":
                return kycUpload(m, req);
            case "WhatsAppRequest":
                return chatMessage(backend, m, req);
            default:
                return chatReplies(m);
        }
    }

    // ---------------------------------------------------------------- online top-up (payment gateway)

    /** PGPaymentProcess TYPE 1: the gateway's charges, which the screen lists. */
    private String gatewayCharges(Backend backend) {
        List<Object> charges = new ArrayList<>();
        for (String entry : backend.list("pgcharge").values()) {
            String[] f = entry.split("\\|", -1);
            charges.add(obj("TYPE", f[0], "SUBT", f[1], "MINAMT", f[2], "MAXAMT", f[3], "CHGTYPE", f[4], "CHGAMT", f[5]));
        }
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", obj("CHGDET", charges))));
    }

    /** PGPaymentProcess TYPE 0: a new gateway payment of the amount, with what the checkout needs. */
    private String startGatewayPayment(Backend backend, Backend.Member m, Map<String, String> req) {
        if (!field(req, "TYPE").equals("0")) {
            return Backend.reply("1", "Invalid request type");
        }
        double min = amount(backend.value("pg.min")), max = amount(backend.value("pg.max"));
        double amount = amount(field(req, "AMT"));
        if (!(amount >= min && amount <= max)) {
            return Backend.reply("1", "Please enter an amount between " + Backend.money(min) + " and " + Backend.money(max));
        }
        Payment p = payment(m, "PG", amount);
        p.url = backend.address + "/PGResponse.aspx?PGTRNID=" + p.number;
        String key = backend.value("pg.key"), salt = backend.value("pg.salt"), info = backend.value("pg.productinfo");
        String hash = sha512(key + "|" + p.number + "|" + field(req, "AMT") + "|" + info + "|" + m.firstName + "|" + m.email
                + "|||||||||||" + salt);
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Payment " + p.number + " initiated",
                "PGTRNID", p.number, "PINFO", info, "MID", backend.value("pg.mid"), "MKEY", key, "MSALT", salt, "HASH", hash,
                "SURL", p.url + "&status=success", "FURL", p.url + "&status=failure", "CURL", p.url + "&status=cancel")));
    }

    /** PGTransactionFail: what the checkout told the app. Only the gateway can confirm a payment. */
    private String gatewayResult(Backend.Member m, Map<String, String> req) {
        Payment p = openPayment(m, "PG", field(req, "PGTRNID"));
        if (p.status == null) {
            return Backend.reply("1", p.statusMessage);
        }
        return close(p, field(req, "STATUS").equals("0"), field(req, "STATUSMSG"));
    }

    // ---------------------------------------------------------------- add money by UPI QR

    /** GetQRCode: the member's UPI collect address as a pay link ("$$" for "&") and the QR code of that link. */
    private String qrCode(Backend backend, Backend.Member m) {
        String vpa = backend.value("upiqr.prefix") + Backend.memberCode(m).toLowerCase(Locale.ROOT) + "@" + backend.value("upiqr.handle");
        String link = "upi://pay?pa=" + vpa + "$$pn=" + m.firm.replace(" ", "%20") + "$$am=$$cu=INR$$tn=Wallet%20topup%20"
                + Backend.memberCode(m);
        BitMatrix qr;
        try {
            qr = new QRCodeWriter().encode(link.replace("$$", "&"), BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            return Backend.reply("1", "QR code not available");
        }
        String image = Base64.getEncoder().encodeToString(Backend.png(qr.getWidth(), qr.getHeight(),
                (x, y) -> qr.get(x, y) ? 0x000000 : 0xFFFFFF));
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", obj("UPI", link,
                "MINAMT", (int) amount(backend.value("upiqr.min")), "MAXAMT", (int) amount(backend.value("upiqr.max")), "QRC", image))));
    }

    // ---------------------------------------------------------------- add money through the UPI gateway page

    /** UPIPG_Transaction: a new order whose payment page is the plain page below. */
    private String startUpiPayment(Backend backend, Backend.Member m, Map<String, String> req) {
        double min = amount(backend.value("upipg.min")), max = amount(backend.value("upipg.max"));
        double amount = amount(field(req, "AMT"));
        if (!(amount >= min && amount <= max)) {
            return Backend.reply("1", "Please enter an amount between " + Backend.money(min) + " and " + Backend.money(max));
        }
        if (field(req, "REM").isEmpty()) {
            return Backend.reply("1", "Please enter remarks");
        }
        int wallet = number(field(req, "WT"));
        if (wallet != 1 && wallet != 2) {
            return Backend.reply("1", "Invalid wallet type");
        }
        Payment p = payment(m, "UPIPG", amount);
        p.walletType = wallet;
        p.remarks = field(req, "REM");
        p.url = backend.address + "/UPIPG/Pay.aspx?ORDID=" + p.number;
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", obj("ORDID", p.number, "URL", p.url))));
    }

    /** UPIPG_TransactionUpdate: what the page told the app (APST 1 paid, 2 failed). */
    private String upiResult(Backend.Member m, Map<String, String> req) {
        Payment p = openPayment(m, "UPIPG", field(req, "ORDID"));
        if (p.status == null) {
            return Backend.reply("1", p.statusMessage);
        }
        String status = field(req, "APST");
        if (!status.equals("1") && !status.equals("2")) {
            return Backend.reply("1", "Invalid payment status");
        }
        return close(p, status.equals("2"), status.equals("2") ? "Transaction error reported by the payment page" : "");
    }

    /** The stand-in for the UPI gateway's payment page: it tells that no payment can be made here. */
    @Override
    public String page(Backend backend, String path, Map<String, String> query) {
        if (!path.equalsIgnoreCase("/UPIPG/Pay.aspx")) {
            return null;
        }
        Payment p = null;
        for (Payment each : payments) {
            if (each.gateway.equals("UPIPG") && each.number.equals(query.get("ORDID"))) p = each;
        }
        String body = p == null ? "<p>Order not found.</p>"
                : "<p>Order " + p.number + ": Rs " + Backend.money(p.amount) + " (" + p.status + ")</p>"
                + "<p>The UPI payment gateway cannot be reached from here, so no payment can be made.</p>"
                + "<button onclick=\"Interface.errorResponse()\">Close</button>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>UPI payment</title></head><body>"
                + body + "</body></html>";
    }

    private Payment payment(Backend.Member m, String gateway, double amount) {
        Payment p = new Payment();
        p.number = (gateway.equals("PG") ? "PG" : "UPG") + (10001 + payments.size());
        p.gateway = gateway;
        p.memberId = m.id;
        p.amount = amount;
        p.time = LocalDateTime.now().withNano(0);
        payments.add(p);
        return p;
    }

    /** The member's still open payment with that number; else a Payment with status null and the refusal. */
    private Payment openPayment(Backend.Member m, String gateway, String number) {
        Payment refused = new Payment();
        refused.status = null;
        for (Payment p : payments) {
            if (p.memberId == m.id && p.gateway.equals(gateway) && p.number.equalsIgnoreCase(number)) {
                if (p.status.equals("Initiated")) return p;
                refused.statusMessage = "Payment " + p.number + " is already closed as " + p.status;
                return refused;
            }
        }
        refused.statusMessage = "Payment " + number + " not found";
        return refused;
    }

    /**
     * Closes a payment the app reports as failed. One it reports as made stays open unless the
     * gateway confirmed it, which neither gateway stand-in ever does: the wallet is not credited.
     */
    private String close(Payment p, boolean failed, String message) {
        if (!failed && !p.confirmedByGateway) {
            return Backend.reply("1", "Payment " + p.number + " of Rs " + Backend.money(p.amount)
                    + " is not confirmed by the payment gateway. Your wallet is not credited.");
        }
        p.status = "Failed";
        p.statusMessage = message;
        return Backend.reply("0", "Payment " + p.number + " of Rs " + Backend.money(p.amount) + " failed"
                + (message.isEmpty() ? "" : ": " + message) + ". Your wallet is not credited.");
    }

    // ---------------------------------------------------------------- top-up requests

    /**
     * GetBankList: TYPE 2 the banks of the member's parent (the admin's when it has none), TYPE 3
     * the admin's. The screen takes its first row for "no bank chosen", so the list starts with one.
     */
    private String bankList(Backend backend, Backend.Member m, String type) {
        String owner = owner(backend, m, type);
        if (owner == null) {
            return Backend.reply("1", "Invalid bank list type");
        }
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : backend.list("bank").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            if (f[0].equalsIgnoreCase(owner)) {
                if (records.isEmpty()) records.add(obj("BANKID", "0", "BANKNAME", "Select Bank", "ACNO", ""));
                records.add(obj("BANKID", String.valueOf(e.getKey()), "BANKNAME", f[1], "ACNO", f[2]));
            }
        }
        return Backend.records(records, "No bank account found to pay into");
    }

    /** The user id whose banks a list type names ("admin" for the admin), or null. */
    private static String owner(Backend backend, Backend.Member m, String type) {
        Backend.Member parent = backend.memberById(m.parentId);
        return type.equals("3") ? "admin" : type.equals("2") ? (parent == null ? "admin" : parent.userId) : null;
    }

    /** TopupRequest: a request for a top-up to the parent (OT 1) or the admin (OT 2), with its receipt. */
    private String topupRequest(Backend backend, Backend.Member m, Map<String, String> req) {
        String mode = backend.seed.getProperty("paymentmode." + field(req, "PAYMODE"));
        double amount = amount(field(req, "AMT"));
        String target = field(req, "OT");
        int wallet = number(field(req, "WT"));
        if (mode == null) {
            return Backend.reply("1", "Please select a payment mode");
        }
        if (!(amount > 0)) {
            return Backend.reply("1", "Please enter a valid amount");
        }
        if (field(req, "REM").isEmpty()) {
            return Backend.reply("1", "Please enter remarks");
        }
        if (!target.equals("1") && !target.equals("2")) {
            return Backend.reply("1", "Please select whom to ask for the topup");
        }
        if (wallet != 1 && wallet != 2) {
            return Backend.reply("1", "Invalid wallet type");
        }
        TopupRequest r = new TopupRequest();
        r.bankId = number(field(req, "BID"));
        if (r.bankId != 0) {
            String[] bank = backend.seed.getProperty("bank." + r.bankId, "||").split("\\|", -1);
            if (!bank[0].equalsIgnoreCase(owner(backend, m, target.equals("1") ? "2" : "3"))) {
                return Backend.reply("1", "The bank is not one you can pay into for this request");
            }
            r.bankName = bank[1];
            r.accountNo = bank[2];
        } else if (!mode.trim().equalsIgnoreCase("Cash")) {
            return Backend.reply("1", "Please select the bank you paid into");
        }
        r.fileData = field(req, "FI").replaceAll("\\s", "");
        if (!r.fileData.isEmpty()) {
            try {
                Base64.getDecoder().decode(r.fileData);
            } catch (IllegalArgumentException e) {
                return Backend.reply("1", "The receipt image could not be read");
            }
            r.fileType = field(req, "FT");
            r.fileName = field(req, "FN");
        }
        Backend.Member to = target.equals("1") ? backend.memberById(m.parentId) : null;
        r.number = "TPR" + (1001 + topupRequests.size());
        r.memberId = m.id;
        r.toMemberId = to == null ? 0 : to.id;
        r.paymentModeId = number(field(req, "PAYMODE"));
        r.paymentMode = mode.trim();
        r.walletType = wallet;
        r.amount = amount;
        r.remarks = field(req, "REM");
        r.discountPercent = amount(backend.value("topuprequest.discount"));
        r.time = LocalDateTime.now().withNano(0);
        r.record = new ReportArea.Topup();
        r.record.fromId = r.toMemberId;
        r.record.toId = m.id;
        r.record.orderAmount = amount;
        r.record.paymentMode = r.paymentMode;
        r.record.wallet = WALLETS[wallet] + " Wallet";
        r.record.orderTime = r.time;
        r.record.status = "Pending";
        r.record.remarks = r.remarks;
        ReportArea.of(backend).topups.add(r.record);
        topupRequests.add(r);
        return Backend.reply("0", "Your topup request of Rs " + Backend.money(amount) + " to "
                + (to == null ? "the admin" : to.firm) + " is registered. Request No: " + r.number);
    }

    /** Takes the pending top-ups of ReportArea's seed as requests the member sent to its parent. */
    private void seedRequests(Backend backend) {
        if (requestsSeeded) return;
        requestsSeeded = true;
        for (ReportArea.Topup t : ReportArea.of(backend).topups) {
            if (t.status.equals("Pending")) {
                TopupRequest r = new TopupRequest();
                r.number = "TPR" + (1001 + topupRequests.size());
                r.memberId = t.toId;
                r.toMemberId = t.fromId;
                r.paymentMode = t.paymentMode;
                r.walletType = t.wallet.startsWith(WALLETS[2]) ? 2 : 1;
                r.amount = t.orderAmount;
                r.remarks = t.remarks;
                r.discountPercent = amount(backend.value("topuprequest.discount"));
                r.time = t.orderTime;
                r.record = t;
                topupRequests.add(r);
            }
        }
    }

    /** GetTopupRequestList: the pending requests the caller's members sent to it. */
    private String topupRequestList(Backend backend, Backend.Member m) {
        List<Object> records = new ArrayList<>();
        for (TopupRequest r : topupRequests) {
            if (r.toMemberId == m.id && r.record.status.equals("Pending")) {
                Backend.Member from = backend.memberById(r.memberId);
                double discount = r.amount * r.discountPercent / 100;
                records.add(obj("FIRMNAME", from.firm, "ORDERID", r.number, "ORDERAMT", Backend.money(r.amount),
                        "MEMBERCODE", Backend.memberCode(from), "TOPUPAMT", Backend.money(r.amount + discount),
                        "BANKNAME", r.bankName.isEmpty() ? "" : r.bankName + " - " + r.accountNo, "PAYMENTMODE", r.paymentMode,
                        "DISCPER", Backend.money(r.discountPercent), "DISCRS", Backend.money(discount),
                        "ORDERDATE", Backend.SHOWN_TIME.format(r.time), "WT", String.valueOf(r.walletType),
                        "WTN", WALLETS[r.walletType], "FILE", r.fileData.isEmpty() ? 0 : 1, "REMARKS", r.remarks));
            }
        }
        return Backend.records(records, "No topup request found");
    }

    /** GetTopupRequestReceipt: the receipt image of a request the caller sent or received. */
    private String topupRequestReceipt(Backend.Member m, Map<String, String> req) {
        for (TopupRequest r : topupRequests) {
            if (r.number.equalsIgnoreCase(field(req, "TID")) && (r.memberId == m.id || r.toMemberId == m.id)) {
                if (r.fileData.isEmpty()) {
                    return Backend.reply("1", "No receipt was uploaded with request " + r.number);
                }
                return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", obj("FN", r.fileName.isEmpty() ? r.number + "." + r.fileType : r.fileName,
                        "FT", "." + r.fileType, "FI", r.fileData))));
            }
        }
        return Backend.reply("1", "Topup request " + field(req, "TID") + " not found");
    }

    /**
     * TopupRequestAction: the parent accepts (STATUS 1) or rejects (2) a pending request of its
     * member. Accepting moves AMT and the discount DISC from the parent's balance to the member's,
     * as a member top-up does; rejecting moves nothing. Either way the request is answered.
     */
    private String topupRequestAction(Backend backend, Backend.Member m, Map<String, String> req) {
        TopupRequest r = null;
        for (TopupRequest each : topupRequests) {
            if (each.number.equalsIgnoreCase(field(req, "ORDID"))) r = each;
        }
        if (r == null || r.toMemberId != m.id) {
            return Backend.reply("1", "Topup request " + field(req, "ORDID") + " is not one of your members' requests");
        }
        if (!r.record.status.equals("Pending")) {
            return Backend.reply("1", "Topup request " + r.number + " is already " + r.record.status.toLowerCase(Locale.ROOT));
        }
        boolean accept = field(req, "STATUS").equals("1");
        if (!accept && !field(req, "STATUS").equals("2")) {
            return Backend.reply("1", "Invalid status");
        }
        double amount = amount(field(req, "AMT"));
        double discount = field(req, "DISC").isEmpty() ? 0 : amount(field(req, "DISC"));
        Backend.Member member = backend.memberById(r.memberId);
        if (accept && !(amount > 0 && discount >= 0)) {
            return Backend.reply("1", "Please enter a valid amount and discount");
        }
        if (accept && m.balance < amount + discount) {
            return Backend.reply("1", "Insufficient balance. Your balance is " + Backend.money(m.balance));
        }
        ReportArea.Topup t = r.record;
        t.topupAmount = accept ? amount + discount : 0;
        t.topupTime = accept ? LocalDateTime.now().withNano(0) : null;
        t.status = accept ? "Accepted" : "Rejected";
        t.remarks = field(req, "REM").isEmpty() ? r.remarks : field(req, "REM");
        m.balance -= t.topupAmount;
        member.balance += t.topupAmount;
        ReportArea.answered(backend, t);
        return Backend.reply("0", "Topup request " + r.number + " of " + member.firm + (accept ? " accepted: Rs "
                + Backend.money(t.topupAmount) + " is added to its balance" : " rejected"));
    }

    // ---------------------------------------------------------------- KYC

    /** MemberKYCUpload: the PAN card (number and image) and at least one other document number. */
    private String kycUpload(Backend.Member m, Map<String, String> req) {
        if (!field(req, "MCODE").equals(Backend.memberCode(m))) {
            return Backend.reply("1", "Invalid member code");
        }
        String pan = field(req, "PAN").toUpperCase(Locale.ROOT);
        if (!PAN.matcher(pan).matches()) {
            return Backend.reply("1", "Please enter a valid PAN number");
        }
        if (field(req, "ACN").isEmpty() && field(req, "DLN").isEmpty() && field(req, "ECN").isEmpty() && field(req, "GST").isEmpty()) {
            return Backend.reply("1", "Please enter the Aadhaar, driving licence, election card or GST number");
        }
        if (!field(req, "ACN").isEmpty() && !field(req, "ACN").matches("\\d{12}")) {
            return Backend.reply("1", "The Aadhaar number must be 12 digits");
        }
        for (KycUpload k : kycUploads) {
            if (k.memberId == m.id && k.status.equals("Pending verification")) {
                return Backend.reply("1", "Your KYC documents " + k.number + " are already under verification");
            }
        }
        KycUpload k = new KycUpload();
        for (String image : new String[] {"PANI", "ACI", "ACBI", "DLI", "ECI", "GSTI"}) {
            String data = field(req, image).replaceAll("\\s", "");
            try {
                if (!data.isEmpty()) k.images.put(image, Base64.getDecoder().decode(data));
            } catch (IllegalArgumentException e) {
                return Backend.reply("1", "A document image could not be read");
            }
        }
        if (!k.images.containsKey("PANI")) {
            return Backend.reply("1", "Please upload the PAN card image");
        }
        k.number = "KYC" + (1001 + kycUploads.size());
        k.memberId = m.id;
        k.pan = pan;
        k.aadhaar = field(req, "ACN");
        k.driving = field(req, "DLN");
        k.election = field(req, "ECN");
        k.gst = field(req, "GST");
        k.time = LocalDateTime.now().withNano(0);
        kycUploads.add(k);
        return Backend.reply("0", "Your KYC documents are received. Reference No: " + k.number + ". They will be verified within 48 hours.");
    }

    // ---------------------------------------------------------------- support chat

    /**
     * WhatsAppRequest: a message to support. The answer is the support side's immediate reply
     * (the help text for "formats", else an acknowledgement), recorded as delivered; a message
     * naming one of the member's transactions or asking for the balance also gets the support
     * side's answer from the state, delivered by the next GetWhatsAppMessages.
     */
    private String chatMessage(Backend backend, Backend.Member m, Map<String, String> req) {
        String text = field(req, "MSG");
        if (text.isEmpty()) {
            return Backend.reply("1", "Please type a message");
        }
        chat(m, true, text);
        String answer = text.equalsIgnoreCase("formats") ? backend.value("chat.formats")
                : "Thank you for your message. Our support team will reply here shortly.";
        chat(m, false, answer).delivered = true;
        Matcher trn = TRN_NO.matcher(text);
        if (trn.find()) {
            Backend.Transaction t = backend.transaction(m, trn.group());
            chat(m, false, t == null ? "Transaction " + trn.group().toUpperCase(Locale.ROOT) + " is not one of yours. Please check the number."
                    : "Transaction " + t.trnNo + " of Rs " + Backend.money(t.amount) + " for " + t.customerNo + " is " + t.status + ": " + t.message);
        } else if (text.toLowerCase(Locale.ROOT).contains("balance")) {
            chat(m, false, "Your wallet balance is Rs " + Backend.money(m.balance));
        }
        return Backend.reply("0", answer);
    }

    /** GetWhatsAppMessages: the support side's replies not yet delivered to the member. */
    private String chatReplies(Backend.Member m) {
        List<Object> records = new ArrayList<>();
        for (ChatMessage c : chat) {
            if (c.memberId == m.id && !c.fromMember && !c.delivered) {
                c.delivered = true;
                records.add(obj("MSGID", String.valueOf(c.id), "MSGTEXT", c.text, "MSGDATE", CHAT_TIME.format(c.time)));
            }
        }
        return Backend.records(records, "No new message");
    }

    private ChatMessage chat(Backend.Member m, boolean fromMember, String text) {
        ChatMessage c = new ChatMessage();
        c.id = chat.size() + 1;
        c.memberId = m.id;
        c.fromMember = fromMember;
        c.text = text;
        c.time = LocalDateTime.now().withNano(0);
        chat.add(c);
        return c;
    }

    // ---------------------------------------------------------------- helpers

    private static String field(Map<String, String> req, String tag) {
        String value = req.get(tag);
        return value == null ? "" : value.trim();
    }

    /** An amount the app sends, or NaN when it is no number. */
    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
