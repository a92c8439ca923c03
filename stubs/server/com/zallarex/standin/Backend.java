// Part of the backend stand-in (see BackendStandIn): its in-memory state, seeded from
// seed.properties, and one method per operation, each computing its answer from the request and
// that state.
package com.zallarex.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static com.zallarex.standin.Json.obj;

public final class Backend {

    /** A member (agent) account. */
    public static final class Member {
        public String userId, password, mobile, smsPassword, firstName, lastName, firm, email, city, address;
        public String memberType, rights;
        public int id, stateId;
        public double balance, discount;
    }

    public final List<Member> members = new ArrayList<>();
    final Properties seed = new Properties();

    static Backend seeded() throws IOException {
        Backend backend = new Backend();
        try (InputStream in = Backend.class.getResourceAsStream("seed.properties")) {
            backend.seed.load(new InputStreamReader(in, StandardCharsets.UTF_8));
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
            m.rights = backend.value("member." + i + ".rights");
            backend.members.add(m);
        }
        return backend;
    }

    private String value(String key) {
        return seed.getProperty(key, "");
    }

    /** The JSON answer to one request. */
    String answer(String path, String operation, Map<String, String> req) {
        if (operation.equals("DoLogin")) {
            return login(req);
        }
        Member m = caller(req);
        if (m == null) {
            return reply("1", "Invalid mobile number or SMS password");
        }
        switch (operation) {
            case "GetBalance":
                return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG",
                        obj("BALANCE", money(m.balance), "DISCOUNT", money(m.discount), "OS", "0.00"))));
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

    private String login(Map<String, String> req) {
        for (Member m : members) {
            if (m.userId.equalsIgnoreCase(req.getOrDefault("USERID", "")) && m.password.equals(req.get("PWD"))) {
                return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG", "Login successful",
                        "MRIGHTS", m.rights, "BAL", money(m.balance), "MEMBERCODE", "M" + (1000 + m.id),
                        "FNAME", m.firstName, "LNAME", m.lastName, "BDATE", "", "COMM", money(m.discount),
                        "CITY", m.city, "EMAIL", m.email, "PATTERN", "1", "FIRM", m.firm, "ADD", m.address,
                        "MOBNO", m.mobile, "SMSPWD", m.smsPassword, "SMSTO", value("support.number"),
                        "MEMBERTYPE", m.memberType, "MEMBERID", String.valueOf(m.id), "LOGINLOGID", String.valueOf(System.currentTimeMillis()),
                        "SMSPINREQ", true, "CUNO", value("support.number"), "CUEMAIL", value("support.email"),
                        "CUSITE", "", "CUADD1", "", "CUADD2", "", "CUADD3", "", "CUCITY", "", "CUSTATE", "",
                        "PARENTID", "0", "PARENTFIRM", "", "RTLEVEL", value("rtlevel"), "CWT", "0", "CTI", "0",
                        "VER", "1.54", "MVER", "1.0", "PATH", "", "PGS", "1", "OS", "0.00", "AN", "", "PCN", "",
                        "STID", m.stateId, "PC", "", "WT", 1, "CHN", 1, "CTCS", 1)));
            }
        }
        return reply("1", "Invalid User ID or Password");
    }

    static String reply(String code, String message) {
        return Json.write(obj("MRRESP", obj("STCODE", code, "STMSG", message)));
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }
}
