// Part of the backend stand-in (see BackendStandIn): the NP module's services, seeded from
// seed-nparea.properties. NWLA_GetAccessKey (OtherService.asmx) opens an NP session for a member
// with a session id and an access key; every request of AppService.asmx (header
// NTAWLASoapHeader SessionID/AccessKey, answered as WARESP) and of AEPS1Service.ashx (SSNID/ASKEY
// in CData, answered as Success/Error JSON) must carry an open one, else STCODE 2 / Error closes
// the screen. It keeps the utility bills, the wallet transfers with their one-time passwords, the
// card bill payments, the UPI links, the AEPS customers' bank accounts and transactions, the
// agents' AEPS balances, bank accounts and settlements. A bill, wallet or card payment takes its
// amount from the member's balance and is recorded with the other transactions
// (Backend.transactions), and a bill stays due for what is left unpaid; an AEPS withdrawal or
// Aadhaar payment takes it from the customer's bank account and credits the agent's AEPS balance,
// which settlements pay out.
package com.zallarex.standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zallarex.standin.Json.obj;

public final class NpArea implements Area {

    /** An NP session opened by NWLA_GetAccessKey. */
    public static final class NpSession {
        public String id, key;
        public int memberId;
        public boolean open;
        public LocalDateTime until;
    }

    /** A bill the NP service can fetch and take payment of: amount is what is still due, trnNo the payments' numbers. */
    public static final class Bill {
        public int serviceId;
        public String consumerNo, name, number, period, reqId, options, trnNo;
        public double amount, pickedAmount;
        public LocalDate date, due;
        public boolean paid;
    }

    /** A customer's bank account reached by Aadhaar number (AEPS). */
    public static final class Customer {
        public String aadhaar, name, mobile;
        public long iin;
        public double balance;
    }

    /** An agent of the AEPS service: its 2FA state and AEPS balance. */
    public static final class Agent {
        public int memberId;
        public String aadhaar;
        public boolean registered;
        public LocalDate authenticated;
        public double balance;
        public String pendingAuth = "";
        public String name, address, city, pan, pincode, stateIndex, kycStatus = "0", kycMessage;
    }

    /** An AEPS transaction (types 2 withdrawal, 3 balance, 4 mini statement, 5 Aadhaar Pay). */
    public static final class AepsTrn {
        public String trnNo, type, aadhaar, mobile, bankName, rrn, status;
        public int memberId;
        /** The customer convenience fee in whole rupees (the app's receipts read one digit). */
        public int fee;
        public double amount, balanceAfter;
        public LocalDateTime time;
    }

    /** A payment made from the member's balance: wallet transfer, card bill or UPI link. */
    public static final class Payment {
        public String trnNo, kind, mobile, name, email, card, rrn, bankName, ifsc, status, message;
        public int memberId;
        public double amount, charge;
        public LocalDateTime time;
    }

    /** A one-time password sent for a wallet transfer. */
    public static final class Otp {
        public String refNo, mobile, code;
        public int memberId;
        public double amount;
        public boolean used;
    }

    /** An agent's bank account for settlements. */
    public static final class AgentBank {
        public int id, memberId, bankId;
        public String accountNo, ifsc;
    }

    /** A settlement of the agent's AEPS balance to its bank. */
    public static final class Settlement {
        public String id, accountNo, bankName, ifsc, rrn, mode, status;
        public int memberId;
        public double amount, charge;
        public LocalDateTime time;
    }

    private static final Pattern PID = Pattern.compile("<PidData>.*<Resp[^>]*errCode=\"0\".*<Data[^>]*>[^<]+</Data>.*</PidData>", Pattern.DOTALL);
    private static final String[] STATUS = {"", "Success", "Pending", "Failed"};
    private static final String[] AEPS_TYPE = {"", "", "Cash Withdrawal", "Balance Enquiry", "Mini Statement", "Aadhaar Pay"};

    public final List<NpSession> sessions = new ArrayList<>();
    public final List<Bill> bills = new ArrayList<>();
    public final List<Customer> customers = new ArrayList<>();
    public final List<Agent> agents = new ArrayList<>();
    public final List<AepsTrn> aeps = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    public final List<Otp> otps = new ArrayList<>();
    public final List<AgentBank> agentBanks = new ArrayList<>();
    public final List<Settlement> settlements = new ArrayList<>();
    private Backend backend;
    private long numbers = 7000;

    /** The NP area of the backend, its state seeded. */
    public static NpArea of(Backend backend) {
        for (Area area : backend.areas) {
            if (area instanceof NpArea) {
                NpArea np = (NpArea) area;
                if (np.backend == null) {
                    np.seed(backend);
                }
                return np;
            }
        }
        throw new IllegalStateException("no NP area");
    }

    @Override
    public String answer(Backend backend, String path, String operation, Map<String, String> req) {
        if (this.backend == null) {
            seed(backend);
        }
        if (operation.equals("NWLA_GetAccessKey")) {
            return accessKey(req);
        }
        if (path.endsWith("/AEPS1Service.ashx")) {
            return aeps(req);
        }
        if (!path.endsWith("/AppService.asmx")) {
            return null;
        }
        NpSession s = session(field(req, "SessionID"), field(req, "AccessKey"));
        if (s == null) {
            return wa("2", "Your session has expired. Please open the service again.");
        }
        Backend.Member m = backend.memberById(s.memberId);
        switch (operation) {
            case "NPWA_GetAppMenu":
                return backend.value("np.rights." + m.userId).isEmpty() ? wa("1", "No NP service is enabled for you")
                        : Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", "Menu loaded", "MRIGHTS", backend.value("np.rights." + m.userId))));
            case "NPWA_SessionClose":
                s.open = false;
                return wa("0", "Session closed");
            case "NPWA_GetServiceTypeList":
                return serviceTypes(req);
            case "NPWA_GetServiceList":
                return serviceList(req);
            case "NPWA_GetServiceLogo":
                return serviceLogo(req);
            case "NPWA_UBGetFieldList":
                return fieldList(req);
            case "NPWA_UBGetMasterList":
                return masterList(req);
            case "NPWA_UBBillVerify":
                return billVerify(req);
            case "NPWA_UBSaveOptionAmount":
                return saveOptionAmount(req);
            case "NPWA_UBBillPayment":
                return billPayment(m, req);
            case "NPWA_UBTransactionRep":
                return billReport(m, req);
            case "NPWA_UBTrnRecData":
                return billReceipt(m, req);
            case "NPWA_UBGetComplaintDespBA":
                return complaintReasons();
            case "NPWA_UBRegComplaintBA":
                return registerComplaint(m, req);
            case "NPWA_UBComplaintStatusBA":
                return complaintStatus(m, req);
            case "NPWA_EPPWSendOTP":
                return walletOtp(m, req);
            case "NPWA_EPPWSendMoney":
                return walletSend(m, req);
            case "NPWA_EPPWTransactionRep":
                return paymentReport(m, req, "wallet");
            case "NPWA_IPCCBillRequest":
                return cardBill(m, req, false);
            case "NPWA_IPCCBillPayment":
                return cardBill(m, req, true);
            case "NPWA_IPCCBPTransactionRep":
                return paymentReport(m, req, "card");
            case "NPWA_PayTMUPIACT":
                return upiLink(m, req);
            case "NPWA_PayTMUPITransactionRep":
                return paymentReport(m, req, "upi");
            case "NPWA_AEPSAgent2FAStatus":
                return twoFactorStatus(m);
            case "NPWA_AEPSTrnRecData":
                return aepsReceipt(m, req);
            case "NPWA_AEPSTransactionRep":
                return aepsReport(m, req);
            case "NPWA_GetAgentInfo":
                return agentInfo(m);
            case "NPWA_UpdateAgentInfo":
                return updateAgentInfo(m, req);
            case "NPWA_GetAgentBankList":
                return agentBankList(m);
            case "NPWA_AEPSFundSettlementRep":
                return settlementReport(m, req);
            default:
                return wa("1", "Unknown operation " + operation);
        }
    }

    private void seed(Backend backend) {
        this.backend = backend;
        for (String entry : backend.list("npbill").values()) {
            String[] f = entry.split("\\|", -1);
            Bill b = new Bill();
            b.serviceId = Integer.parseInt(f[0]);
            b.consumerNo = f[1];
            b.name = f[2];
            b.number = f[3];
            b.period = f[4];
            b.amount = Double.parseDouble(f[5]);
            b.date = LocalDate.now().minusDays(Long.parseLong(f[6]));
            b.due = LocalDate.now().plusDays(Long.parseLong(f[7]));
            b.options = f[8];
            bills.add(b);
        }
        for (String entry : backend.list("aepscustomer").values()) {
            String[] f = entry.split("\\|", -1);
            Customer c = new Customer();
            c.aadhaar = f[0];
            c.name = f[1];
            c.mobile = f[2];
            c.iin = Long.parseLong(f[3]);
            c.balance = Double.parseDouble(f[4]);
            customers.add(c);
        }
        for (String key : backend.seed.stringPropertyNames()) {
            if (key.startsWith("aepsagent.") && backend.memberByUserId(key.substring(10)) != null) {
                String[] f = backend.value(key).split("\\|", -1);
                Agent a = new Agent();
                a.memberId = backend.memberByUserId(key.substring(10)).id;
                a.aadhaar = f[0];
                a.registered = f[1].equals("1");
                a.balance = Double.parseDouble(f[2]);
                a.pan = f[3];
                a.pincode = f[4];
                a.stateIndex = f[5];
                Backend.Member m = backend.memberById(a.memberId);
                a.name = (m.firstName + " " + m.lastName).trim();
                a.address = m.address;
                a.city = m.city;
                a.kycMessage = "KYC documents are not uploaded yet";
                agents.add(a);
            }
        }
        for (Map.Entry<Integer, String> e : backend.list("agentbank").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            AgentBank b = new AgentBank();
            b.id = e.getKey();
            b.memberId = backend.memberByUserId(f[0]).id;
            b.bankId = Integer.parseInt(f[1]);
            b.accountNo = f[2];
            b.ifsc = f[3];
            agentBanks.add(b);
        }
    }

    // ---------------------------------------------------------------- sessions

    /** NWLA_GetAccessKey: a new NP session for the member whose mobile number and SMS PIN it carries. */
    private String accessKey(Map<String, String> req) {
        Backend.Member m = backend.caller(req);
        if (m == null) {
            return Backend.reply("1", "Invalid mobile number or SMS password");
        }
        NpSession s = new NpSession();
        s.id = String.valueOf(100 + sessions.size() + 1);
        s.key = randomKey();
        s.memberId = m.id;
        s.open = true;
        s.until = LocalDateTime.now().withNano(0).plusMinutes(Long.parseLong(backend.value("np.session.minutes")));
        sessions.add(s);
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Access granted", "SESSIONID", s.id,
                "ACCESSKEY", s.key, "ACCESSTO", Backend.SHOWN_TIME.format(s.until))));
    }

    /** The open, unexpired session with that id and access key, or null. */
    NpSession session(String id, String key) {
        for (NpSession s : sessions) {
            if (s.id.equals(id) && s.key.equals(key)) {
                return s.open && LocalDateTime.now().isBefore(s.until) ? s : null;
            }
        }
        return null;
    }

    private String randomKey() {
        StringBuilder key = new StringBuilder();
        java.util.Random random = new java.security.SecureRandom();
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        for (int i = 0; i < 24; i++) {
            key.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return key.toString();
    }

    // ---------------------------------------------------------------- utility bills

    /** NPWA_GetServiceTypeList: the utility types, or with OU 1 the other-utility types. */
    private String serviceTypes(Map<String, String> req) {
        String other = field(req, "OU").equals("1") ? "1" : "0";
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : backend.list("nptype").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            if (f[2].equals(other)) {
                records.add(obj("SERTYPEID", String.valueOf(e.getKey()), "SERTYPENAME", f[0]));
            }
        }
        return records(records, "No service type found");
    }

    /**
     * NPWA_GetServiceList: the services of the utility (OU 0) or other-utility (OU 1) types, each
     * with UB 1 (its bills are paid through the NP service), which the NP screens keep.
     */
    private String serviceList(Map<String, String> req) {
        String other = field(req, "OU").equals("1") ? "1" : "0";
        List<Object> records = new ArrayList<>();
        for (Backend.Service s : backend.services) {
            String type = npType(s);
            if (type != null && backend.value("nptype." + type).split("\\|", -1)[2].equals(other)) {
                records.add(obj("SERID", String.valueOf(s.id), "OPRID", s.operatorId, "SERMODE", s.mode, "SERNAME", s.name,
                        "SERTYPE", type, "SERCODE", s.smsCode, "REM", "", "UB", 1));
            }
        }
        return records(records, "No service found");
    }

    /** The NP service type that lists this service, or null. */
    private String npType(Backend.Service s) {
        for (Map.Entry<Integer, String> e : backend.list("nptype").entrySet()) {
            if (e.getValue().split("\\|", -1)[1].equals(s.type)) {
                return String.valueOf(e.getKey());
            }
        }
        return null;
    }

    private String serviceLogo(Map<String, String> req) {
        Backend.Service s = backend.service(number(field(req, "SID")));
        if (s == null || npType(s) == null) {
            return wa("1", "Logo not available");
        }
        String logo = java.util.Base64.getEncoder().encodeToString(Backend.png(32, 32, 0x1E88E5 + s.id * 0x101010));
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", obj("LOGO", logo))));
    }

    /** The bill form fields of a service: FLDID|FLDNAME|FLDTYPE|MAXLEN|ISPF|ISAF|ISMND each. */
    private List<String[]> fields(Backend.Service s) {
        List<String[]> fields = new ArrayList<>();
        for (String field : backend.seed.getProperty("npfields." + npType(s), backend.value("npfields")).split(";")) {
            fields.add(field.trim().split("\\|", -1));
        }
        return fields;
    }

    private String fieldList(Map<String, String> req) {
        Backend.Service s = backend.service(number(field(req, "SID")));
        if (s == null || npType(s) == null) {
            return wa("1", "Service not available");
        }
        List<Object> records = new ArrayList<>();
        for (String[] f : fields(s)) {
            records.add(obj("FLDID", f[0], "FLDNAME", f[1], "FLDTYPE", f[2], "MAXLEN", Integer.parseInt(f[3]),
                    "ISPF", Integer.parseInt(f[4]), "ISAF", Integer.parseInt(f[5]), "ISMND", Integer.parseInt(f[6])));
        }
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", records, "ISVBE", Integer.parseInt(backend.value("npfields.isvbe")))));
    }

    private String masterList(Map<String, String> req) {
        List<Object> records = new ArrayList<>();
        for (String choice : backend.value("npmaster." + field(req, "FID")).split(",")) {
            if (choice.contains(":")) {
                records.add(obj("VF", choice.substring(0, choice.indexOf(':')), "DF", choice.substring(choice.indexOf(':') + 1)));
            }
        }
        return records(records, "No choice found");
    }

    /** The "FLDID|value" entries of DATA, by field id. */
    private static Map<String, String> data(Map<String, String> req) {
        Map<String, String> values = new TreeMap<>();
        for (String entry : field(req, "DATA").split("\\$")) {
            int bar = entry.indexOf('|');
            if (bar > 0) {
                values.put(entry.substring(0, bar), entry.substring(bar + 1).trim());
            }
        }
        return values;
    }

    /** The consumer number of a bill form: the first mandatory text field that is not the amount. */
    private String consumerNo(Backend.Service s, Map<String, String> values) {
        for (String[] f : fields(s)) {
            if (f[5].equals("0") && !f[2].equalsIgnoreCase("master") && !f[2].equalsIgnoreCase("choice")) {
                return values.getOrDefault(f[0], "");
            }
        }
        return "";
    }

    private Bill bill(int serviceId, String consumerNo) {
        for (Bill b : bills) {
            if (b.serviceId == serviceId && b.consumerNo.equals(consumerNo)) {
                return b;
            }
        }
        return null;
    }

    /** NPWA_UBBillVerify: the unpaid bill of the consumer number, with its amount options. */
    private String billVerify(Map<String, String> req) {
        Backend.Service s = backend.service(number(field(req, "SID")));
        if (s == null || npType(s) == null) {
            return wa("1", "Service not available");
        }
        Map<String, String> values = data(req);
        String consumerNo = consumerNo(s, values);
        for (String[] f : fields(s)) {
            if (f[6].equals("1") && f[5].equals("0") && values.getOrDefault(f[0], "").isEmpty()) {
                return wa("1", "Please enter " + f[1]);
            }
        }
        Bill b = bill(s.id, consumerNo);
        if (b == null) {
            return wa("1", "No bill found for consumer number " + consumerNo + " at " + s.name);
        }
        if (b.paid) {
            return wa("1", "The bill " + b.number + " of consumer number " + consumerNo + " is already paid");
        }
        b.reqId = "RQ" + (++numbers);
        Map<String, Object> bill = obj("Biller-Name", s.name, "Customer-Name", b.name,
                "Bill-Date", b.date.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                "Bill-Period", b.period, "Bill-Number", b.number,
                "DueDate", b.due.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")), "BAMT", Backend.money(b.amount));
        Map<String, Object> answer = obj("BILLRESP", bill, "REQID", b.reqId);
        if (!b.options.isEmpty()) {
            List<Object> options = new ArrayList<>();
            for (String option : b.options.split(",")) {
                options.add(obj("AMTNM", option.substring(0, option.indexOf(':')), "AMTVAL", option.substring(option.indexOf(':') + 1)));
            }
            answer.put("AMTOPT", options);
        }
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", answer)));
    }

    /** NPWA_UBSaveOptionAmount: the amount option picked for a fetched bill (REQID); the payment takes that amount. */
    private String saveOptionAmount(Map<String, String> req) {
        for (Bill b : bills) {
            if (field(req, "REQID").equals(b.reqId) && !b.paid) {
                for (String option : b.options.split(",")) {
                    for (String picked : field(req, "AMTLST").split(",")) {
                        if (option.endsWith(":" + picked.trim()) || (option.contains(":")
                                && parse(option.substring(option.indexOf(':') + 1)) == parse(picked))) {
                            b.pickedAmount = parse(picked);
                            return wa("0", "Amount " + Backend.money(b.pickedAmount) + " saved for bill " + b.number);
                        }
                    }
                }
                return wa("1", "Please select an amount offered for bill " + b.number);
            }
        }
        return wa("1", "Bill request not found. Please fetch the bill again");
    }

    /** NPWA_UBBillPayment: pays the fetched bill of the consumer number from the member's balance. */
    private String billPayment(Backend.Member m, Map<String, String> req) {
        Backend.Service s = backend.service(number(field(req, "SID")));
        if (s == null || npType(s) == null) {
            return wa("1", "Service not available");
        }
        Map<String, String> values = data(req);
        String consumerNo = consumerNo(s, values);
        double amount = 0;
        for (String[] f : fields(s)) {
            if (f[5].equals("1")) {
                amount = parse(values.getOrDefault(f[0], ""));
            }
        }
        Bill b = bill(s.id, consumerNo);
        if (b == null || b.reqId == null) {
            return wa("1", "Please fetch the bill of consumer number " + consumerNo + " first");
        }
        if (b.pickedAmount > 0) {
            amount = b.pickedAmount;
        }
        if (b.paid) {
            return wa("1", "The bill " + b.number + " of consumer number " + consumerNo + " is already paid");
        }
        if (amount <= 0) {
            return wa("1", "Please enter a valid amount");
        }
        if (amount > m.balance) {
            return wa("1", "Insufficient balance. Your balance is " + Backend.money(m.balance));
        }
        m.balance -= amount;
        b.amount -= amount;
        b.paid = b.amount < 0.005;
        Backend.Transaction t = record(m, s.id, consumerNo, amount, "Bill paid. " + s.name + " ref " + s.smsCode + (++numbers));
        b.trnNo = b.trnNo == null ? t.trnNo : b.trnNo + " " + t.trnNo;
        return wa("0", "Bill payment of Rs " + Backend.money(amount) + " for consumer number " + consumerNo
                + " is successful. Trn No: " + t.trnNo);
    }

    /** NPWA_UBTransactionRep: the member's bill payments of the (other) utility services in the dates. */
    private String billReport(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return wa("1", "Please enter a valid date range");
        }
        String other = field(req, "OU").equals("1") ? "1" : "0";
        String code = field(req, "SERCODE");
        List<Backend.Transaction> found = new ArrayList<>();
        for (Backend.Transaction t : backend.transactions) {
            Backend.Service s = backend.service(t.serviceId);
            String type = s == null ? null : npType(s);
            LocalDate day = t.time.toLocalDate();
            if (t.memberId == m.id && type != null && paidBill(t) != null && backend.value("nptype." + type).split("\\|", -1)[2].equals(other)
                    && (code.isEmpty() || code.equals("0") || code.equalsIgnoreCase(s.smsCode) || code.equals(String.valueOf(s.id)))
                    && statusMatches(req, t.status) && !day.isBefore(from) && !day.isAfter(to)) {
                found.add(t);
            }
        }
        found.sort((a, b) -> b.time.compareTo(a.time));
        List<Object> records = new ArrayList<>();
        for (Backend.Transaction t : found) {
            Backend.Service s = backend.service(t.serviceId);
            records.add(obj("TRNNO", t.trnNo, "TRNDATE", Backend.SHOWN_TIME.format(t.time), "SERID", String.valueOf(s.id),
                    "PROID", s.operatorId, "SERNAME", s.name, "SERTYPE", backend.value("nptype." + npType(s)).split("\\|", -1)[0],
                    "CUSTNO", t.customerNo, "AMT", Backend.money(t.amount), "OPRID", s.smsCode + t.trnNo.substring(2),
                    "STTDSC", t.status, "STTMSG", t.message));
        }
        return records(records, "No transaction found");
    }

    /** The bill the NP service took this payment for, or null (payments made elsewhere). */
    private Bill paidBill(Backend.Transaction t) {
        for (Bill b : bills) {
            if (t != null && b.trnNo != null && java.util.Arrays.asList(b.trnNo.split(" ")).contains(t.trnNo)) {
                return b;
            }
        }
        return null;
    }

    /** NPWA_UBTrnRecData: the receipt of one of the member's bill payments (TNO). */
    private String billReceipt(Backend.Member m, Map<String, String> req) {
        Backend.Transaction t = backend.transaction(m, field(req, "TNO"));
        Bill b = paidBill(t);
        if (b == null) {
            return wa("1", "Bill payment " + field(req, "TNO") + " not found");
        }
        Backend.Service s = backend.service(t.serviceId);
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", obj("FRNM", m.firm, "TRDT", Backend.SHOWN_TIME.format(t.time),
                "BLNM", s.name, "BLID", s.smsCode + s.operatorId, "TRID", t.trnNo, "TRMD", "Cash", "CSNM", b.name,
                "BLPR", b.period, "BLNO", b.number, "BLDT", b.date.format(day), "DUDT", b.due.format(day), "INCH", "AGT",
                "APNO", t.message.substring(t.message.lastIndexOf(' ') + 1), "TRST", t.status, "RFMN", m.mobile))));
    }

    private String complaintReasons() {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : backend.list("npcomplaint").entrySet()) {
            records.add(obj("ID", String.valueOf(e.getKey()), "NM", e.getValue()));
        }
        return records(records, "No complaint reason found");
    }

    /** NPWA_UBRegComplaintBA: a complaint about one of the member's bill payments (REFNO: its number). */
    private String registerComplaint(Backend.Member m, Map<String, String> req) {
        Backend.Transaction t = backend.transaction(m, field(req, "REFNO"));
        Backend.Service s = t == null ? null : backend.service(t.serviceId);
        String reason = backend.value("npcomplaint." + field(req, "SREAS"));
        if (s == null || npType(s) == null) {
            return wa("1", "Bill payment " + field(req, "REFNO") + " not found");
        }
        if (reason.isEmpty() || field(req, "DESC").isEmpty()) {
            return wa("1", "Please select the reason and describe the complaint");
        }
        for (Backend.Complaint open : backend.complaints) {
            if (open.trnNo.equals(t.trnNo) && !open.status.equals("Resolved")) {
                return wa("1", "Complaint " + open.number + " for transaction " + t.trnNo + " is already registered");
            }
        }
        Backend.Complaint c = new Backend.Complaint();
        c.number = "CMP" + (1001 + backend.complaints.size());
        c.memberId = m.id;
        c.trnNo = t.trnNo;
        c.type = reason;
        c.time = LocalDateTime.now().withNano(0);
        c.status = "Pending";
        c.remarks = field(req, "DESC");
        c.reply = "";
        backend.complaints.add(c);
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", obj("MSG", "Complaint registered for transaction " + t.trnNo,
                "CMPID", c.number, "CASS", s.name + " support"))));
    }

    private String complaintStatus(Backend.Member m, Map<String, String> req) {
        for (Backend.Complaint c : backend.complaints) {
            if (c.memberId == m.id && c.number.equalsIgnoreCase(field(req, "CMPID"))) {
                Backend.Transaction t = backend.transaction(m, c.trnNo);
                Backend.Service s = t == null ? null : backend.service(t.serviceId);
                return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", obj("MSG", "Complaint status: " + c.status
                        + (c.reply.isEmpty() ? "" : ". " + c.reply), "CMPID", c.number, "CASS", s == null ? "Support" : s.name + " support"))));
            }
        }
        return wa("1", "Complaint " + field(req, "CMPID") + " not found");
    }

    /** Records a payment from the member's balance with the other transactions; it earns the service's discount. */
    private Backend.Transaction record(Backend.Member m, int serviceId, String customerNo, double amount, String message) {
        m.discount += amount * backend.service(serviceId).discountPercent / 100;
        long last = 100000;
        for (Backend.Transaction t : backend.transactions) {
            Matcher n = Pattern.compile("TR(\\d+)").matcher(t.trnNo);
            if (n.matches()) {
                last = Math.max(last, Long.parseLong(n.group(1)));
            }
        }
        Backend.Transaction t = new Backend.Transaction();
        t.trnNo = "TR" + (last + 1);
        t.memberId = m.id;
        t.serviceId = serviceId;
        t.customerNo = customerNo;
        t.amount = amount;
        t.status = "Success";
        t.message = message;
        t.time = LocalDateTime.now().withNano(0);
        backend.transactions.add(t);
        return t;
    }

    // ---------------------------------------------------------------- wallet, card, UPI link

    /** NPWA_EPPWSendOTP: a one-time password sent to the customer's mobile for the transfer. */
    private String walletOtp(Backend.Member m, Map<String, String> req) {
        String mobile = field(req, "CMOBNO");
        double amount = parse(field(req, "AMT"));
        if (!mobile.matches("\\d{10}")) {
            return wa("1", "Please enter a valid 10 digit mobile number");
        }
        if (amount <= 0) {
            return wa("1", "Please enter a valid amount");
        }
        if (amount > m.balance) {
            return wa("1", "Insufficient balance. Your balance is " + Backend.money(m.balance));
        }
        Otp o = new Otp();
        o.refNo = "RF" + (++numbers);
        o.mobile = mobile;
        o.amount = amount;
        o.memberId = m.id;
        o.code = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
        otps.add(o);
        Backend.Message sms = new Backend.Message();
        sms.to = mobile;
        sms.text = "OTP " + o.code + " for the wallet transfer of Rs " + Backend.money(amount) + " (ref " + o.refNo + ").";
        backend.sent.add(sms);
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", "OTP sent to " + mobile, "REFNO", o.refNo)));
    }

    /** NPWA_EPPWSendMoney: the transfer the OTP of REFNO was sent for. */
    private String walletSend(Backend.Member m, Map<String, String> req) {
        Otp o = null;
        for (Otp each : otps) {
            if (each.refNo.equals(field(req, "REFNO")) && each.memberId == m.id) {
                o = each;
            }
        }
        if (o == null || o.used) {
            return wa("1", "Invalid reference number. Please request a new OTP");
        }
        if (!o.code.equals(field(req, "OTP"))) {
            return wa("1", "Invalid OTP");
        }
        if (!o.mobile.equals(field(req, "CMOBNO")) || o.amount != parse(field(req, "AMT"))) {
            return wa("1", "The mobile number or amount differs from the OTP request");
        }
        if (o.amount > m.balance) {
            return wa("1", "Insufficient balance. Your balance is " + Backend.money(m.balance));
        }
        o.used = true;
        m.balance -= o.amount;
        Payment p = payment(m, "wallet", o.amount);
        p.mobile = o.mobile;
        p.message = "Rs " + Backend.money(o.amount) + " sent to wallet " + o.mobile;
        p.trnNo = record(m, 71, o.mobile, o.amount, p.message).trnNo;
        return wa("0", p.message + ". Trn No: " + p.trnNo);
    }

    /** NPWA_IPCCBillRequest / NPWA_IPCCBillPayment: a credit card bill, paid from the member's balance. */
    private String cardBill(Backend.Member m, Map<String, String> req, boolean pay) {
        String card = field(req, "CCN");
        double amount = parse(field(req, "AMT"));
        if (!card.matches("\\d{16}")) {
            return wa("1", "Please enter a valid 16 digit card number");
        }
        if (field(req, "CCNM").isEmpty() || !field(req, "CMOBNO").matches("\\d{10}")) {
            return wa("1", "Please enter the card holder name and a 10 digit mobile number");
        }
        if (amount <= 0) {
            return wa("1", "Please enter a valid amount");
        }
        if (amount > m.balance) {
            return wa("1", "Insufficient balance. Your balance is " + Backend.money(m.balance));
        }
        String issuer = card.startsWith("4") ? "VISA" : card.startsWith("5") ? "MasterCard" : card.startsWith("6") ? "RuPay" : "Card";
        if (!pay) {
            return wa("0", issuer + " card ending " + card.substring(12) + " of " + field(req, "CCNM"));
        }
        m.balance -= amount;
        Payment p = payment(m, "card", amount);
        p.card = "XXXXXXXXXXXX" + card.substring(12);
        p.name = field(req, "CCNM");
        p.mobile = field(req, "CMOBNO");
        p.ifsc = issuer; // the card report shows IFSC as the "Card Type"; the card's bank is not known here
        p.bankName = "";
        p.message = "Card bill of Rs " + Backend.money(amount) + " paid for card ending " + card.substring(12);
        p.trnNo = record(m, 72, p.card, amount, p.message).trnNo;
        return wa("0", p.message + ". Trn No: " + p.trnNo);
    }

    /** NPWA_PayTMUPIACT: a UPI payment link for the customer; DISC is what the agent earns on it. */
    private String upiLink(Backend.Member m, Map<String, String> req) {
        if (field(req, "CSNM").isEmpty() || !field(req, "CSMN").matches("\\d{10}")) {
            return wa("1", "Please enter the customer name and a 10 digit mobile number");
        }
        Payment p = payment(m, "upi", parse(backend.value("paytm.discount")));
        p.name = field(req, "CSNM");
        p.mobile = field(req, "CSMN");
        p.email = field(req, "CSEM");
        p.message = "UPI link activated for " + p.name;
        String link = "https://upi.example/pay/" + p.trnNo + "?pn=" + p.name.replace(" ", "%20") + "&mn=" + p.mobile;
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", p.message, "LNK", link)));
    }

    private Payment payment(Backend.Member m, String kind, double amount) {
        Payment p = new Payment();
        p.trnNo = "NP" + (++numbers);
        p.kind = kind;
        p.memberId = m.id;
        p.amount = amount;
        p.rrn = String.valueOf(400000000000L + numbers);
        p.status = "Success";
        p.time = LocalDateTime.now().withNano(0);
        payments.add(p);
        return p;
    }

    /** The member's payments of one kind in the report's dates, status and mobile number. */
    private String paymentReport(Backend.Member m, Map<String, String> req, String kind) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return wa("1", "Please enter a valid date range");
        }
        String mobile = field(req, "CMOBNO");
        List<Object> records = new ArrayList<>();
        List<Payment> mine = new ArrayList<>(payments);
        Collections.reverse(mine);
        for (Payment p : mine) {
            LocalDate day = p.time.toLocalDate();
            if (p.memberId == m.id && p.kind.equals(kind) && statusMatches(req, p.status) && !day.isBefore(from)
                    && !day.isAfter(to) && (mobile.isEmpty() || mobile.equals(p.mobile))) {
                String time = Backend.SHOWN_TIME.format(p.time);
                if (kind.equals("wallet")) {
                    records.add(obj("TRNID", p.trnNo, "TRNDATE", time, "CMOBNO", p.mobile, "AMT", Backend.money(p.amount),
                            "BRNO", p.rrn, "STATUS", p.status, "STATUSMSG", p.message));
                } else if (kind.equals("card")) {
                    records.add(obj("TRNID", p.trnNo, "TRNDATE", time, "CMOBNO", p.mobile, "CCN", p.card,
                            "AMT", Backend.money(p.amount), "IFSC", p.ifsc, "BRNO", p.rrn, "BKNM", p.bankName,
                            "STATUS", p.status, "STATUSMSG", p.message));
                } else {
                    records.add(obj("TRNID", p.trnNo, "TRNDATE", time, "CNM", p.name, "CMOBNO", p.mobile,
                            "CEML", p.email, "DISC", Backend.money(p.amount), "STATUS", p.status));
                }
            }
        }
        return records(records, "No transaction found");
    }

    // ---------------------------------------------------------------- AEPS

    private Agent agent(Backend.Member m) {
        for (Agent a : agents) {
            if (a.memberId == m.id) {
                return a;
            }
        }
        return null;
    }

    /** NPWA_AEPSAgent2FAStatus: 0 authenticated today, 1 not registered, 2 authentication due. */
    private String twoFactorStatus(Backend.Member m) {
        Agent a = agent(m);
        if (a == null) {
            return wa("1", "AEPS service is not activated for your account");
        }
        int status = !a.registered ? 1 : LocalDate.now().equals(a.authenticated) ? 0 : 2;
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", "Agent 2FA status", "TFAS", status,
                "AANO", a.aadhaar, "AMNO", m.mobile)));
    }

    /** An AEPS1Service.ashx request (Method in the query and the CData fields). */
    private String aeps(Map<String, String> req) {
        String method = field(req, "Method");
        if (method.equals("1")) {
            List<Object> banks = new ArrayList<>();
            for (Map.Entry<Integer, String> e : backend.list("aepsbank").entrySet()) {
                banks.add(obj("IIN", e.getKey(), "BankName", e.getValue()));
            }
            return Json.write(banks);
        }
        if (method.equals("101")) {
            List<Object> banks = new ArrayList<>();
            for (Map.Entry<Integer, String> e : backend.list("aepssettlebank").entrySet()) {
                banks.add(obj("BankID", e.getKey(), "BankName", e.getValue()));
            }
            return Json.write(banks);
        }
        NpSession s = session(field(req, "SSNID"), field(req, "ASKEY"));
        if (s == null) {
            return result(null, "Your session has expired. Please open the service again.");
        }
        Backend.Member m = backend.memberById(s.memberId);
        Agent a = agent(m);
        if (a == null) {
            return result(null, "AEPS service is not activated for your account");
        }
        switch (method) {
            case "10":
            case "11":
                return agentAuth(m, a, method, req);
            case "12":
                return agentCapture(a, req);
            case "2":
            case "3":
            case "4":
            case "5":
                return aepsTransaction(m, a, method, req);
            case "8":
            case "9":
                return settle(m, a, method, req);
            case "7":
                return addAgentBank(m, req);
            default:
                return result(null, "Unknown method " + method);
        }
    }

    /** A fingerprint capture (RDCI, the PID data XML as the app escaped it) the service accepts. */
    private static boolean captured(Map<String, String> req) {
        String pid = field(req, "RDCI").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        return PID.matcher(pid).matches();
    }

    /** Methods 10 (2FA registration) and 11 (daily 2FA authentication) of the agent by fingerprint. */
    private String agentAuth(Backend.Member m, Agent a, String method, Map<String, String> req) {
        if (!field(req, "UID").equals(a.aadhaar) || !field(req, "CNO").equals(m.mobile)) {
            return result(null, "The Aadhaar or mobile number is not the agent's registered one");
        }
        if (!captured(req)) {
            return result(null, "Fingerprint capture is not valid. Please capture again");
        }
        if (method.equals("10")) {
            a.registered = true;
            return result("Agent 2FA registration successful", null);
        }
        if (!a.registered) {
            return result(null, "Agent 2FA registration is pending");
        }
        a.authenticated = LocalDate.now();
        return result("Agent 2FA authentication successful", null);
    }

    /** Method 12: the agent's fingerprint that a cash withdrawal starts with; its TrnID goes with the withdrawal. */
    private String agentCapture(Agent a, Map<String, String> req) {
        if (!LocalDate.now().equals(a.authenticated)) {
            return result(null, "Agent 2FA authentication is pending");
        }
        if (!captured(req)) {
            return result(null, "Agent fingerprint capture is not valid. Please capture again");
        }
        a.pendingAuth = "AA" + (++numbers);
        return result("Agent fingerprint verified. Do you want to continue the cash withdrawal?", null, "TrnID", a.pendingAuth);
    }

    /** Methods 2 (cash withdrawal), 3 (balance enquiry), 4 (mini statement) and 5 (Aadhaar Pay). */
    private String aepsTransaction(Backend.Member m, Agent a, String method, Map<String, String> req) {
        if (!LocalDate.now().equals(a.authenticated)) {
            return result(null, "Agent 2FA authentication is pending");
        }
        if (method.equals("2") && (a.pendingAuth.isEmpty() || !a.pendingAuth.equals(field(req, "TXID")))) {
            return result(null, "Agent fingerprint verification not found. Please capture the agent fingerprint again");
        }
        if (!captured(req)) {
            return result(null, "Customer fingerprint capture is not valid. Please capture again");
        }
        Customer c = null;
        for (Customer each : customers) {
            if (each.aadhaar.equals(field(req, "UID")) && each.iin == (long) parse(field(req, "BIN"))) {
                c = each;
            }
        }
        String bank = backend.value("aepsbank." + field(req, "BIN"));
        if (c == null) {
            return result(null, "No account of this Aadhaar number is linked at " + (bank.isEmpty() ? "the bank" : bank));
        }
        double amount = method.equals("2") || method.equals("5") ? parse(field(req, "AMT")) : 0;
        if ((method.equals("2") || method.equals("5")) && amount <= 0) {
            return result(null, "Please enter a valid amount");
        }
        if (amount > c.balance) {
            return result(null, "Insufficient funds in the customer's account");
        }
        if (method.equals("2")) {
            a.pendingAuth = "";
        }
        c.balance -= amount;
        a.balance += amount;
        AepsTrn t = new AepsTrn();
        t.trnNo = "AE" + (++numbers);
        t.type = method;
        t.aadhaar = c.aadhaar;
        t.mobile = field(req, "CNO");
        t.bankName = bank;
        t.rrn = String.valueOf(500000000000L + numbers);
        t.status = "Success";
        t.memberId = m.id;
        t.amount = amount;
        t.balanceAfter = c.balance;
        t.fee = number(backend.value("aeps.ccf." + method));
        t.time = LocalDateTime.now().withNano(0);
        aeps.add(t);
        String balance = "Account balance Rs " + Backend.money(c.balance);
        switch (method) {
            case "2":
                return result("Cash withdrawal of Rs " + Backend.money(amount) + " successful. " + balance, null, "TrnID", t.trnNo);
            case "5":
                return result("Aadhaar Pay of Rs " + Backend.money(amount) + " successful. " + balance, null, "TrnID", t.trnNo);
            case "3":
                return result("Balance enquiry successful. " + balance, null, "TrnID", t.trnNo);
            default:
                StringBuilder html = new StringBuilder("<table><tr><th>Date</th><th>Type</th><th>Amount</th></tr>");
                for (int i = aeps.size() - 1; i >= 0; i--) {
                    AepsTrn past = aeps.get(i);
                    if (past.aadhaar.equals(c.aadhaar) && past.amount > 0) {
                        html.append("<tr><td>").append(Backend.SHOWN_TIME.format(past.time)).append("</td><td>")
                                .append(AEPS_TYPE[Integer.parseInt(past.type)]).append("</td><td>")
                                .append(Backend.money(past.amount)).append(" Dr</td></tr>");
                    }
                }
                html.append("<tr><td colspan=\"3\">").append(balance).append("</td></tr></table>");
                return result(html.toString(), null, "TrnID", t.trnNo);
        }
    }

    /** NPWA_AEPSTrnRecData: the receipt of one of the member's AEPS transactions. */
    private String aepsReceipt(Backend.Member m, Map<String, String> req) {
        for (AepsTrn t : aeps) {
            if (t.memberId == m.id && t.trnNo.equals(field(req, "TID"))) {
                return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", aepsRecord(m, t))));
            }
        }
        return wa("1", "Transaction " + field(req, "TID") + " not found");
    }

    private Map<String, Object> aepsRecord(Backend.Member m, AepsTrn t) {
        return obj("TRNID", t.trnNo, "TRNDATE", Backend.SHOWN_TIME.format(t.time), "TRNTYP", AEPS_TYPE[Integer.parseInt(t.type)],
                "UIDVID", "XXXXXXXX" + t.aadhaar.substring(8), "CMOBNO", t.mobile, "BKNM", t.bankName,
                "AMT", Backend.money(t.amount), "BRNO", t.rrn, "STATUS", t.status, "FRNM", m.firm, "CCF", String.valueOf(t.fee),
                "ABL", Backend.money(t.balanceAfter), "ARNO", "AR" + t.trnNo.substring(2));
    }

    /** NPWA_AEPSTransactionRep: the member's AEPS transactions of a type (TT; "AadharPay") in the dates. */
    private String aepsReport(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return wa("1", "Please enter a valid date range");
        }
        String type = field(req, "TT").equalsIgnoreCase("AadharPay") ? "5" : field(req, "TT");
        String uid = field(req, "UIDVID");
        List<Object> records = new ArrayList<>();
        for (int i = aeps.size() - 1; i >= 0; i--) {
            AepsTrn t = aeps.get(i);
            LocalDate day = t.time.toLocalDate();
            boolean typeMatches = type.equals("0") || type.isEmpty() ? !t.type.equals("5") : t.type.equals(type);
            if (t.memberId == m.id && typeMatches && statusMatches(req, t.status) && !day.isBefore(from) && !day.isAfter(to)
                    && (uid.isEmpty() || t.aadhaar.equals(uid) || t.aadhaar.endsWith(uid))) {
                records.add(aepsRecord(m, t));
            }
        }
        return records(records, "No transaction found");
    }

    // ---------------------------------------------------------------- agent profile and KYC

    private String agentInfo(Backend.Member m) {
        Agent a = agent(m);
        if (a == null) {
            return wa("1", "You are not registered as an agent of the service");
        }
        return Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", obj("FRNM", m.firm, "AGTCD", Backend.memberCode(m),
                "AGTNM", a.name, "MOBNO", m.mobile, "ADD", a.address, "STTID", a.stateIndex, "CITY", a.city,
                "PINCD", a.pincode, "PANNO", a.pan, "ADRNO", a.aadhaar, "STATUS", "Active", "KYCST", a.kycStatus,
                "KYCSTMSG", a.kycMessage))));
    }

    /** NPWA_UpdateAgentInfo: the agent's details; with all four document images its KYC is submitted. */
    private String updateAgentInfo(Backend.Member m, Map<String, String> req) {
        Agent a = agent(m);
        if (a == null) {
            return wa("1", "You are not registered as an agent of the service");
        }
        if (a.kycStatus.equals("1")) {
            return wa("1", "Your KYC is approved; the details cannot be changed");
        }
        if (field(req, "AGTNM").isEmpty() || field(req, "ADD").isEmpty()) {
            return wa("1", "Please enter the agent name and address");
        }
        if (!field(req, "PANNO").toUpperCase(Locale.ROOT).matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return wa("1", "Please enter a valid PAN number");
        }
        if (!field(req, "ADRNO").matches("\\d{12}") || !field(req, "PINCD").matches("\\d{6}")) {
            return wa("1", "Please enter a valid 12 digit Aadhaar number and 6 digit pincode");
        }
        a.name = field(req, "AGTNM");
        a.address = field(req, "ADD");
        a.stateIndex = field(req, "STTID");
        a.pan = field(req, "PANNO").toUpperCase(Locale.ROOT);
        a.aadhaar = field(req, "ADRNO");
        a.pincode = field(req, "PINCD");
        boolean documents = !field(req, "PANIF").isEmpty() && !field(req, "ADRFRTIF").isEmpty()
                && !field(req, "ADRBCKIF").isEmpty() && !field(req, "SHPIF").isEmpty();
        if (documents) {
            a.kycMessage = "KYC documents submitted on " + Backend.SHOWN_TIME.format(LocalDateTime.now().withNano(0)) + ", under review";
        }
        return wa("0", "Profile updated" + (documents ? ". KYC documents submitted for review" : ""));
    }

    // ---------------------------------------------------------------- settlements and agent banks

    private String agentBankList(Backend.Member m) {
        List<Object> records = new ArrayList<>();
        for (AgentBank b : agentBanks) {
            if (b.memberId == m.id) {
                records.add(obj("BKID", b.id, "BKNM", backend.value("aepssettlebank." + b.bankId) + " - " + b.accountNo));
            }
        }
        return records(records, "No bank account added");
    }

    /** Method 7: a bank account (BKID of the Method 101 list, ACNO, IFSC) for the agent's settlements. */
    private String addAgentBank(Backend.Member m, Map<String, String> req) {
        String bank = backend.value("aepssettlebank." + field(req, "BKID"));
        String accountNo = field(req, "ACNO");
        String ifsc = field(req, "IFSC").toUpperCase(Locale.ROOT);
        if (bank.isEmpty()) {
            return result(null, "Please select a bank");
        }
        if (!accountNo.matches("\\d{9,18}")) {
            return result(null, "Please enter a valid account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return result(null, "Please enter a valid IFSC code");
        }
        for (AgentBank b : agentBanks) {
            if (b.memberId == m.id && b.accountNo.equals(accountNo)) {
                return result(null, "Account " + accountNo + " is already added");
            }
        }
        AgentBank b = new AgentBank();
        b.id = agentBanks.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        b.memberId = m.id;
        b.bankId = number(field(req, "BKID"));
        b.accountNo = accountNo;
        b.ifsc = ifsc;
        agentBanks.add(b);
        return result("Bank account " + accountNo + " at " + bank + " added", null);
    }

    /** Methods 8 (the charge of a settlement, for confirmation) and 9 (the settlement) of the AEPS balance. */
    private String settle(Backend.Member m, Agent a, String method, Map<String, String> req) {
        AgentBank bank = null;
        for (AgentBank b : agentBanks) {
            if (b.memberId == m.id && b.id == number(field(req, "BKID"))) {
                bank = b;
            }
        }
        if (bank == null) {
            return result(null, "Please select one of your bank accounts");
        }
        double amount = parse(field(req, "SAMT"));
        String charge = backend.value("aeps.charge." + field(req, "TRMD"));
        if (charge.isEmpty()) {
            return result(null, "Please select the payment mode");
        }
        if (amount <= 0) {
            return result(null, "Please enter a valid amount");
        }
        if (amount + parse(charge) > a.balance) {
            return result(null, "Insufficient AEPS balance. Your AEPS balance is " + Backend.money(a.balance));
        }
        if (method.equals("8")) {
            return result(charge, null);
        }
        a.balance -= amount + parse(charge);
        Settlement st = new Settlement();
        st.id = "ST" + (++numbers);
        st.memberId = m.id;
        st.accountNo = bank.accountNo;
        st.bankName = backend.value("aepssettlebank." + bank.bankId);
        st.ifsc = bank.ifsc;
        st.rrn = String.valueOf(600000000000L + numbers);
        st.mode = field(req, "TRMD").equals("1") ? "IMPS" : "NEFT";
        st.status = "Success";
        st.amount = amount;
        st.charge = parse(charge);
        st.time = LocalDateTime.now().withNano(0);
        settlements.add(st);
        return result("Rs " + Backend.money(amount) + " settled to account " + bank.accountNo + ". Ref " + st.rrn, null);
    }

    private String settlementReport(Backend.Member m, Map<String, String> req) {
        LocalDate from = Backend.date(field(req, "FDT"));
        LocalDate to = Backend.date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return wa("1", "Please enter a valid date range");
        }
        List<Object> records = new ArrayList<>();
        for (int i = settlements.size() - 1; i >= 0; i--) {
            Settlement st = settlements.get(i);
            LocalDate day = st.time.toLocalDate();
            if (st.memberId == m.id && statusMatches(req, st.status) && !day.isBefore(from) && !day.isAfter(to)) {
                records.add(obj("STLID", st.id, "TRNDATE", Backend.SHOWN_TIME.format(st.time), "ACNO", st.accountNo,
                        "AMT", Backend.money(st.amount), "BKNM", st.bankName, "STATUS", st.status,
                        "STATUSMSG", "Settled by " + st.mode, "TRNMODE", st.mode, "CHG", Backend.money(st.charge),
                        "IFSC", st.ifsc, "BRNO", st.rrn));
            }
        }
        return records(records, "No settlement found");
    }

    // ---------------------------------------------------------------- helpers

    /** Whether the status matches the report's ST (0 or empty: all, 1 Success, 2 Pending, 3 Failed). */
    private static boolean statusMatches(Map<String, String> req, String status) {
        int st = number(field(req, "ST"));
        return st <= 0 || st >= STATUS.length || STATUS[st].equalsIgnoreCase(status);
    }

    /** An AEPS1Service.ashx answer: Success or Error (the other null), and more fields. */
    private static String result(String success, String error, Object... more) {
        Map<String, Object> answer = obj("Success", success == null ? "\u0000" : success, "Error", error == null ? "\u0000" : error);
        answer.putAll(obj(more));
        return Json.write(answer).replace("\"\\u0000\"", "null");
    }

    static String wa(String code, String message) {
        return Json.write(obj("WARESP", obj("STCODE", code, "STMSG", message)));
    }

    /** STCODE "0" with the records as STMSG, or STCODE "1" with the message when there are none. */
    private static String records(List<Object> records, String noneMessage) {
        return records.isEmpty() ? wa("1", noneMessage) : Json.write(obj("WARESP", obj("STCODE", "0", "STMSG", records)));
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

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
