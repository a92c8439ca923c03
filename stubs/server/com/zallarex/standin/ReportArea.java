// Part of the backend stand-in (see BackendStandIn): the reports and the member (downline)
// operations. The member ledger is what this area records (top-ups given and taken back, seeded
// from seed-reportarea.properties, and discount redeemed to the balance) together with the
// transactions of Backend (every payment is a debit, a failed or refunded one is credited back); the running balance is counted back from the
// member's present balance, so it always ends on it. Reports list what is recorded in the asked
// dates, filtered by the request's fields.
package com.zallarex.standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zallarex.standin.Json.obj;

final class ReportArea implements Area {

    /** A balance movement of one member that this area made (or was seeded with). */
    static final class LedgerEntry {
        int memberId;
        LocalDateTime time;
        String particulars;
        double credit, debit;
    }

    /** A top-up between two members: a transfer made, or a request asked of the parent (fromId; 0: the admin). */
    static final class Topup {
        int fromId, toId;
        double orderAmount, topupAmount;
        String paymentMode, wallet, status, remarks;
        LocalDateTime orderTime, topupTime;
    }

    /** Balance a parent took back from its member (MemberDebit). */
    static final class Debit {
        int fromId, toId;
        double amount;
        LocalDateTime time;
    }

    /** A payment voucher a parent entered for one of its members. */
    static final class Voucher {
        String number, type, referenceNo, remarks;
        int ownerId, memberId;
        double amount;
        LocalDateTime time;
    }

    /** A DTH connection asked for a customer (DA_TransactionRequest). */
    static final class Activation {
        String number, firstName, lastName, address, pincode, city, stateId, mobile, email, status;
        int memberId;
        LocalDateTime time;
    }

    /** The app's status codes (R.array.statusID) and the transaction statuses they stand for. */
    private static final Map<String, String> STATUS_CODES = new HashMap<>();

    static {
        STATUS_CODES.put("1", "Success");
        STATUS_CODES.put("0", "Pending");
        STATUS_CODES.put("2", "Failed");
        STATUS_CODES.put("3", "Hold");
        STATUS_CODES.put("4", "Refunded");
        STATUS_CODES.put("5", "Under Queue");
    }

    /** The top-up receive list's status codes (TopupReceiveList). */
    private static final Map<String, String> TOPUP_STATUS = new HashMap<>();

    static {
        TOPUP_STATUS.put("1", "Accepted");
        TOPUP_STATUS.put("9", "Rejected");
        TOPUP_STATUS.put("0", "Pending");
    }

    final List<LedgerEntry> ledger = new ArrayList<>();
    /** Movements of the discount that are no earned discount (discount redeemed to the balance). */
    final List<LedgerEntry> discountLedger = new ArrayList<>();
    final List<Topup> topups = new ArrayList<>();
    final List<Debit> debits = new ArrayList<>();
    final List<Voucher> vouchers = new ArrayList<>();
    final List<Activation> activations = new ArrayList<>();
    /** The customer's mobile number of an offline bill, by transaction number. */
    final Map<String, String> offlineMobiles = new HashMap<>();
    private Backend backend;

    @Override
    public String answer(Backend backend, String path, String operation, Map<String, String> req) {
        switch (operation) {
            case "GetMemberLedger": case "GetMemberDiscLedger": case "GetMemberOutstanding": case "GetTopupList":
            case "GetTopupReceiveList": case "GetTransactionReport": case "GetOfflineTransactionReport":
            case "OfflineBillPay": case "GetDiscountMatrix": case "EditMyProfile": case "DA_TransactionRequest":
            case "GetVoucherReport": case "DeleteVoucherEntry": case "TopupTransfer": case "MemberDebit":
            case "RedeemDiscount":
                break;
            default:
                return null;
        }
        if (this.backend != backend) {
            seed(backend);
        }
        Backend.Member m = backend.caller(req);
        if (m == null) {
            return Backend.reply("1", "Invalid mobile number or SMS password");
        }
        switch (operation) {
            case "GetMemberLedger":
                return memberLedger(m, req);
            case "GetMemberDiscLedger":
                return discountLedger(m, req);
            case "GetMemberOutstanding":
                return outstanding(m, req);
            case "GetTopupList":
                return topupList(m, req);
            case "GetTopupReceiveList":
                return receiveList(m, req);
            case "GetTransactionReport":
                return transactionReport(m, req);
            case "GetOfflineTransactionReport":
                return offlineReport(m, req);
            case "OfflineBillPay":
                return offlineBillPay(m, req);
            case "GetDiscountMatrix":
                return discountMatrix(m, req);
            case "EditMyProfile":
                return editProfile(m, req);
            case "DA_TransactionRequest":
                return dthActivation(m, req);
            case "GetVoucherReport":
                return voucherReport(m, req);
            case "DeleteVoucherEntry":
                return deleteVoucher(m, req);
            case "TopupTransfer":
                return topupTransfer(m, req);
            case "RedeemDiscount":
                return redeem(m, req);
            default:
                return memberDebit(m, req);
        }
    }

    /**
     * Puts a balance movement that is no transaction of Backend (money added, a discount redeemed,
     * ...) into the member's ledger; other areas call it when they change a balance.
     */
    static void record(Backend backend, Backend.Member m, String particulars, double credit, double debit) {
        for (Area area : backend.areas) {
            if (area instanceof ReportArea) {
                ReportArea reports = (ReportArea) area;
                reports.ledger.add(reports.entry(m.id, LocalDateTime.now().withNano(0), particulars, credit, debit));
            }
        }
    }

    /** The report area of that stand-in's state, seeded. */
    static ReportArea of(Backend backend) {
        for (Area area : backend.areas) {
            if (area instanceof ReportArea) {
                ReportArea reports = (ReportArea) area;
                if (reports.backend != backend) reports.seed(backend);
                return reports;
            }
        }
        throw new IllegalStateException("no report area");
    }

    /** A top-up request its parent answered (MoneyArea), its row changed: accepted, in both ledgers. */
    static void answered(Backend backend, Topup t) {
        if (t.status.equals("Accepted")) of(backend).recordTopup(t);
    }

    private void seed(Backend backend) {
        this.backend = backend;
        for (String entry : backend.list("topup").values()) {
            String[] f = entry.split("\\|", -1);
            Topup t = new Topup();
            t.fromId = backend.memberByUserId(f[0]).id;
            t.toId = backend.memberByUserId(f[1]).id;
            t.orderAmount = Double.parseDouble(f[2]);
            t.topupAmount = Double.parseDouble(f[3]);
            t.paymentMode = f[4];
            t.wallet = f[5];
            t.orderTime = Backend.seedTime(f[6]);
            t.topupTime = f[7].isEmpty() ? null : Backend.seedTime(f[7]);
            t.status = f[8];
            t.remarks = f[9];
            topups.add(t);
            if (t.status.equals("Accepted")) {
                recordTopup(t);
            }
        }
        for (String entry : backend.list("voucher").values()) {
            String[] f = entry.split("\\|", -1);
            Voucher v = new Voucher();
            v.number = "V" + (1001 + vouchers.size());
            v.ownerId = backend.memberByUserId(f[0]).id;
            v.memberId = backend.memberByUserId(f[1]).id;
            v.amount = Double.parseDouble(f[2]);
            v.type = f[3];
            v.referenceNo = f[4];
            v.time = Backend.seedTime(f[5]);
            v.remarks = f[6];
            vouchers.add(v);
        }
    }

    // ---------------------------------------------------------------- ledgers

    /** GetMemberLedger: the caller's own ledger (MCODE empty) or that of one of its members. */
    private String memberLedger(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        Backend.Member of = m;
        String code = field(req, "MCODE");
        if (!code.isEmpty()) {
            of = null;
            for (Backend.Member child : backend.members) {
                if (child.parentId == m.id && Backend.memberCode(child).equalsIgnoreCase(code)) {
                    of = child;
                }
            }
            if (of == null) {
                return Backend.reply("1", "Member " + code + " is not one of your members");
            }
        }
        // The DMR wallet (WT 2) has no movements here.
        List<LedgerEntry> entries = field(req, "WT").equals("2") ? new ArrayList<>() : ledgerOf(of);
        return Backend.records(rows(entries, of.balance, from, to), "No ledger entry found in the selected dates");
    }

    /** GetMemberDiscLedger: the discount the caller earned on its successful transactions. */
    private String discountLedger(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        List<LedgerEntry> entries = new ArrayList<>();
        for (Backend.Transaction t : backend.transactions) {
            Backend.Service s = backend.service(t.serviceId);
            if (t.memberId == m.id && t.status.equalsIgnoreCase("Success") && s.discountPercent > 0) {
                entries.add(entry(m.id, t.time, "Discount " + Backend.money(s.discountPercent) + "% on " + t.trnNo + " "
                        + s.name + " " + t.customerNo, t.amount * s.discountPercent / 100, 0));
            }
        }
        for (LedgerEntry e : discountLedger) {
            if (e.memberId == m.id) {
                entries.add(e);
            }
        }
        entries.sort(Comparator.comparing((LedgerEntry e) -> e.time));
        return Backend.records(rows(entries, m.discount, from, to), "No discount entry found in the selected dates");
    }

    /** The member's movements, oldest first: this area's entries and Backend's transactions. */
    private List<LedgerEntry> ledgerOf(Backend.Member m) {
        List<LedgerEntry> entries = new ArrayList<>();
        for (LedgerEntry e : ledger) {
            if (e.memberId == m.id) {
                entries.add(e);
            }
        }
        for (Backend.Transaction t : backend.transactions) {
            if (t.memberId == m.id) {
                Backend.Service s = backend.service(t.serviceId);
                String what = t.trnNo + " " + s.name + " " + t.customerNo;
                entries.add(entry(m.id, t.time, what, 0, t.amount));
                if (t.status.equalsIgnoreCase("Failed") || t.status.equalsIgnoreCase("Refunded")) {
                    entries.add(entry(m.id, t.time, "Refund " + what, t.amount, 0));
                }
            }
        }
        entries.sort(Comparator.comparing((LedgerEntry e) -> e.time));
        return entries;
    }

    /** Ledger rows in the dates, with the balance after each, counted back from the present one. */
    private static List<Object> rows(List<LedgerEntry> entries, double present, LocalDate from, LocalDate to) {
        double[] after = new double[entries.size()];
        double balance = present;
        for (int i = entries.size() - 1; i >= 0; i--) {
            after[i] = balance;
            balance -= entries.get(i).credit - entries.get(i).debit;
        }
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            LedgerEntry e = entries.get(i);
            if (within(e.time, from, to)) {
                rows.add(obj("TRNDATE", Backend.SHOWN_TIME.format(e.time), "PARTICULARS", e.particulars,
                        "CRAMT", Backend.money(e.credit), "DRAMT", Backend.money(e.debit), "BALANCE", Backend.money(after[i])));
            }
        }
        return rows;
    }

    private LedgerEntry entry(int memberId, LocalDateTime time, String particulars, double credit, double debit) {
        LedgerEntry e = new LedgerEntry();
        e.memberId = memberId;
        e.time = time;
        e.particulars = particulars;
        e.credit = credit;
        e.debit = debit;
        return e;
    }

    // ---------------------------------------------------------------- members

    /** GetMemberOutstanding: what each of the caller's members owes: top-ups less returns and vouchers. */
    private String outstanding(Backend.Member m, Map<String, String> req) {
        if (!field(req, "MID").equals(String.valueOf(m.id))) {
            return Backend.reply("1", "Invalid member");
        }
        List<Object> records = new ArrayList<>();
        double total = 0;
        for (Backend.Member child : backend.members) {
            if (child.parentId != m.id) {
                continue;
            }
            LocalDateTime[] last = new LocalDateTime[1];
            double owed = owed(child, last);
            total += owed;
            records.add(obj("MEMBERID", String.valueOf(child.id), "FIRMNAME", child.firm, "MEMBERCODE", Backend.memberCode(child),
                    "DATE", last[0] == null ? "" : Backend.SHOWN_TIME.format(last[0]), "AMOUNT", Backend.money(owed),
                    "REMARKS", owed > 0 ? "Payment due" : "No dues", "STATUS", owed > 0 ? "Due" : "Clear", "BAL", Backend.money(child.balance)));
        }
        if (records.isEmpty()) {
            return Backend.reply("1", "No member found");
        }
        return Json.write(obj("MRRESP", obj("STCODE", "0", "TOTALOS", Backend.money(total), "STMSG", records)));
    }

    /** What the member owes its parent (the OS of the login and balance answers). */
    double owed(Backend backend, Backend.Member child) {
        if (this.backend != backend) {
            seed(backend);
        }
        return owed(child, new LocalDateTime[1]);
    }

    /** Top-ups the parent gave the child less balance taken back and vouchers; last[0] gets the latest of them. */
    private double owed(Backend.Member child, LocalDateTime[] last) {
        double owed = 0;
        for (Topup t : topups) {
            if (t.fromId == child.parentId && t.toId == child.id && t.status.equals("Accepted")) {
                owed += t.topupAmount;
                last[0] = later(last[0], t.topupTime);
            }
        }
        for (Debit d : debits) {
            if (d.toId == child.parentId && d.fromId == child.id) {
                owed -= d.amount;
                last[0] = later(last[0], d.time);
            }
        }
        for (Voucher v : vouchers) {
            if (v.ownerId == child.parentId && v.memberId == child.id) {
                owed -= v.amount;
                last[0] = later(last[0], v.time);
            }
        }
        return owed;
    }

    /** GetTopupList: the top-ups the caller gave in the dates, to one member (MID) or to all. */
    private String topupList(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        String memberId = field(req, "MID");
        List<Object> records = new ArrayList<>();
        double total = 0;
        for (Topup t : topups) {
            Backend.Member to1 = backend.memberById(t.toId);
            if (t.fromId == m.id && t.status.equals("Accepted") && within(t.topupTime, from, to)
                    && (memberId.isEmpty() || memberId.equals(String.valueOf(t.toId)))) {
                total += t.topupAmount;
                records.add(obj("FIRMNAME", to1.firm, "MEMBERCODE", Backend.memberCode(to1),
                        "ORDERDATE", Backend.SHOWN_TIME.format(t.orderTime), "ORDERAMT", Backend.money(t.orderAmount),
                        "PAYMENTMODE", t.paymentMode, "TOPUPDATE", Backend.SHOWN_TIME.format(t.topupTime),
                        "TOPUPAMT", Backend.money(t.topupAmount), "WTN", t.wallet, "REMARKS", t.remarks));
            }
        }
        if (records.isEmpty()) {
            return Backend.reply("1", "No topup found in the selected dates");
        }
        return Json.write(obj("MRRESP", obj("STCODE", "0", "TOTALAMT", Backend.money(total), "STMSG", records)));
    }

    /** GetTopupReceiveList: the top-ups the caller received or asked for in the dates, by status. */
    private String receiveList(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        String status = TOPUP_STATUS.get(field(req, "STATUS"));
        List<Object> records = new ArrayList<>();
        for (Topup t : topups) {
            if (t.toId == m.id && within(t.orderTime, from, to) && (status == null || status.equals(t.status))) {
                records.add(obj("ORDERDATE", Backend.SHOWN_TIME.format(t.orderTime), "ORDERAMT", Backend.money(t.orderAmount),
                        "PAYMENTMODE", t.paymentMode, "TOPUPDATE", t.topupTime == null ? "" : Backend.SHOWN_TIME.format(t.topupTime),
                        "TOPUPAMT", Backend.money(t.topupAmount), "TOPUPBY", t.fromId == 0 ? "Admin" : backend.memberById(t.fromId).firm,
                        "STATUS", t.status, "WTN", t.wallet, "REMARKS", t.remarks));
            }
        }
        return Backend.records(records, "No topup found in the selected dates");
    }

    /** TopupTransfer: moves balance from the caller to one of its members. */
    private String topupTransfer(Backend.Member m, Map<String, String> req) {
        Backend.Member child = child(m, field(req, "MID"));
        double amount = amount(field(req, "AMT"));
        if (child == null) {
            return Backend.reply("1", "Invalid member");
        }
        if (amount <= 0) {
            return Backend.reply("1", "Please enter a valid amount");
        }
        if (m.balance < amount) {
            return Backend.reply("1", "Insufficient balance. Your balance is " + Backend.money(m.balance));
        }
        Topup t = new Topup();
        t.fromId = m.id;
        t.toId = child.id;
        t.orderAmount = amount;
        t.topupAmount = amount;
        t.paymentMode = "Balance Transfer";
        t.wallet = field(req, "WT").equals("2") ? "DMR Wallet" : "Regular Wallet";
        t.orderTime = LocalDateTime.now().withNano(0);
        t.topupTime = t.orderTime;
        t.status = "Accepted";
        t.remarks = field(req, "REM");
        topups.add(t);
        m.balance -= amount;
        child.balance += amount;
        recordTopup(t);
        return balanceReply(m, "Topup of Rs " + Backend.money(amount) + " to " + child.firm + " is successful");
    }

    /** MemberDebit: takes balance back from one of the caller's members. */
    private String memberDebit(Backend.Member m, Map<String, String> req) {
        Backend.Member child = child(m, field(req, "MID"));
        double amount = amount(field(req, "AMT"));
        if (child == null) {
            return Backend.reply("1", "Invalid member");
        }
        if (amount <= 0) {
            return Backend.reply("1", "Please enter a valid amount");
        }
        if (child.balance < amount) {
            return Backend.reply("1", "Insufficient balance of " + child.firm + ". Member balance is " + Backend.money(child.balance));
        }
        Debit d = new Debit();
        d.fromId = child.id;
        d.toId = m.id;
        d.amount = amount;
        d.time = LocalDateTime.now().withNano(0);
        debits.add(d);
        child.balance -= amount;
        m.balance += amount;
        String remarks = field(req, "REM").isEmpty() ? "" : " (" + field(req, "REM") + ")";
        ledger.add(entry(child.id, d.time, "Debit by " + m.firm + remarks, 0, amount));
        ledger.add(entry(m.id, d.time, "Debit from " + child.firm + remarks, amount, 0));
        return balanceReply(m, "Rs " + Backend.money(amount) + " debited from " + child.firm + " successfully");
    }

    /** An accepted top-up in both members' ledgers. */
    private void recordTopup(Topup t) {
        String remarks = t.remarks.isEmpty() ? "" : " (" + t.remarks + ")";
        ledger.add(entry(t.toId, t.topupTime, "Topup from " + backend.memberById(t.fromId).firm + remarks, t.topupAmount, 0));
        ledger.add(entry(t.fromId, t.topupTime, "Topup to " + backend.memberById(t.toId).firm + remarks, 0, t.topupAmount));
    }

    /** RedeemDiscount: moves AMT of the member's discount to its balance, in both ledgers. */
    private String redeem(Backend.Member m, Map<String, String> req) {
        double amount = amount(field(req, "AMT"));
        if (amount <= 0) {
            return Backend.reply("1", "Please enter a valid amount");
        }
        if (amount > m.discount + 0.005) {
            return Backend.reply("1", "Insufficient discount. Your discount is Rs " + Backend.money(m.discount));
        }
        m.discount -= amount;
        m.balance += amount;
        record(backend, m, "Discount redeemed", amount, 0);
        discountLedger.add(entry(m.id, LocalDateTime.now().withNano(0), "Redeemed to balance", 0, amount));
        return balanceReply(m, "Rs " + Backend.money(amount) + " of your discount is added to your balance");
    }

    private String balanceReply(Backend.Member m, String message) {
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", message, "BALANCE", Backend.money(m.balance),
                "DISCOUNT", Backend.money(m.discount), "OS", backend.outstanding(m))));
    }

    /** One of the caller's own members, by member id. */
    private Backend.Member child(Backend.Member m, String memberId) {
        for (Backend.Member child : backend.members) {
            if (child.parentId == m.id && String.valueOf(child.id).equals(memberId)) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- transactions

    /** GetTransactionReport: the caller's transactions in the dates, by operator and status. */
    private String transactionReport(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        String operator = field(req, "OPRID");
        String status = STATUS_CODES.get(field(req, "STATUS"));
        List<Object> records = new ArrayList<>();
        for (Backend.Transaction t : newestFirst(m)) {
            Backend.Service s = backend.service(t.serviceId);
            if (within(t.time, from, to) && (operator.isEmpty() || operator.equals(s.operatorId))
                    && (status == null || status.equalsIgnoreCase(t.status))) {
                double discount = t.status.equalsIgnoreCase("Success") ? t.amount * s.discountPercent / 100 : 0;
                records.add(obj("TRNNO", t.trnNo, "TRNDATE", Backend.SHOWN_TIME.format(t.time), "CUSTOMERMOBILE", t.customerNo,
                        "AMOUNT", Backend.money(t.amount), "STATUSTEXT", t.status, "SERVICENAME", s.name,
                        "SERVICEID", String.valueOf(s.id), "SERVICETYPE", s.type, "OPRID", s.operatorId, "OPRI", s.operatorId,
                        "STATUSMSG", t.message, "RTDP", Backend.money(s.discountPercent), "RTDR", Backend.money(discount)));
            }
        }
        return Backend.records(records, "Transaction not found");
    }

    /** GetOfflineTransactionReport: the caller's bills of offline services in the dates. */
    private String offlineReport(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        String code = field(req, "SERSMSCODE");
        String status = STATUS_CODES.get(field(req, "STATUS"));
        List<Object> records = new ArrayList<>();
        for (Backend.Transaction t : newestFirst(m)) {
            Backend.Service s = backend.service(t.serviceId);
            if (s.mode.equals("0") && within(t.time, from, to) && (code.isEmpty() || code.equalsIgnoreCase(s.smsCode))
                    && (status == null || status.equalsIgnoreCase(t.status))) {
                records.add(obj("TRNID", t.trnNo, "TRNDATE", Backend.SHOWN_TIME.format(t.time),
                        "CSTMOB", offlineMobiles.getOrDefault(t.trnNo, t.customerNo), "AMT", Backend.money(t.amount),
                        "STTEXT", t.status, "SERNAME", s.name));
            }
        }
        return Backend.records(records, "No offline transaction found in the selected dates");
    }

    /** OfflineBillPay: a bill of an offline service, paid from the balance and processed later. */
    private String offlineBillPay(Backend.Member m, Map<String, String> req) {
        Backend.Service s = backend.service(number(field(req, "SID")));
        double amount = amount(field(req, "AMT"));
        String customerNo = field(req, "CUSTNO");
        String mobile = field(req, "MOBILE");
        if (s == null || !s.mode.equals("0")) {
            return Backend.reply("1", "Invalid offline service");
        }
        if (customerNo.isEmpty() || field(req, "BILLNO").isEmpty()) {
            return Backend.reply("1", "Please enter the customer id and bill number");
        }
        if (!mobile.matches("\\d{10}")) {
            return Backend.reply("1", "Please enter a valid 10 digit mobile number");
        }
        if (amount <= 0) {
            return Backend.reply("1", "Please enter a valid amount");
        }
        if (m.balance < amount) {
            return Backend.reply("1", "Insufficient balance. Your balance is " + Backend.money(m.balance));
        }
        int last = 100000;
        for (Backend.Transaction other : backend.transactions) {
            Matcher digits = Pattern.compile("(\\d+)$").matcher(other.trnNo);
            if (digits.find()) {
                last = Math.max(last, Integer.parseInt(digits.group(1)));
            }
        }
        Backend.Transaction t = new Backend.Transaction();
        t.trnNo = "TR" + (last + 1);
        t.memberId = m.id;
        t.serviceId = s.id;
        t.customerNo = customerNo;
        t.amount = amount;
        t.status = "Pending";
        t.message = "Bill " + field(req, "BILLNO") + " of " + field(req, "NAME") + " accepted for offline processing";
        t.time = LocalDateTime.now().withNano(0);
        backend.transactions.add(t);
        offlineMobiles.put(t.trnNo, mobile);
        m.balance -= amount;
        return Backend.reply("0", "Bill of Rs " + Backend.money(amount) + " for " + s.name + " accepted. Trn No: " + t.trnNo
                + ". Your balance is " + Backend.money(m.balance));
    }

    private List<Backend.Transaction> newestFirst(Backend.Member m) {
        List<Backend.Transaction> mine = new ArrayList<>();
        for (Backend.Transaction t : backend.transactions) {
            if (t.memberId == m.id) {
                mine.add(t);
            }
        }
        mine.sort(Comparator.comparing((Backend.Transaction t) -> t.time).reversed());
        return mine;
    }

    // ---------------------------------------------------------------- discount matrix and profile

    /**
     * GetDiscountMatrix: each service's discount under the pattern (PATID 0: the caller's own): the
     * service's retailer discount plus the pattern's extra points.
     */
    private String discountMatrix(Backend.Member m, Map<String, String> req) {
        String pattern = field(req, "PATID").equals("0") ? backend.setting(m, "pattern", "1") : field(req, "PATID");
        String extra = backend.value("matrix." + pattern);
        if (extra.isEmpty()) {
            return Backend.reply("1", "Invalid pattern");
        }
        List<Object> records = new ArrayList<>();
        for (Backend.Service s : backend.services) {
            records.add(obj("SN", s.name, "DP", Backend.money(s.discountPercent + Double.parseDouble(extra)), "DT", "%"));
        }
        return Backend.records(records, "No discount set for this pattern");
    }

    /** EditMyProfile: the member's name, address and state, and its Aadhaar, PAN and pincode. */
    private String editProfile(Backend.Member m, Map<String, String> req) {
        String aadhaar = field(req, "ACN");
        String pan = field(req, "PAN").toUpperCase(Locale.ROOT);
        String pincode = field(req, "PINCODE");
        if (field(req, "FNAME").isEmpty() || field(req, "LNAME").isEmpty() || field(req, "ADDRESS").isEmpty()) {
            return Backend.reply("1", "Please enter the first name, last name and address");
        }
        if (backend.value("state." + field(req, "STATEID")).isEmpty()) {
            return Backend.reply("1", "Invalid state");
        }
        if (!aadhaar.isEmpty() && !aadhaar.matches("\\d{12}")) {
            return Backend.reply("1", "Aadhaar number must be 12 digits");
        }
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return Backend.reply("1", "Invalid PAN number " + pan);
        }
        if (!pincode.isEmpty() && !pincode.matches("\\d{6}")) {
            return Backend.reply("1", "Pincode must be 6 digits");
        }
        m.firstName = field(req, "FNAME");
        m.lastName = field(req, "LNAME");
        m.address = field(req, "ADDRESS");
        m.stateId = number(field(req, "STATEID"));
        m.aadhaar = aadhaar;
        m.pan = pan;
        m.pincode = pincode;
        return Backend.reply("0", "Profile updated successfully");
    }

    /** DA_TransactionRequest: a new DTH connection for a customer, registered for the member. */
    private String dthActivation(Backend.Member m, Map<String, String> req) {
        String mobile = field(req, "MOBILE");
        if (field(req, "FNAME").isEmpty() || field(req, "ADDRESS").isEmpty() || field(req, "CITY").isEmpty()) {
            return Backend.reply("1", "Please enter the customer's name, address and city");
        }
        if (!mobile.matches("\\d{10}")) {
            return Backend.reply("1", "Please enter a valid 10 digit mobile number");
        }
        if (!field(req, "PINCODE").matches("\\d{6}")) {
            return Backend.reply("1", "Pincode must be 6 digits");
        }
        if (number(field(req, "STATEID")) <= 0) {
            return Backend.reply("1", "Invalid state");
        }
        for (Activation open : activations) {
            if (open.mobile.equals(mobile) && open.status.equals("Pending")) {
                return Backend.reply("1", "An activation request " + open.number + " for " + mobile + " is already pending");
            }
        }
        Activation a = new Activation();
        a.number = "DA" + (1001 + activations.size());
        a.memberId = m.id;
        a.firstName = field(req, "FNAME");
        a.lastName = field(req, "LNAME");
        a.address = field(req, "ADDRESS");
        a.pincode = field(req, "PINCODE");
        a.city = field(req, "CITY");
        a.stateId = field(req, "STATEID");
        a.mobile = mobile;
        a.email = field(req, "EMAIL");
        a.status = "Pending";
        a.time = LocalDateTime.now().withNano(0);
        activations.add(a);
        return Backend.reply("0", "DTH activation request " + a.number + " for " + a.firstName + " " + a.lastName
                + " is registered. Our executive will contact the customer on " + mobile + ".");
    }

    // ---------------------------------------------------------------- vouchers

    /** GetVoucherReport: the vouchers the caller entered in the dates. */
    private String voucherReport(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return Backend.reply("1", "Please enter a valid date range");
        }
        String memberId = field(req, "MID");
        List<Object> records = new ArrayList<>();
        for (Voucher v : vouchers) {
            if (v.ownerId == m.id && within(v.time, from, to) && (memberId.isEmpty() || memberId.equals(String.valueOf(v.memberId)))) {
                records.add(obj("VOUCHERNO", v.number, "FIRMNAME", backend.memberById(v.memberId).firm,
                        "VDATE", Backend.SHOWN_TIME.format(v.time), "AMOUNT", Backend.money(v.amount), "REMARKS", v.remarks,
                        "REFNO", v.referenceNo, "VTYPE", v.type));
            }
        }
        return Backend.records(records, "No voucher found in the selected dates");
    }

    /** DeleteVoucherEntry: removes one of the caller's vouchers. */
    private String deleteVoucher(Backend.Member m, Map<String, String> req) {
        String number = field(req, "VNO");
        for (Voucher v : vouchers) {
            if (v.ownerId == m.id && v.number.equalsIgnoreCase(number)) {
                vouchers.remove(v);
                return Backend.reply("0", "Voucher " + v.number + " deleted successfully");
            }
        }
        return Backend.reply("1", "Voucher " + number + " not found");
    }

    // ---------------------------------------------------------------- helpers

    private static boolean within(LocalDateTime time, LocalDate from, LocalDate to) {
        return time != null && !time.toLocalDate().isBefore(from) && !time.toLocalDate().isAfter(to);
    }

    private static LocalDateTime later(LocalDateTime a, LocalDateTime b) {
        return a == null || (b != null && b.isAfter(a)) ? b : a;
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

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
