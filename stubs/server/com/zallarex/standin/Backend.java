// Part of the backend stand-in (see BackendStandIn): its in-memory state, seeded from
// seed.properties, and one method per operation, each computing its answer from the request and
// that state.
package com.zallarex.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static com.zallarex.standin.Json.obj;

public final class Backend {

    /** A member (agent) account. */
    public static final class Member {
        public String userId, password, mobile, smsPassword, firstName, lastName, firm, email, city, address;
        public String memberType, rights, deviceId = "", model = "";
        /** Aadhaar, PAN and pincode, as seeded or last sent by EditMyProfile. */
        public String aadhaar, pan, pincode;
        public int id, stateId, parentId;
        public double balance, discount;
        public boolean loggedIn;
        public long loginLogId;
    }

    /** A service (operator) the members can sell. */
    public static final class Service {
        public int id, ub;
        public String name, smsCode, type, mode, operatorId, link;
        public double discountPercent;
    }

    /** A recorded transaction (recharge or bill payment) of a member. */
    public static final class Transaction {
        public String trnNo, customerNo, status, message;
        public int memberId, serviceId;
        public double amount;
        public LocalDateTime time;
    }

    /** A complaint a member registered, with the support team's reply. */
    public static final class Complaint {
        public String number, trnNo, type, status, remarks, reply;
        public int memberId;
        public LocalDateTime time;
    }

    /** A notification shown to one member, or to all (memberId 0). */
    public static final class Notice {
        public int id, memberId;
        public String text;
        public LocalDateTime time;
    }

    /** A call-back request a member made from the drawer. */
    public static final class CallRequest {
        public String number, mobile, status;
        public int memberId;
        public LocalDateTime time;
    }

    /** A message the server sent (an SMS to a mobile number or a mail to an address). */
    public static final class Message {
        public String to, text;
    }

    static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter[] REQUEST_DATES = {
            DateTimeFormatter.ofPattern("d/M/uuuu", Locale.ENGLISH),
            DateTimeFormatter.ofPattern("d-M-uuuu", Locale.ENGLISH),
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("d-MMM-uuuu").toFormatter(Locale.ENGLISH),
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("d MMM uuuu").toFormatter(Locale.ENGLISH),
            DateTimeFormatter.ofPattern("uuuu-M-d", Locale.ENGLISH)};
    /** A transaction number named in a complaint: "Trn No.: X" as DetailDialog writes it, or a TR number. */
    private static final Pattern NAMED_TRN = Pattern.compile("Trn No\\.?\\s*:\\s*(\\S+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TRN_NO = Pattern.compile("\\bTR\\d+\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern AGE = Pattern.compile("(\\d+)\\s*([dhm])");
    private static final int[] LOGO_COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B};

    public final List<Member> members = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<CallRequest> callRequests = new ArrayList<>();
    public final List<Message> sent = new ArrayList<>();
    public final Properties seed = new Properties();
    private final SecureRandom random = new SecureRandom();
    private long loginLogIds = 5000;

    /** The areas whose operations live in classes of their own, each with an optional seed file. */
    static final String[] AREAS = {"RechargeArea", "MoneyArea", "TransferArea", "ReportArea", "ShopArea", "NpArea"};
    final List<Area> areas = new ArrayList<>();

    static Backend seeded() throws IOException {
        Backend backend = new Backend();
        try (InputStream in = Backend.class.getResourceAsStream("seed.properties")) {
            backend.seed.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String area : AREAS) {
            try (InputStream in = Backend.class.getResourceAsStream("seed-" + area.toLowerCase() + ".properties")) {
                if (in != null) backend.seed.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            try {
                backend.areas.add((Area) Class.forName("com.zallarex.standin." + area).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException absent) {
                // not written yet
            }
        }
        for (int i = 1; backend.seed.containsKey("member." + i + ".userid"); i++) {
            Member m = new Member();
            m.id = i;
            m.userId = backend.value("member." + i + ".userid");
            m.password = backend.value("member." + i + ".password");
            m.mobile = backend.value("member." + i + ".mobile");
            m.smsPassword = backend.value("member." + i + ".smspwd");
            m.firstName = backend.value("member." + i + ".firstname");
            m.lastName = backend.value("member." + i + ".lastname");
            m.firm = backend.value("member." + i + ".firm");
            m.email = backend.value("member." + i + ".email");
            m.city = backend.value("member." + i + ".city");
            m.address = backend.value("member." + i + ".address");
            m.stateId = Integer.parseInt(backend.value("member." + i + ".stateid"));
            m.memberType = backend.value("member." + i + ".membertype");
            m.balance = Double.parseDouble(backend.value("member." + i + ".balance"));
            m.discount = Double.parseDouble(backend.value("member." + i + ".discount"));
            m.aadhaar = backend.value("member." + i + ".aadhaar");
            m.pan = backend.value("member." + i + ".pan");
            m.pincode = backend.value("member." + i + ".pincode");
            m.rights = backend.seed.getProperty("member." + i + ".rights", backend.value("rights." + m.memberType));
            backend.members.add(m);
        }
        for (int i = 1; i <= backend.members.size(); i++) {
            Member parent = backend.memberByUserId(backend.value("member." + i + ".parent"));
            backend.members.get(i - 1).parentId = parent == null ? 0 : parent.id;
        }
        backend.seedLists();
        return backend;
    }

    private void seedLists() {
        for (Map.Entry<Integer, String> e : list("service").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            Service s = new Service();
            s.id = e.getKey();
            s.name = f[0];
            s.smsCode = f[1];
            s.type = f[2];
            s.mode = f[3];
            s.operatorId = f[4];
            s.link = f[5];
            s.ub = Integer.parseInt(f[6]);
            s.discountPercent = Double.parseDouble(f[7]);
            services.add(s);
        }
        for (String entry : list("trn").values()) {
            String[] f = entry.split("\\|", -1);
            Transaction t = new Transaction();
            t.trnNo = f[0];
            t.memberId = memberByUserId(f[1]).id;
            t.serviceId = Integer.parseInt(f[2]);
            t.customerNo = f[3];
            t.amount = Double.parseDouble(f[4]);
            t.status = f[5];
            t.time = seedTime(f[6]);
            t.message = f[7];
            transactions.add(t);
        }
        for (String entry : list("complaint").values()) {
            String[] f = entry.split("\\|", -1);
            Complaint c = new Complaint();
            c.number = "CMP" + (1001 + complaints.size());
            c.memberId = memberByUserId(f[0]).id;
            c.trnNo = f[1];
            c.type = f[2];
            c.time = seedTime(f[3]);
            c.status = f[4];
            c.remarks = f[5];
            c.reply = f[6];
            complaints.add(c);
        }
        for (String entry : list("notice").values()) {
            String[] f = entry.split("\\|", -1);
            notify(f[0].equals("*") ? 0 : memberByUserId(f[0]).id, f[2]).time = seedTime(f[1]);
        }
    }

    String value(String key) {
        return seed.getProperty(key, "").trim();
    }

    /** The seed entries "<name>.<number>=...", by number. */
    TreeMap<Integer, String> list(String name) {
        TreeMap<Integer, String> entries = new TreeMap<>();
        for (String key : seed.stringPropertyNames()) {
            String rest = key.substring(key.indexOf('.') + 1);
            if (key.startsWith(name + ".") && rest.matches("\\d+")) {
                entries.put(Integer.valueOf(rest), value(key));
            }
        }
        return entries;
    }

    /** An age of the seed ("2d 5h", "40m": days, hours, minutes ago) as a time before now. */
    static LocalDateTime seedTime(String age) {
        LocalDateTime time = LocalDateTime.now().withNano(0);
        Matcher part = AGE.matcher(age);
        while (part.find()) {
            long amount = Long.parseLong(part.group(1));
            if (part.group(2).equals("d")) {
                time = time.minusDays(amount);
            } else if (part.group(2).equals("h")) {
                time = time.minusHours(amount);
            } else {
                time = time.minusMinutes(amount);
            }
        }
        return time;
    }

    /** The JSON answer to one request. */
    String answer(String path, String operation, Map<String, String> req) {
        for (Area area : areas) {
            String answer = area.answer(this, path, operation, req);
            if (answer != null) return answer;
        }
        switch (operation) {
            case "DoLogin":
                return login(req);
            case "MemberSignup":
                return signup(req);
            case "ForgotPassword":
                return forgotPassword(req);
            case "GetStateList":
                return stateList();
            default:
                break;
        }
        Member m = caller(req);
        if (m == null) {
            return reply("1", "Invalid mobile number or SMS password");
        }
        switch (operation) {
            case "GetBalance":
                return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG",
                        obj("BALANCE", money(m.balance), "DISCOUNT", money(m.discount), "OS", outstanding(m)))));
            case "MapDeviceID":
                return mapDeviceId(m, req);
            case "DoLogout":
                return logout(m);
            case "GetNewsList":
                return newsList();
            case "GetServiceList":
                return serviceList();
            case "GetMemberList":
                return memberList(m);
            case "GetPatternList":
                return patternList();
            case "GetGroupList":
                return groupList(m);
            case "GetPaymentMode":
                return paymentModes();
            case "GetClickToCallCounter":
                return clickToCallCounter(m);
            case "ClickToCallRequest":
                return clickToCallRequest(m);
            case "GetLastRecharge":
                return lastRecharge(m);
            case "GetServiceLogo":
                return serviceLogo(req);
            case "GetTransactionStatus":
                return transactionStatus(m, req);
            case "ComplaintRegister":
                return registerComplaint(m, req);
            case "GetComplaintStatus":
                return complaintStatus(m, req);
            case "GetNotificationList":
                return notificationList(m);
            case "ChangePassword":
                return changePassword(m, req);
            case "ChangeSMSPin":
                return changeSmsPin(m, req);
            case "ChangeMobileNo":
                return changeMobileNo(m, req);
            default:
                return reply("1", "Unknown operation " + operation);
        }
    }

    /** The member whose mobile number and SMS password the request carries, or null. */
    Member caller(Map<String, String> req) {
        for (Member m : members) {
            if (m.mobile.equals(req.get("MOBILENO")) && m.smsPassword.equals(req.get("SMSPWD"))) {
                return m;
            }
        }
        return null;
    }

    Member memberByUserId(String userId) {
        for (Member m : members) {
            if (m.userId.equalsIgnoreCase(userId)) {
                return m;
            }
        }
        return null;
    }

    Member memberByMobile(String mobile) {
        for (Member m : members) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    Member memberById(int id) {
        for (Member m : members) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    Service service(int id) {
        for (Service s : services) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** The member's transaction with that number, or null. */
    Transaction transaction(Member m, String trnNo) {
        for (Transaction t : transactions) {
            if (t.memberId == m.id && t.trnNo.equalsIgnoreCase(trnNo)) {
                return t;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- log in and account

    private String login(Map<String, String> req) {
        for (Member m : members) {
            if (m.userId.equalsIgnoreCase(field(req, "USERID")) && m.password.equals(req.get("PWD"))) {
                m.loggedIn = true;
                m.loginLogId = ++loginLogIds;
                m.model = field(req, "MODEL");
                Member parent = memberById(m.parentId);
                Map<String, Object> answer = obj("STCODE", "0", "STMSG", "Login successful",
                        "MRIGHTS", m.rights, "BAL", money(m.balance), "MEMBERCODE", memberCode(m),
                        "FNAME", m.firstName, "LNAME", m.lastName, "BDATE", "", "COMM", money(m.discount),
                        "CITY", m.city, "EMAIL", m.email, "PATTERN", setting(m, "pattern", "1"), "FIRM", m.firm, "ADD", m.address,
                        "MOBNO", m.mobile, "SMSPWD", m.smsPassword, "SMSTO", value("support.number"),
                        "MEMBERTYPE", m.memberType, "MEMBERID", String.valueOf(m.id), "LOGINLOGID", String.valueOf(m.loginLogId),
                        "SMSPINREQ", true, "CUNO", value("support.number"), "CUEMAIL", value("support.email"),
                        "CUSITE", value("support.site"), "CUADD1", value("support.address1"), "CUADD2", value("support.address2"),
                        "CUADD3", value("support.address3"), "CUCITY", value("support.city"), "CUSTATE", value("support.state"),
                        "PARENTID", String.valueOf(m.parentId), "PARENTFIRM", parent == null ? "" : parent.firm,
                        "RTLEVEL", value("rtlevel"), "CWT", "0", "CTI", "0",
                        "VER", value("app.version"), "MVER", value("app.minversion"), "PATH", value("app.updateurl"),
                        "PGS", setting(m, "pgs", "0"), "OS", outstanding(m), "AN", m.aadhaar, "PCN", m.pan,
                        "STID", m.stateId, "PC", m.pincode, "WT", number(setting(m, "wt", "1")),
                        "CHN", number(setting(m, "chn", "1")), "CTCS", number(setting(m, "ctcs", "1")));
                if (!m.deviceId.isEmpty()) {
                    answer.put("DEVID", m.deviceId);
                }
                return Json.write(obj("MRRESP", answer));
            }
        }
        return reply("1", "Invalid User ID or Password");
    }

    /** MemberSignup: a new member with a generated user id, password and SMS PIN. */
    private String signup(Map<String, String> req) {
        String mobile = field(req, "MOBILE");
        String type = field(req, "MTYPE");
        String refMobile = field(req, "REFMOB");
        if (field(req, "FIRM").isEmpty() || field(req, "FNAME").isEmpty()) {
            return reply("1", "Please enter the firm name and first name");
        }
        if (!mobile.matches("\\d{10}")) {
            return reply("1", "Please enter a valid 10 digit mobile number");
        }
        if (memberByMobile(mobile) != null) {
            return reply("1", "Mobile number " + mobile + " is already registered");
        }
        if (value("rights." + type).isEmpty()) {
            return reply("1", "Invalid member type");
        }
        Member parent = refMobile.isEmpty() ? null : memberByMobile(refMobile);
        if (!refMobile.isEmpty() && parent == null) {
            return reply("1", "Reference mobile number " + refMobile + " is not registered");
        }
        Member m = new Member();
        for (Member other : members) {
            m.id = Math.max(m.id, other.id);
        }
        m.id++;
        m.userId = (Integer.parseInt(type) >= Integer.parseInt(value("rtlevel")) ? "RT" : "DT") + (1000 + m.id);
        m.password = randomText(6, "abcdefghjkmnpqrstuvwxyz23456789");
        m.smsPassword = randomText(4, "0123456789");
        m.mobile = mobile;
        m.firstName = field(req, "FNAME");
        m.lastName = field(req, "LNAME");
        m.firm = field(req, "FIRM");
        m.email = field(req, "EMAIL");
        m.city = field(req, "CITY");
        m.address = field(req, "ADDRESS");
        m.stateId = number(field(req, "STATEID"));
        m.memberType = type;
        m.rights = value("rights." + type);
        m.parentId = parent == null ? 0 : parent.id;
        m.aadhaar = m.pan = m.pincode = "";
        members.add(m);
        String credentials = "Your User ID is " + m.userId + ", password " + m.password + " and SMS PIN " + m.smsPassword + ".";
        send(m.mobile, credentials);
        if (!m.email.isEmpty()) {
            send(m.email, credentials);
        }
        return reply("0", "Registration successful. " + credentials + " Please log in.");
    }

    /** ForgotPassword: sends the password of the member with that mobile number and SMS PIN. */
    private String forgotPassword(Map<String, String> req) {
        Member m = caller(req);
        String email = field(req, "EMAIL");
        if (m == null) {
            return reply("1", "Mobile number or SMS PIN is not registered");
        }
        if (!email.isEmpty() && !email.equalsIgnoreCase(m.email)) {
            return reply("1", "E-mail ID " + email + " is not the registered one");
        }
        String text = "Your password is " + m.password + " (User ID " + m.userId + ").";
        send(m.mobile, text);
        if (!email.isEmpty()) {
            send(m.email, text);
        }
        return reply("0", "Your password has been sent to your registered mobile number" + (email.isEmpty() ? "." : " and e-mail ID."));
    }

    private String mapDeviceId(Member m, Map<String, String> req) {
        String deviceId = field(req, "DEVID");
        if (deviceId.isEmpty()) {
            return reply("1", "Device ID is missing");
        }
        m.deviceId = deviceId;
        return reply("0", "Device mapped successfully");
    }

    private String logout(Member m) {
        m.loggedIn = false;
        return reply("0", "Logout successful");
    }

    private String changePassword(Member m, Map<String, String> req) {
        String newPassword = field(req, "NEWPWD");
        if (!m.password.equals(field(req, "OLDPWD"))) {
            return reply("1", "Old password is incorrect");
        }
        if (newPassword.isEmpty() || newPassword.equals(m.password)) {
            return reply("1", "Please enter a new password different from the old one");
        }
        m.password = newPassword;
        notify(m.id, "Your password was changed.");
        return reply("0", "Password changed successfully");
    }

    private String changeSmsPin(Member m, Map<String, String> req) {
        String newPin = field(req, "NEWPIN");
        if (!m.smsPassword.equals(field(req, "OLDPIN"))) {
            return reply("1", "Old SMS PIN is incorrect");
        }
        if (!newPin.matches("\\d{4}")) {
            return reply("1", "The SMS PIN must be 4 digits");
        }
        m.smsPassword = newPin;
        notify(m.id, "Your SMS PIN was changed.");
        return reply("0", "SMS PIN changed successfully");
    }

    private String changeMobileNo(Member m, Map<String, String> req) {
        String newMobile = field(req, "NEWMOBILE");
        if (!m.password.equals(field(req, "PWD"))) {
            return reply("1", "Password is incorrect");
        }
        if (!newMobile.matches("\\d{10}")) {
            return reply("1", "Please enter a valid 10 digit mobile number");
        }
        Member holder = memberByMobile(newMobile);
        if (holder != null) {
            return reply("1", holder == m ? "This is already your mobile number" : "Mobile number " + newMobile + " is already registered");
        }
        String oldMobile = m.mobile;
        m.mobile = newMobile;
        notify(m.id, "Your mobile number was changed from " + oldMobile + " to " + newMobile + ".");
        return reply("0", "Mobile number changed to " + newMobile + " successfully");
    }

    // ---------------------------------------------------------------- lists

    private String newsList() {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : list("news").entrySet()) {
            records.add(obj("NEWSID", String.valueOf(e.getKey()), "NEWS", e.getValue()));
        }
        return records(records, "No news available");
    }

    private String serviceList() {
        List<Object> records = new ArrayList<>();
        for (Service s : services) {
            records.add(obj("SERVICEID", String.valueOf(s.id), "SERVICENAME", s.name, "SMSCODE", s.smsCode,
                    "SERVICETYPE", s.type, "SERVICEMODE", s.mode, "OPERATORID", s.operatorId, "LINK", s.link, "UB", s.ub));
        }
        return records(records, "No service available");
    }

    /** The caller's own members (those whose parent it is). */
    private String memberList(Member m) {
        List<Object> records = new ArrayList<>();
        for (Member child : members) {
            if (child.parentId == m.id) {
                records.add(obj("FIRMNAME", child.firm, "MEMBERNAME", (child.firstName + " " + child.lastName).trim(),
                        "MOBILENO", child.mobile, "COMMISSION", money(child.discount), "BALANCE", money(child.balance),
                        "MEMBERID", String.valueOf(child.id), "MEMBERCODE", memberCode(child), "DMRBAL", "0.00"));
            }
        }
        return records(records, "No member found");
    }

    private String patternList() {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : list("pattern").entrySet()) {
            records.add(obj("PATTERNID", String.valueOf(e.getKey()), "PATTERNNAME", e.getValue()));
        }
        return records(records, "No pattern found");
    }

    /** The caller's own member groups. */
    private String groupList(Member m) {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : list("group").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            if (m.userId.equalsIgnoreCase(f[0])) {
                records.add(obj("GROUPID", String.valueOf(e.getKey()), "GROUPNAME", f[1]));
            }
        }
        return records(records, "No group found");
    }

    private String paymentModes() {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : list("paymentmode").entrySet()) {
            records.add(obj("ID", String.valueOf(e.getKey()), "NAME", e.getValue()));
        }
        return records(records, "No payment mode found");
    }

    /** States are public: answered before log in too (the sign-up form needs them). */
    private String stateList() {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : list("state").entrySet()) {
            records.add(obj("STID", e.getKey(), "STNM", e.getValue()));
        }
        return records(records, "No state found");
    }

    private String notificationList(Member m) {
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices) {
            if (n.memberId == 0 || n.memberId == m.id) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparing((Notice n) -> n.time).thenComparing(n -> n.id).reversed());
        List<Object> records = new ArrayList<>();
        for (Notice n : mine) {
            records.add(obj("SMSID", String.valueOf(n.id), "TEXT", n.text, "DATE", SHOWN_TIME.format(n.time)));
        }
        return records(records, "No notification found");
    }

    // ---------------------------------------------------------------- call-back requests

    private String clickToCallCounter(Member m) {
        int limit = number(value("clicktocall.limit"));
        int used = callRequestsToday(m);
        if (used >= limit) {
            return reply("1", "You have already made " + used + " call requests today. Please try again tomorrow.");
        }
        return reply("0", "Our executive will call you back on " + m.mobile + ". You have " + (limit - used)
                + " call request(s) left today. Do you want to continue?");
    }

    private String clickToCallRequest(Member m) {
        int used = callRequestsToday(m);
        if (used >= number(value("clicktocall.limit"))) {
            return reply("1", "You have already made " + used + " call requests today. Please try again tomorrow.");
        }
        CallRequest c = new CallRequest();
        c.number = "CTC" + (1001 + callRequests.size());
        c.memberId = m.id;
        c.mobile = m.mobile;
        c.status = "Pending";
        c.time = LocalDateTime.now().withNano(0);
        callRequests.add(c);
        notify(m.id, "Call request " + c.number + " registered. Our executive will call you on " + m.mobile + ".");
        return reply("0", "Your call request " + c.number + " is registered. Our executive will call you on " + m.mobile + " shortly.");
    }

    private int callRequestsToday(Member m) {
        int count = 0;
        for (CallRequest c : callRequests) {
            if (c.memberId == m.id && c.time.toLocalDate().equals(LocalDate.now())) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- transactions and complaints

    /** The member's latest transactions, newest first. */
    private String lastRecharge(Member m) {
        List<Object> records = new ArrayList<>();
        for (Transaction t : newestFirst(m)) {
            if (records.size() < number(value("lastrecharge.count"))) {
                Service s = service(t.serviceId);
                double discount = t.status.equalsIgnoreCase("Success") ? t.amount * s.discountPercent / 100 : 0;
                records.add(obj("TRNNO", t.trnNo, "SERNAME", s.name, "CUSTNO", t.customerNo, "AMT", money(t.amount),
                        "STATUS", t.status, "TRNDATE", SHOWN_TIME.format(t.time), "OPRID", s.operatorId,
                        "STATUSMSG", t.message, "SERID", String.valueOf(s.id), "SERTYPE", s.type, "OPRI", s.operatorId,
                        "RTDP", money(s.discountPercent), "RTDR", money(discount)));
            }
        }
        return records(records, "No transaction found");
    }

    /** The member's transactions with that number and/or customer number, newest first. */
    private String transactionStatus(Member m, Map<String, String> req) {
        String trnNo = field(req, "TID");
        String customerNo = field(req, "CUSTNO");
        if (trnNo.isEmpty() && customerNo.isEmpty()) {
            return reply("1", "Please enter a transaction number or a customer number");
        }
        List<Object> records = new ArrayList<>();
        for (Transaction t : newestFirst(m)) {
            if ((trnNo.isEmpty() || t.trnNo.equalsIgnoreCase(trnNo)) && (customerNo.isEmpty() || t.customerNo.equals(customerNo))) {
                Service s = service(t.serviceId);
                records.add(obj("TRNNO", t.trnNo, "TRNDATE", SHOWN_TIME.format(t.time), "CUSTOMERMOBILE", t.customerNo,
                        "AMOUNT", money(t.amount), "STATUSTEXT", t.status, "SERVICENAME", s.name,
                        "SERVICEID", String.valueOf(s.id), "SERVICETYPE", s.type, "OPRID", s.operatorId, "OPRI", s.operatorId,
                        "STATUSMSG", t.message));
            }
        }
        return records(records, "Transaction not found");
    }

    private List<Transaction> newestFirst(Member m) {
        List<Transaction> mine = new ArrayList<>();
        for (Transaction t : transactions) {
            if (t.memberId == m.id) {
                mine.add(t);
            }
        }
        mine.sort(Comparator.comparing((Transaction t) -> t.time).reversed());
        return mine;
    }

    /**
     * ComplaintRegister: a complaint of the given type. A transaction it names ("Trn No.: X" or a
     * TR number) must be one of the member's, with no complaint still open for it.
     */
    private String registerComplaint(Member m, Map<String, String> req) {
        String remarks = field(req, "REM");
        if (remarks.isEmpty()) {
            return reply("1", "Please enter the complaint details");
        }
        Matcher named = NAMED_TRN.matcher(remarks);
        Matcher numbered = TRN_NO.matcher(remarks);
        String trnNo = named.find() ? named.group(1) : numbered.find() ? numbered.group() : "";
        Transaction t = trnNo.isEmpty() ? null : transaction(m, trnNo);
        if (!trnNo.isEmpty() && t == null) {
            return reply("1", "Transaction " + trnNo + " not found");
        }
        for (Complaint open : complaints) {
            if (t != null && t.trnNo.equals(open.trnNo) && !open.status.equals("Resolved")) {
                return reply("1", "Complaint " + open.number + " for transaction " + t.trnNo + " is already registered");
            }
        }
        Complaint c = new Complaint();
        c.number = "CMP" + (1001 + complaints.size());
        c.memberId = m.id;
        c.trnNo = t == null ? "" : t.trnNo;
        c.type = field(req, "CTYPE");
        c.time = LocalDateTime.now().withNano(0);
        c.status = "Pending";
        c.remarks = remarks;
        c.reply = "";
        complaints.add(c);
        notify(m.id, "Complaint " + c.number + " registered" + (t == null ? "." : " for transaction " + t.trnNo + "."));
        return reply("0", "Your complaint is registered. Complaint No: " + c.number);
    }

    /** GetComplaintStatus: the member's complaints registered between FDT and TDT. */
    private String complaintStatus(Member m, Map<String, String> req) {
        LocalDate from = date(field(req, "FDT"));
        LocalDate to = date(field(req, "TDT"));
        if (from == null || to == null || from.isAfter(to)) {
            return reply("1", "Please enter a valid date range");
        }
        List<Object> records = new ArrayList<>();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            Complaint c = complaints.get(i);
            LocalDate day = c.time.toLocalDate();
            if (c.memberId == m.id && !day.isBefore(from) && !day.isAfter(to)) {
                records.add(obj("CMPNO", c.number, "CMPDATE", SHOWN_TIME.format(c.time),
                        "CMPTYPE", seed.getProperty("complainttype." + c.type, c.type), "STATUS", c.status,
                        "REMARKS", c.remarks, "REPLY", c.reply, "TRNNO", c.trnNo));
            }
        }
        return records(records, "No complaint found");
    }

    // ---------------------------------------------------------------- logos

    /** GetServiceLogo: a small PNG in the service's colour. */
    private String serviceLogo(Map<String, String> req) {
        Service s = service(number(field(req, "SID")));
        if (s == null) {
            return reply("1", "Logo not available");
        }
        String logo = Base64.getEncoder().encodeToString(png(32, 32, LOGO_COLOURS[s.id % LOGO_COLOURS.length]));
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", obj("LOGO", logo))));
    }

    /** A solid-colour RGB PNG image. */
    static byte[] png(int width, int height, int rgb) {
        return png(width, height, (x, y) -> rgb);
    }

    /** An RGB PNG image with the colour of each pixel (x, y). */
    static byte[] png(int width, int height, java.util.function.IntBinaryOperator rgbAt) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflater.write(0);
                    for (int x = 0; x < width; x++) {
                        int rgb = rgbAt.applyAsInt(x, y);
                        deflater.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- helpers

    /** The member's seeded member.N.<name> (WT, CHN, CTCS, PGS, PATTERN of the login), else the given default. */
    String setting(Member m, String name, String otherwise) {
        return seed.getProperty("member." + m.id + "." + name, otherwise).trim();
    }

    /** OS: what the member owes its parent for top-ups, as the report area counts it. */
    String outstanding(Member m) {
        for (Area area : areas) {
            if (area instanceof ReportArea) return money(((ReportArea) area).owed(this, m));
        }
        return money(0);
    }

    /** A notification for one member (0: all members), recorded now. */
    private Notice notify(int memberId, String text) {
        Notice n = new Notice();
        n.id = notices.size() + 1;
        n.memberId = memberId;
        n.text = text;
        n.time = LocalDateTime.now().withNano(0);
        notices.add(n);
        return n;
    }

    private void send(String to, String text) {
        Message message = new Message();
        message.to = to;
        message.text = text;
        sent.add(message);
    }

    private String randomText(int length, String alphabet) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    /** A date the app sends (its pickers write d/M/yyyy), or null. */
    static LocalDate date(String text) {
        for (DateTimeFormatter format : REQUEST_DATES) {
            try {
                return LocalDate.parse(text.trim(), format);
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        return null;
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

    static String memberCode(Member m) {
        return "M" + (1000 + m.id);
    }

    /** STCODE "0" with the records as STMSG, or STCODE "1" with the message when there are none. */
    static String records(List<Object> records, String noneMessage) {
        return records.isEmpty() ? reply("1", noneMessage) : Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", records)));
    }

    static String reply(String code, String message) {
        return Json.write(obj("MRRESP", obj("STCODE", code, "STMSG", message)));
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    // ---------------------------------------------------------------- pages

    /** The stand-in's own address (BackendStandIn sets it once it listens), for the links it hands out. */
    public String address = "";

    /** An area that also serves plain pages (answers to GET) at paths of its own. */
    interface Pages {

        /** The HTML page at that path, or null when the path is not this area's. */
        String page(Backend backend, String path, Map<String, String> query);
    }

    /** A plain placeholder image (PNG) for a home banner image path (under banner.path), or null. */
    byte[] bannerImage(String path) {
        String folder = value("banner.path");
        if (folder.isEmpty() || !path.startsWith(folder) || !path.matches(".*\\.(jpg|jpeg|png)")) return null;
        return png(640, 240, LOGO_COLOURS[number(path.replaceAll("\\D", "")) % LOGO_COLOURS.length]);
    }

    /** The page an area serves at that path, or null. */
    String page(String path, Map<String, String> query) {
        for (Area area : areas) {
            String page = area instanceof Pages ? ((Pages) area).page(this, path, query) : null;
            if (page != null) return page;
        }
        return null;
    }
}
