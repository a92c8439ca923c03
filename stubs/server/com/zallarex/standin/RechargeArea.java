// Part of the backend stand-in (see BackendStandIn): the recharge and bill operations of the app
// (prepaid, DTH, postpaid, utility bills with the dynamic form). Operator checks answer from the
// seeded services and number series; plans, offers, DTH customers and bills come from
// seed-rechargearea.properties. A payment takes the member's balance down by the amount, credits
// the service's retailer discount to the member's discount, and is recorded in
// backend.transactions under a new transaction number; a bill stays due for what is left unpaid.
// A bill of an offline service (mode 0) is taken from the balance the same way and recorded as
// Pending, accepted for offline processing, as OfflineBillPay records one (ReportArea).
package com.zallarex.standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zallarex.standin.Backend.money;
import static com.zallarex.standin.Backend.records;
import static com.zallarex.standin.Backend.reply;
import static com.zallarex.standin.Json.obj;

final class RechargeArea implements Area {

    private static final Pattern TRN_NUMBER = Pattern.compile("TR(\\d+)");

    /** What was paid since the start to each "<service id>|<customer number>": that much less is due. */
    private final Map<String, Double> paid = new HashMap<>();

    @Override
    public String answer(Backend backend, String path, String operation, Map<String, String> req) {
        switch (operation) {
            case "MobileOperatorCheck": case "GetMplanCircleList": case "GetSimplePlan":
            case "GetPrepaidROffer_Dynamic": case "MobileRecharge": case "GetDTHInfo_Dynamic":
            case "DTHOperatorCheck": case "DTHRecharge": case "GetPostpaidBillInfo": case "PostPaidBillPay":
            case "UB_GetFieldList": case "UB_GetMasterList": case "UB_VerifyBill": case "UB_BillPayment":
                break;
            default:
                return null;
        }
        Backend.Member m = backend.caller(req);
        if (m == null) {
            return reply("1", "Invalid mobile number or SMS password");
        }
        switch (operation) {
            case "MobileOperatorCheck":
                return operatorCheck(backend, "mobileseries", "1", field(req, "MOBNO"));
            case "DTHOperatorCheck":
                return operatorCheck(backend, "dthseries", "2", field(req, "MOBNO"));
            case "GetMplanCircleList":
                return circleList(backend);
            case "GetSimplePlan":
                return simplePlans(backend, req);
            case "GetPrepaidROffer_Dynamic":
                return rOffers(backend, req);
            case "GetDTHInfo_Dynamic":
                return dthInfo(backend, req);
            case "GetPostpaidBillInfo":
                return postpaidBill(backend, req);
            case "MobileRecharge":
                return recharge(backend, m, byCode(backend, "1", field(req, "OPRCODE"), false), req, "Recharge");
            case "DTHRecharge":
                return recharge(backend, m, byCode(backend, "2", field(req, "OPRID"), true), req, "Recharge");
            case "PostPaidBillPay":
                return recharge(backend, m, byCode(backend, "3", field(req, "OPRCODE"), false), req, "Bill payment");
            case "UB_GetFieldList":
                return fieldList(backend, req);
            case "UB_GetMasterList":
                return masterList(backend, req);
            case "UB_VerifyBill":
                return verifyBill(backend, req);
            default:
                return billPayment(backend, m, req);
        }
    }

    // ---------------------------------------------------------------- operators, plans, offers

    /** The service of the given type whose number series is the longest prefix of the number. */
    private String operatorCheck(Backend backend, String series, String type, String number) {
        String[] best = null;
        for (String entry : backend.list(series).values()) {
            String[] f = entry.split("\\|", -1);
            if (number.startsWith(f[0]) && (best == null || f[0].length() > best[0].length())) {
                best = f;
            }
        }
        Backend.Service s = best == null ? null : backend.service(number(best[1]));
        if (s == null || !s.type.equals(type)) {
            return reply("1", "Operator not found for " + number + ". Please select the operator.");
        }
        Map<String, Object> found = obj("OPER", s.name, "SERID", String.valueOf(s.id));
        if (best.length > 2) {
            found.put("CIRCLE", best[2]);
        }
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", found)));
    }

    private String circleList(Backend backend) {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> e : backend.list("circle").entrySet()) {
            records.add(obj("CIRID", String.valueOf(e.getKey()), "CIRNM", e.getValue()));
        }
        return records(records, "No circle found");
    }

    /** GetSimplePlan: the plans of the service in the circle, as a Base64 HTML page. */
    private String simplePlans(Backend backend, Map<String, String> req) {
        Backend.Service s = prepaid(backend, field(req, "SERID"));
        String circle = field(req, "CIRCLE");
        if (s == null) {
            return reply("1", "Please select a valid operator");
        }
        StringBuilder html = new StringBuilder("<html><body><h3>" + s.name + " plans - " + circle
                + "</h3><table border='1'><tr><th>Amount</th><th>Validity</th><th>Benefits</th></tr>");
        int count = 0;
        for (String entry : backend.list("plan").values()) {
            String[] f = entry.split("\\|", -1);
            if (f[0].equals(String.valueOf(s.id)) && (f[1].equals("*") || f[1].equalsIgnoreCase(circle))) {
                html.append("<tr><td>Rs ").append(f[2]).append("</td><td>").append(f[3]).append("</td><td>")
                        .append(f[4]).append("</td></tr>");
                count++;
            }
        }
        if (count == 0) {
            return reply("1", "No plans found for " + s.name + " in " + circle);
        }
        html.append("</table></body></html>");
        return reply("0", Base64.getEncoder().encodeToString(html.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** GetPrepaidROffer_Dynamic: the offers of the service for that number. */
    private String rOffers(Backend backend, Map<String, String> req) {
        Backend.Service s = prepaid(backend, field(req, "SERID"));
        String mobile = field(req, "MOBILE");
        if (s == null) {
            return reply("1", "Please select a valid operator");
        }
        List<Object> records = new ArrayList<>();
        for (String entry : backend.list("roffer").values()) {
            String[] f = entry.split("\\|", -1);
            if (f[0].equals(String.valueOf(s.id)) && (f[1].equals("*") || mobile.startsWith(f[1]))) {
                records.add(obj("RS", f[2], "DESC", f[3]));
            }
        }
        return records(records, "No offer found for " + mobile);
    }

    private String dthInfo(Backend backend, Map<String, String> req) {
        String serviceId = field(req, "SERID");
        String customerId = field(req, "MOBILE");
        for (String entry : backend.list("dthcustomer").values()) {
            String[] f = entry.split("\\|", -1);
            if (f[0].equals(serviceId) && f[1].equals(customerId)) {
                return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", obj("AMT", f[4],
                        "F1", "Customer ID : " + f[1], "F2", "Name : " + f[2], "F3", "Plan : " + f[3],
                        "F4", "Monthly Amount : " + f[4], "F5", "Next Recharge : " + f[5], "F6", "Balance : " + f[6]))));
            }
        }
        return reply("1", "Customer ID " + customerId + " not found");
    }

    private String postpaidBill(Backend backend, Map<String, String> req) {
        String serviceId = field(req, "SERID");
        String mobile = field(req, "MOBILE");
        for (String entry : backend.list("postpaidbill").values()) {
            String[] f = entry.split("\\|", -1);
            if (f[0].equals(serviceId) && f[1].equals(mobile)) {
                double due = amount(f[6]) - paid.getOrDefault(serviceId + "|" + mobile, 0.0);
                if (due < 0.005) {
                    return reply("1", "No bill due for " + mobile);
                }
                return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", obj("BILLNO", f[2], "CNM", f[3],
                        "BILLDATE", f[4], "DUEDATE", f[5], "AMT", money(due)))));
            }
        }
        return reply("1", "No bill found for " + mobile);
    }

    // ---------------------------------------------------------------- payments

    /** MobileRecharge, DTHRecharge, PostPaidBillPay: a payment to the service from the balance. */
    private String recharge(Backend backend, Backend.Member m, Backend.Service s, Map<String, String> req, String what) {
        String customerNo = field(req, "CUSTNO");
        if (s == null) {
            return reply("1", "Invalid operator");
        }
        if (customerNo.isEmpty()) {
            return reply("1", "Please enter the customer number");
        }
        Transaction t = pay(backend, m, s, customerNo, amount(field(req, "AMT")));
        if (t.error != null) {
            return reply("1", t.error);
        }
        return Json.write(obj("MRRESP", obj("STCODE", "0",
                "STMSG", what + " of Rs " + money(t.trn.amount) + " to " + customerNo + " (" + s.name + ") is successful. Trn No: "
                        + t.trn.trnNo, "BALANCE", money(m.balance), "DISCOUNT", money(m.discount), "OS", backend.outstanding(m))));
    }

    /** The outcome of a payment: the recorded transaction, or why it was refused. */
    private static final class Transaction {
        Backend.Transaction trn;
        String error;
    }

    private Transaction pay(Backend backend, Backend.Member m, Backend.Service s, String customerNo, double amount) {
        Transaction outcome = new Transaction();
        boolean offline = s.mode.equals("0");
        if (amount <= 0) {
            outcome.error = "Please enter a valid amount";
        } else if (amount > m.balance) {
            outcome.error = "Insufficient balance. Your balance is Rs " + money(m.balance);
        } else {
            m.balance -= amount;
            m.discount += offline ? 0 : amount * s.discountPercent / 100;
            Backend.Transaction t = new Backend.Transaction();
            t.trnNo = nextTrnNo(backend);
            t.memberId = m.id;
            t.serviceId = s.id;
            t.customerNo = customerNo;
            t.amount = amount;
            t.status = offline ? "Pending" : "Success";
            t.time = LocalDateTime.now().withNano(0);
            t.message = offline ? "Bill of " + customerNo + " accepted for offline processing"
                    : "Successful. Operator ref " + s.smsCode + t.trnNo.substring(2);
            backend.transactions.add(t);
            paid.merge(s.id + "|" + customerNo, amount, Double::sum);
            outcome.trn = t;
        }
        return outcome;
    }

    /** The next transaction number after the highest one recorded (the shop numbers its own so too). */
    static String nextTrnNo(Backend backend) {
        long last = 100000;
        for (Backend.Transaction t : backend.transactions) {
            Matcher n = TRN_NUMBER.matcher(t.trnNo);
            if (n.matches()) {
                last = Math.max(last, Long.parseLong(n.group(1)));
            }
        }
        return "TR" + (last + 1);
    }

    // ---------------------------------------------------------------- utility bills (dynamic form)

    private String fieldList(Backend backend, Map<String, String> req) {
        Backend.Service s = backend.service(number(field(req, "SID")));
        List<String[]> fields = s == null || s.ub != 1 ? new ArrayList<>() : fields(backend, String.valueOf(s.id));
        if (fields.isEmpty()) {
            return reply("1", "Service not available");
        }
        List<Object> records = new ArrayList<>();
        for (String[] f : fields) {
            records.add(obj("FLDID", f[1], "FLDNAME", f[2], "FLDTYPE", f[3], "MAXLEN", number(f[4]),
                    "ISMND", number(f[5]), "ISPF", number(f[6]), "ISAF", number(f[7])));
        }
        boolean billed = false;
        for (String entry : backend.list("ubbill").values()) {
            billed |= entry.startsWith(s.id + "|");
        }
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", records, "ISVBE", billed ? 1 : 0)));
    }

    private String masterList(Backend backend, Map<String, String> req) {
        String fieldId = field(req, "FID");
        List<Object> records = new ArrayList<>();
        for (String entry : backend.list("ubmaster").values()) {
            String[] f = entry.split("\\|", -1);
            if (f[0].equals(fieldId)) {
                records.add(obj("DF", f[2], "VF", f[1]));
            }
        }
        return records(records, "No data");
    }

    /** UB_VerifyBill: the bill due for the consumer number given in the primary field. */
    private String verifyBill(Backend backend, Map<String, String> req) {
        String serviceId = field(req, "SID");
        Map<String, String> data = formData(backend, serviceId, field(req, "DATA"));
        if (data == null) {
            return reply("1", "Service not available");
        }
        if (field(req, "LA").isEmpty() || field(req, "LO").isEmpty()) {
            return reply("1", "Location detail not found");
        }
        String consumerNo = data.get("primary");
        String[] bill = bill(backend, serviceId, consumerNo);
        if (bill == null) {
            return reply("1", "No bill found for consumer number " + consumerNo);
        }
        double due = amount(bill[5]) - paid.getOrDefault(serviceId + "|" + consumerNo, 0.0);
        if (due < 0.005) {
            return reply("1", "No bill due for consumer number " + consumerNo);
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("Customer-Name", bill[2]);
        details.put("Bill-Date", bill[3]);
        details.put("Due-Date", bill[4]);
        details.put("Bill-Amount", money(due));
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", details, "BAMT", money(due))));
    }

    /** UB_BillPayment: pays the amount field's value for the primary field's consumer number. */
    private String billPayment(Backend backend, Backend.Member m, Map<String, String> req) {
        String serviceId = field(req, "SID");
        Map<String, String> data = formData(backend, serviceId, field(req, "DATA"));
        if (data == null) {
            return reply("1", "Service not available");
        }
        if (data.containsKey("missing")) {
            return reply("1", "Please enter " + data.get("missing"));
        }
        if (field(req, "LA").isEmpty() || field(req, "LO").isEmpty()) {
            return reply("1", "Location detail not found");
        }
        Transaction t = pay(backend, m, backend.service(number(serviceId)), data.get("primary"), amount(data.get("amount")));
        if (t.error != null) {
            return reply("1", t.error);
        }
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Bill payment of Rs " + money(t.trn.amount) + " for "
                + t.trn.customerNo + (t.trn.status.equals("Pending") ? " is accepted for offline processing" : " is successful")
                + ". Trn No: " + t.trn.trnNo, "BALANCE", money(m.balance))));
    }

    /**
     * The "id|value$id|value" data of the service's form: "primary" and "amount" hold the values of
     * those fields, "missing" the name of the first empty mandatory field; null for a service
     * without a form.
     */
    private Map<String, String> formData(Backend backend, String serviceId, String text) {
        List<String[]> fields = fields(backend, serviceId);
        if (fields.isEmpty()) {
            return null;
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : text.split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) {
                values.put(pair.substring(0, bar), pair.substring(bar + 1).trim());
            }
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (String[] f : fields) {
            String value = values.getOrDefault(f[1], "");
            if (f[6].equals("1")) data.put("primary", value);
            if (f[7].equals("1")) data.put("amount", value);
            if (f[5].equals("1") && value.isEmpty() && !data.containsKey("missing")) data.put("missing", f[2]);
        }
        return data;
    }

    private List<String[]> fields(Backend backend, String serviceId) {
        List<String[]> fields = new ArrayList<>();
        for (String entry : backend.list("ubfield").values()) {
            String[] f = entry.split("\\|", -1);
            if (f[0].equals(serviceId)) {
                fields.add(f);
            }
        }
        return fields;
    }

    private String[] bill(Backend backend, String serviceId, String consumerNo) {
        for (String entry : backend.list("ubbill").values()) {
            String[] f = entry.split("\\|", -1);
            if (f[0].equals(serviceId) && f[1].equals(consumerNo)) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static Backend.Service prepaid(Backend backend, String serviceId) {
        Backend.Service s = backend.service(number(serviceId));
        return s != null && s.type.equals("1") ? s : null;
    }

    /** The service of that type with that SMS code (or, byOperatorId, that operator id), or null. */
    private static Backend.Service byCode(Backend backend, String type, String code, boolean byOperatorId) {
        for (Backend.Service s : backend.services) {
            if (s.type.equals(type) && (byOperatorId ? s.operatorId : s.smsCode).equalsIgnoreCase(code)) {
                return s;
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

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
