// Part of the backend stand-in (see BackendStandIn): the money transfer operations of
// DMRService.asmx (NPP_*), seeded from seed-transferarea.properties. It keeps the senders
// (customers) with their KYC and monthly limits, their recipients, the one-time passwords it sent
// them by SMS (recorded in Backend.sent) and the transfers with their charges. A transfer or an
// account verification takes its amount and charge from the member's balance and is recorded
// with the other transactions (Backend.transactions).
package com.zallarex.standin;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zallarex.standin.Json.obj;

public final class TransferArea implements Area {

    /** A sender (customer) of money transfers, known by the mobile number. */
    public static final class Sender {
        public int number;
        public String mobile, firstName, lastName, address1, address2, address3, pincode, city, state;
        public boolean verified, kyc;
    }

    /** A recipient a sender added; verified once the sender confirmed it with the OTP. */
    public static final class Recipient {
        public long number;
        public String id, senderMobile, name, mobile, accountNo, ifsc;
        public int bankId;
        public boolean verified;
    }

    /** A transfer a member made for a sender to a recipient. */
    public static final class Transfer {
        public String trnNo, senderMobile, senderName, recipientName, recipientMobile, bankName, accountNo,
                utr, status, remark;
        public long recipientNumber;
        public int memberId, mode;
        public double amount, charge;
        public LocalDateTime time;
    }

    private static final class Bank {
        int id;
        String name, ifsc;
        boolean accountVerification;
    }

    private static final Pattern IFSC = Pattern.compile("[A-Z]{4}0[A-Z0-9]{6}");
    private static final Pattern TRN_NUMBER = Pattern.compile("TR(\\d+)");
    private static final String[] STATUS_FILTER = {"Pending", "Success", "Failed", "Refunded", "Hold"};

    public final List<Sender> senders = new ArrayList<>();
    public final List<Recipient> recipients = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    /** One-time passwords sent and not used yet, by purpose, sender mobile and recipient number. */
    public final Map<String, String> otps = new HashMap<>();
    private final List<Bank> banks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Backend backend;
    private long recipientNumbers = 5000;

    /** The money transfer area of that backend. */
    public static TransferArea of(Backend backend) {
        for (Area area : backend.areas) {
            if (area instanceof TransferArea) {
                ((TransferArea) area).seed(backend);
                return (TransferArea) area;
            }
        }
        throw new IllegalStateException("no money transfer area");
    }

    @Override
    public String answer(Backend backend, String path, String operation, Map<String, String> req) {
        seed(backend);
        if (!path.endsWith("DMRService.asmx")) {
            return null;
        }
        switch (operation) {
            case "NPP_GetBankList":
            case "NPP_CustomerLogin":
            case "NPP_VerifyCustomer":
            case "NPP_ResendCOTP":
            case "NTD_ResendCOTP":
            case "NPP_CustomerEnroll":
            case "DMR_SearchBeneficiary":
            case "NPP_VerifyBeneficiary":
            case "NPP_AddBeneficiary":
            case "NPP_SubmitABOTP":
            case "NPP_ResendROTP":
            case "NPP_DeleteBeneficiary":
            case "NPP_SubmitDBOTP":
            case "NPP_ResendDBOTP":
            case "NPP_GetTransactionCharge":
            case "NPP_TransactionRequest":
            case "NPP_TransactionReport":
            case "NPP_TransactionInquiry":
                break;
            default:
                return null;
        }
        Backend.Member m = backend.caller(req);
        if (m == null) {
            return Backend.reply("1", "Invalid mobile number or SMS password");
        }
        switch (operation) {
            case "NPP_GetBankList":
                return bankList();
            case "NPP_CustomerLogin":
                return customerLogin(req);
            case "NPP_VerifyCustomer":
                return verifyCustomer(req);
            case "NPP_ResendCOTP":
            case "NTD_ResendCOTP":
                return resendCustomerOtp(req);
            case "NPP_CustomerEnroll":
                return enroll(req);
            case "DMR_SearchBeneficiary":
                return searchBeneficiary(req);
            case "NPP_VerifyBeneficiary":
                return verifyAccount(m, req);
            case "NPP_AddBeneficiary":
                return addRecipient(req);
            case "NPP_SubmitABOTP":
                return submitAddOtp(req);
            case "NPP_ResendROTP":
                return resendAddOtp(req);
            case "NPP_DeleteBeneficiary":
                return deleteRecipient(req);
            case "NPP_SubmitDBOTP":
                return submitDeleteOtp(req);
            case "NPP_ResendDBOTP":
                return resendDeleteOtp(req);
            case "NPP_GetTransactionCharge":
                return transactionCharge(m, req);
            case "NPP_TransactionRequest":
                return transfer(m, req);
            case "NPP_TransactionReport":
                return report(m, req);
            default:
                return inquiry(m, req);
        }
    }

    // ---------------------------------------------------------------- senders

    /** NPP_CustomerLogin: 0 with the sender and its recipients, 2 not registered, 3 not verified. */
    private String customerLogin(Map<String, String> req) {
        String mobile = field(req, "CM");
        if (!mobile.matches("\\d{10}")) {
            return Backend.reply("1", "Please enter a valid 10 digit sender mobile number");
        }
        Sender s = sender(mobile);
        if (s == null) {
            return Backend.reply("2", "Sender " + mobile + " is not registered. Kindly register the sender");
        }
        if (!s.verified) {
            return Backend.reply("3", "Sender " + mobile + " is not verified. Kindly enter the OTP sent to " + mobile);
        }
        Map<String, Object> details = obj("CNO", s.number, "CMNO", s.mobile, "CNM", name(s),
                "LIMIT", Backend.money(remainingLimit(s)), "RVC", backend.value("transfer.verifycharge"),
                "IMPS", number(backend.value("transfer.imps")), "NEFT", number(backend.value("transfer.neft")),
                "LOCATION", number(backend.value("transfer.location")), "RECP", recipientRecords(s));
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", details)));
    }

    /** NPP_CustomerEnroll: a new sender (or an unverified one again), verified by the OTP sent to it. */
    private String enroll(Map<String, String> req) {
        String mobile = field(req, "CM");
        if (!mobile.matches("\\d{10}")) {
            return Backend.reply("1", "Please enter a valid 10 digit sender mobile number");
        }
        if (field(req, "FNAME").isEmpty() || field(req, "LNAME").isEmpty()) {
            return Backend.reply("1", "Please enter the sender's first and last name");
        }
        if (!field(req, "PINCODE").matches("\\d{6}")) {
            return Backend.reply("1", "Please enter a valid 6 digit pincode");
        }
        Sender s = sender(mobile);
        if (s != null && s.verified) {
            return Backend.reply("1", "Sender " + mobile + " is already registered");
        }
        if (s == null) {
            s = new Sender();
            s.number = senders.size() + 1;
            s.mobile = mobile;
            senders.add(s);
        }
        s.firstName = field(req, "FNAME");
        s.lastName = field(req, "LNAME");
        s.address1 = field(req, "ADD1");
        s.address2 = field(req, "ADD2");
        s.address3 = field(req, "ADD3");
        s.pincode = field(req, "PINCODE");
        s.city = field(req, "CITY");
        s.state = field(req, "STATE");
        sendOtp("C", s, 0, "registering as a money transfer sender");
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Kindly enter the OTP sent to " + mobile, "OTPREQ", 1)));
    }

    /** NPP_VerifyCustomer: the OTP sent at enrolment verifies the sender. */
    private String verifyCustomer(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        if (s == null) {
            return Backend.reply("1", "Sender is not registered");
        }
        if (s.verified) {
            return Backend.reply("1", "Sender " + s.mobile + " is already verified");
        }
        String refused = useOtp("C", s, 0, field(req, "OTP"));
        if (refused != null) {
            return Backend.reply("1", refused);
        }
        s.verified = true;
        return Backend.reply("0", "Sender " + name(s) + " verified successfully");
    }

    /** NPP_ResendCOTP (the app also names it NTD_ResendCOTP): a new OTP for an unverified sender. */
    private String resendCustomerOtp(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        if (s == null) {
            return Backend.reply("1", "Sender is not registered");
        }
        if (s.verified) {
            return Backend.reply("1", "Sender " + s.mobile + " is already verified");
        }
        sendOtp("C", s, 0, "registering as a money transfer sender");
        return Backend.reply("0", "OTP sent to " + s.mobile);
    }

    // ---------------------------------------------------------------- recipients

    private String bankList() {
        List<Object> records = new ArrayList<>();
        for (Bank b : banks) {
            records.add(obj("BANKID", b.id, "BANKNAME", b.name, "MASTERIFSC", b.ifsc, "ACCVERIFY", b.accountVerification ? 1 : 0));
        }
        return Backend.records(records, "No bank found");
    }

    /** DMR_SearchBeneficiary: the recipients any sender added with that account number. */
    private String searchBeneficiary(Map<String, String> req) {
        String accountNo = field(req, "AN");
        if (accountNo.isEmpty()) {
            return Backend.reply("1", "Please enter the account number");
        }
        List<Object> records = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Recipient r : recipients) {
            String key = r.bankId + "|" + r.accountNo;
            if (r.accountNo.equals(accountNo) && !seen.contains(key)) {
                seen.add(key);
                String last = "";
                for (Transfer t : transfers) {
                    if (t.accountNo.equals(r.accountNo)) {
                        last = Backend.SHOWN_TIME.format(t.time);
                    }
                }
                records.add(obj("BN", r.name, "BKN", bank(r.bankId).name, "IFS", r.ifsc, "ACN", r.accountNo,
                        "VER", r.verified ? "1" : "0", "LTD", last));
            }
        }
        return Backend.records(records, "No beneficiary found for account " + accountNo);
    }

    /** NPP_VerifyBeneficiary: the account holder's name from the bank, for the verification charge. */
    private String verifyAccount(Backend.Member m, Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        if (s == null || !s.verified) {
            return Backend.reply("1", "Sender is not registered");
        }
        Bank b = bank(number(field(req, "BID")));
        String refused = checkAccount(b, field(req, "ACNO"), field(req, "IFSC"));
        if (refused != null) {
            return Backend.reply("1", refused);
        }
        if (!b.accountVerification) {
            return Backend.reply("1", "Account verification is not available for " + b.name);
        }
        String holder = null;
        for (String entry : backend.list("account").values()) {
            String[] f = entry.split("\\|", -1);
            if (number(f[0]) == b.id && f[1].equals(field(req, "ACNO"))) {
                holder = f[2];
            }
        }
        if (holder == null) {
            return Backend.reply("1", "Account " + field(req, "ACNO") + " not found at " + b.name);
        }
        double charge = Double.parseDouble(backend.value("transfer.verifycharge"));
        if (m.balance < charge) {
            return Backend.reply("1", "Insufficient balance");
        }
        m.balance -= charge;
        record(m, nextTrnNo(), field(req, "ACNO"), charge, "Success", "Account verification of " + holder + " at " + b.name);
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Account verified. Name at bank: " + holder, "RNM", holder)));
    }

    /** NPP_AddBeneficiary: a new recipient of the sender, to be confirmed with the OTP sent to it. */
    private String addRecipient(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        if (s == null || !s.verified) {
            return Backend.reply("1", "Sender is not registered");
        }
        Bank b = bank(number(field(req, "BID")));
        String accountNo = field(req, "ACNO");
        String refused = checkAccount(b, accountNo, field(req, "IFSC"));
        if (refused != null) {
            return Backend.reply("1", refused);
        }
        if (field(req, "RNAME").isEmpty()) {
            return Backend.reply("1", "Please enter the recipient's name");
        }
        if (!field(req, "RMOBILE").matches("\\d{10}")) {
            return Backend.reply("1", "Please enter a valid 10 digit recipient mobile number");
        }
        for (Recipient r : recipients(s)) {
            if (r.bankId == b.id && r.accountNo.equals(accountNo)) {
                return Backend.reply("1", "Account " + accountNo + " is already a recipient of " + s.mobile);
            }
        }
        Recipient r = new Recipient();
        r.number = ++recipientNumbers;
        r.id = "NPB" + r.number;
        r.senderMobile = s.mobile;
        r.name = field(req, "RNAME");
        r.mobile = field(req, "RMOBILE");
        r.bankId = b.id;
        r.accountNo = accountNo;
        r.ifsc = field(req, "IFSC").toUpperCase();
        recipients.add(r);
        sendOtp("AB", s, r.number, "adding recipient " + r.name);
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Kindly enter the OTP sent to " + s.mobile,
                "OTPREQ", 1, "RNO", String.valueOf(r.number))));
    }

    /** NPP_SubmitABOTP: the OTP confirms the recipient; answers with the sender's recipients. */
    private String submitAddOtp(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        Recipient r = recipient(s, field(req, "RNO"));
        if (r == null) {
            return Backend.reply("1", "Recipient not found");
        }
        if (r.verified) {
            return Backend.reply("1", "Recipient " + r.name + " is already verified");
        }
        String refused = useOtp("AB", s, r.number, field(req, "OTP"));
        if (refused != null) {
            return Backend.reply("1", refused);
        }
        r.verified = true;
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", recipientRecords(s))));
    }

    /** NPP_ResendROTP: a new OTP for a recipient not confirmed yet. */
    private String resendAddOtp(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        Recipient r = recipient(s, field(req, "RNO"));
        if (r == null) {
            return Backend.reply("1", "Recipient not found");
        }
        if (r.verified) {
            return Backend.reply("1", "Recipient " + r.name + " is already verified");
        }
        sendOtp("AB", s, r.number, "adding recipient " + r.name);
        return Backend.reply("0", "OTP sent to " + s.mobile);
    }

    /** NPP_DeleteBeneficiary: sends the OTP that confirms the deletion. */
    private String deleteRecipient(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        Recipient r = recipient(s, field(req, "RNO"));
        if (r == null) {
            return Backend.reply("1", "Recipient not found");
        }
        sendOtp("DB", s, r.number, "deleting recipient " + r.name);
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Kindly enter the OTP sent to " + s.mobile, "OTPREQ", 1)));
    }

    /** NPP_SubmitDBOTP: the OTP deletes the recipient; answers with the recipients left. */
    private String submitDeleteOtp(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        Recipient r = recipient(s, field(req, "RNO"));
        if (r == null) {
            return Backend.reply("1", "Recipient not found");
        }
        String refused = useOtp("DB", s, r.number, field(req, "OTP"));
        if (refused != null) {
            return Backend.reply("1", refused);
        }
        recipients.remove(r);
        List<Object> left = recipientRecords(s);
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", left.isEmpty() ? "No recipient left" : left)));
    }

    /** NPP_ResendDBOTP: a new OTP for a deletion. */
    private String resendDeleteOtp(Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        Recipient r = recipient(s, field(req, "RNO"));
        if (r == null) {
            return Backend.reply("1", "Recipient not found");
        }
        sendOtp("DB", s, r.number, "deleting recipient " + r.name);
        return Backend.reply("0", "OTP sent to " + s.mobile);
    }

    // ---------------------------------------------------------------- transfers

    /** NPP_GetTransactionCharge: the charge of the transfer asked for, once it passes the rules. */
    private String transactionCharge(Backend.Member m, Map<String, String> req) {
        String refused = checkTransfer(m, req);
        if (refused != null) {
            return Backend.reply("1", refused);
        }
        return Backend.reply("0", Backend.money(charge(number(field(req, "MODE")), amount(req))));
    }

    /** NPP_TransactionRequest: the amount and its charge leave the member's balance. */
    private String transfer(Backend.Member m, Map<String, String> req) {
        String refused = checkTransfer(m, req);
        if (refused != null) {
            return Backend.reply("1", refused);
        }
        Sender s = sender(field(req, "CM"));
        Recipient r = recipient(s, field(req, "RNO"));
        int mode = number(field(req, "MODE"));
        double amount = amount(req);
        double charge = charge(mode, amount);
        m.balance -= amount + charge;
        Transfer t = newTransfer(m, s, r, nextTrnNo(), amount, mode, "Success", "Transfer successful");
        record(m, t.trnNo, r.accountNo, amount, t.status, message(t));
        return Json.write(obj("MRRESP", obj("STCODE", "0",
                "STMSG", "Rs " + Backend.money(amount) + " sent to " + r.name + " by " + modeName(mode) + ". Trn ID " + t.trnNo
                        + ", UTR " + t.utr + ", charge Rs " + Backend.money(charge),
                "BALANCE", Backend.money(m.balance), "DISCOUNT", Backend.money(m.discount), "OS", backend.outstanding(m))));
    }

    /** Why a transfer of the request may not be made, or null. */
    private String checkTransfer(Backend.Member m, Map<String, String> req) {
        Sender s = sender(field(req, "CM"));
        if (s == null || !s.verified) {
            return "Sender is not registered";
        }
        Recipient r = recipient(s, field(req, "RNO"));
        if (r == null) {
            return "Recipient not found";
        }
        if (!r.verified) {
            return "Recipient " + r.name + " is not verified";
        }
        int mode = number(field(req, "MODE"));
        if ((mode != 1 && mode != 2) || number(backend.value(mode == 1 ? "transfer.imps" : "transfer.neft")) != 1) {
            return "Transfer mode not available";
        }
        if (number(backend.value("transfer.location")) == 1 && field(req, "LA").isEmpty()) {
            return "Location detail not found";
        }
        double amount = amount(req);
        String[] range = backend.value("transfer.amount").split("\\|");
        if (amount < Double.parseDouble(range[0]) || amount > Double.parseDouble(range[1])) {
            return "The amount of a transfer must be between Rs " + range[0] + " and Rs " + range[1];
        }
        if (amount > remainingLimit(s)) {
            return "The amount exceeds the sender's remaining limit of Rs " + Backend.money(remainingLimit(s)) + " this month";
        }
        if (m.balance < amount + charge(mode, amount)) {
            return "Insufficient balance";
        }
        return null;
    }

    /** NPP_TransactionReport: the member's transfers in the dates, by status, sender, recipient, id. */
    private String report(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        int status = req.containsKey("STATUS") ? number(field(req, "STATUS")) : -1;
        List<Object> records = new ArrayList<>();
        for (int i = transfers.size() - 1; i >= 0; i--) {
            Transfer t = transfers.get(i);
            LocalDate day = t.time.toLocalDate();
            if (t.memberId == m.id && !day.isBefore(from) && !day.isAfter(to)
                    && (status < 0 || status >= STATUS_FILTER.length || STATUS_FILTER[status].equalsIgnoreCase(t.status))
                    && (field(req, "CM").isEmpty() || t.senderMobile.equals(field(req, "CM")))
                    && (field(req, "RMOBILE").isEmpty() || t.recipientMobile.equals(field(req, "RMOBILE")))
                    && (field(req, "TID").isEmpty() || t.trnNo.equalsIgnoreCase(field(req, "TID")))) {
                records.add(obj("TID", t.trnNo, "TD", Backend.SHOWN_TIME.format(t.time), "CN", t.senderName,
                        "CM", t.senderMobile, "RN", t.recipientName, "RM", t.recipientMobile, "BN", t.bankName,
                        "AC", t.accountNo, "AMT", Backend.money(t.amount), "UTR", t.utr, "FEE", Backend.money(t.charge),
                        "CH", Backend.money(t.charge), "ST", t.status, "REM", t.remark, "RNO", t.recipientNumber));
            }
        }
        return Backend.records(records, "No transaction found");
    }

    /** NPP_TransactionInquiry: the present status of one of the member's transfers. */
    private String inquiry(Backend.Member m, Map<String, String> req) {
        for (Transfer t : transfers) {
            if (t.memberId == m.id && t.trnNo.equalsIgnoreCase(field(req, "TID"))) {
                return Backend.reply("0", "Transaction " + t.trnNo + " of Rs "
                        + Backend.money(t.amount) + " to " + t.recipientName + " is " + t.status
                        + (t.utr.isEmpty() ? "" : ". UTR " + t.utr) + ". " + t.remark);
            }
        }
        return Backend.reply("1", "Transaction " + field(req, "TID") + " not found");
    }

    private Transfer newTransfer(Backend.Member m, Sender s, Recipient r, String trnNo, double amount, int mode,
                                 String status, String remark) {
        Transfer t = new Transfer();
        t.trnNo = trnNo;
        t.memberId = m.id;
        t.senderMobile = s.mobile;
        t.senderName = name(s);
        t.recipientNumber = r.number;
        t.recipientName = r.name;
        t.recipientMobile = r.mobile;
        t.bankName = bank(r.bankId).name;
        t.accountNo = r.accountNo;
        t.amount = amount;
        t.mode = mode;
        t.charge = charge(mode, amount);
        t.status = status;
        t.remark = remark;
        t.utr = status.equalsIgnoreCase("Failed") ? "" : digits(12);
        t.time = LocalDateTime.now().withNano(0);
        transfers.add(t);
        return t;
    }

    /** Records a payment with the member's other transactions. */
    private void record(Backend.Member m, String trnNo, String customerNo, double amount, String status, String message) {
        Backend.Transaction t = new Backend.Transaction();
        t.trnNo = trnNo;
        t.memberId = m.id;
        t.serviceId = number(backend.value("transfer.service"));
        t.customerNo = customerNo;
        t.amount = amount;
        t.status = status;
        t.message = message;
        t.time = LocalDateTime.now().withNano(0);
        backend.transactions.add(t);
    }

    private String message(Transfer t) {
        return modeName(t.mode) + " transfer to " + t.recipientName + " A/c " + t.accountNo + " (" + t.bankName + "), charge "
                + Backend.money(t.charge) + (t.utr.isEmpty() ? "" : ", UTR " + t.utr) + ". " + t.remark;
    }

    /** The next transaction number after the highest one recorded. */
    private String nextTrnNo() {
        long highest = 100000;
        for (Backend.Transaction t : backend.transactions) {
            Matcher n = TRN_NUMBER.matcher(t.trnNo);
            if (n.matches()) {
                highest = Math.max(highest, Long.parseLong(n.group(1)));
            }
        }
        return "TR" + (highest + 1);
    }

    /** What the sender may still send this month: its limit less this month's transfers not failed. */
    double remainingLimit(Sender s) {
        double limit = Double.parseDouble(backend.value("transfer.monthlimit." + (s.kyc ? 1 : 0)));
        LocalDate today = LocalDate.now();
        for (Transfer t : transfers) {
            if (t.senderMobile.equals(s.mobile) && !t.status.equalsIgnoreCase("Failed") && !t.status.equalsIgnoreCase("Refunded")
                    && t.time.getYear() == today.getYear() && t.time.getMonth() == today.getMonth()) {
                limit -= t.amount;
            }
        }
        return Math.max(0, limit);
    }

    private double charge(int mode, double amount) {
        String[] slab = backend.value("transfer.charge." + mode).split("\\|");
        return Math.round(Math.max(amount * Double.parseDouble(slab[0]) / 100, Double.parseDouble(slab[1])) * 100) / 100.0;
    }

    private static double amount(Map<String, String> req) {
        try {
            return Double.parseDouble(field(req, "AMT"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String modeName(int mode) {
        return mode == 1 ? "IMPS" : "NEFT";
    }

    // ---------------------------------------------------------------- OTPs

    /** Sends the sender a new OTP for that purpose by SMS, replacing any earlier one. */
    private void sendOtp(String purpose, Sender s, long recipientNumber, String what) {
        String otp = digits(6);
        otps.put(purpose + "|" + s.mobile + "|" + recipientNumber, otp);
        Backend.Message sms = new Backend.Message();
        sms.to = s.mobile;
        sms.text = otp + " is your OTP for " + what + ". Do not share it with anyone.";
        backend.sent.add(sms);
    }

    /** Uses up the OTP if it is the one sent; else why it is refused. */
    private String useOtp(String purpose, Sender s, long recipientNumber, String otp) {
        String key = purpose + "|" + s.mobile + "|" + recipientNumber;
        if (!otps.containsKey(key)) {
            return "No OTP was sent. Kindly resend the OTP";
        }
        if (!otps.get(key).equals(otp)) {
            return "Invalid OTP";
        }
        otps.remove(key);
        return null;
    }

    // ---------------------------------------------------------------- state and helpers

    /** Why the account can't be a recipient at that bank, or null. */
    private String checkAccount(Bank b, String accountNo, String ifsc) {
        if (b == null) {
            return "Please select the bank";
        }
        if (!accountNo.matches("\\d{6,20}")) {
            return "Please enter a valid account number";
        }
        String code = ifsc.toUpperCase();
        if (!IFSC.matcher(code).matches() || !code.startsWith(b.ifsc.substring(0, 4))) {
            return "IFSC " + ifsc + " is not a branch of " + b.name;
        }
        return null;
    }

    private Sender sender(String mobile) {
        for (Sender s : senders) {
            if (s.mobile.equals(mobile)) {
                return s;
            }
        }
        return null;
    }

    private List<Recipient> recipients(Sender s) {
        List<Recipient> mine = new ArrayList<>();
        for (Recipient r : recipients) {
            if (s != null && r.senderMobile.equals(s.mobile)) {
                mine.add(r);
            }
        }
        return mine;
    }

    private Recipient recipient(Sender s, String number) {
        for (Recipient r : recipients(s)) {
            if (String.valueOf(r.number).equals(number)) {
                return r;
            }
        }
        return null;
    }

    private List<Object> recipientRecords(Sender s) {
        List<Object> records = new ArrayList<>();
        for (Recipient r : recipients(s)) {
            records.add(obj("RNO", String.valueOf(r.number), "RID", r.id, "RNM", r.name, "RMNO", r.mobile,
                    "RBNM", bank(r.bankId).name, "RIFSC", r.ifsc, "RACNO", r.accountNo, "ASTATUS", r.verified ? 1 : 0));
        }
        return records;
    }

    private Bank bank(int id) {
        for (Bank b : banks) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    private static String name(Sender s) {
        return (s.firstName + " " + s.lastName).trim();
    }

    /** Loads the seed once, at the first request. */
    private void seed(Backend backend) {
        if (this.backend != null) {
            return;
        }
        this.backend = backend;
        for (Map.Entry<Integer, String> e : backend.list("bank").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            Bank b = new Bank();
            b.id = e.getKey();
            b.name = f[0];
            b.ifsc = f[1];
            b.accountVerification = f[2].equals("1");
            banks.add(b);
        }
        for (String entry : backend.list("sender").values()) {
            String[] f = entry.split("\\|", -1);
            Sender s = new Sender();
            s.number = senders.size() + 1;
            s.mobile = f[0];
            s.firstName = f[1];
            s.lastName = f[2];
            s.address1 = f[3];
            s.address2 = f[3];
            s.address3 = f[6];
            s.pincode = f[4];
            s.city = f[5];
            s.state = f[6];
            s.verified = f[7].equals("1");
            s.kyc = f[8].equals("1");
            senders.add(s);
        }
        Map<Integer, Recipient> seeded = new HashMap<>();
        for (Map.Entry<Integer, String> e : backend.list("recipient").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            Recipient r = new Recipient();
            r.number = ++recipientNumbers;
            r.id = "NPB" + r.number;
            r.senderMobile = f[0];
            r.name = f[1];
            r.mobile = f[2];
            r.bankId = number(f[3]);
            r.accountNo = f[4];
            r.ifsc = f[5];
            r.verified = f[6].equals("1");
            recipients.add(r);
            seeded.put(e.getKey(), r);
        }
        for (String entry : backend.list("transfer").values()) {
            String[] f = entry.split("\\|", -1);
            Backend.Member m = backend.memberByUserId(f[1]);
            Recipient r = seeded.get(number(f[2]));
            Transfer t = newTransfer(m, sender(r.senderMobile), r, f[0], Double.parseDouble(f[3]), number(f[4]), f[5], f[7]);
            t.time = Backend.seedTime(f[6]);
            record(m, t.trnNo, r.accountNo, t.amount, t.status, message(t));
            backend.transactions.get(backend.transactions.size() - 1).time = t.time;
        }
    }

    private String digits(int length) {
        StringBuilder text = new StringBuilder();
        text.append(1 + random.nextInt(9));
        while (text.length() < length) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    private static String field(Map<String, String> req, String tag) {
        String value = req.get(tag);
        return value == null ? "" : value.trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
