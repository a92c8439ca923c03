// Stand-in for the AEPS fingerprint device's RD service app (UIDAI registered device service), a
// host that cannot be had here. It answers the two RD service intents the app starts for result:
// in.gov.uidai.rdservice.fp.INFO with RD_SERVICE_INFO (status READY) and DEVICE_INFO, and
// in.gov.uidai.rdservice.fp.CAPTURE with PID_DATA, a PID data XML in the form the app reads, with
// as many fingers as PID_OPTIONS asks for. No fingerprint is read: the device is "STANDIN", the
// response says it is a stand-in capture and the data block is random bytes, not biometrics.
package com.zallarex.rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdServiceStandIn extends Activity {

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    private static final Pattern FINGER_COUNT = Pattern.compile("fCount=\"(\\d+)\"");
    private static final String DEVICE_INFO = "<DeviceInfo dpId=\"STANDIN\" rdsId=\"STANDIN.RD.001\" rdsVer=\"1.0.0\""
            + " mi=\"STANDIN\" mc=\"\" dc=\"standin-device\"><additional_info><Param name=\"srno\" value=\"STANDIN0001\"/>"
            + "<Param name=\"note\" value=\"stand-in device, no fingerprint reader\"/></additional_info></DeviceInfo>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (CAPTURE.equals(getIntent().getAction())) {
            result.putExtra("PID_DATA", pidData(getIntent().getStringExtra("PID_OPTIONS")));
        } else {
            result.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service (no device)\">"
                    + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>");
            result.putExtra("DEVICE_INFO", DEVICE_INFO);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** A PID data XML for the options asked for, marked as a stand-in capture. */
    static String pidData(String options) {
        Matcher count = FINGER_COUNT.matcher(options == null ? "" : options);
        String fingers = count.find() ? count.group(1) : "1";
        return "<PidData><Resp errCode=\"0\" errInfo=\"Stand-in capture, no biometrics\" fCount=\"" + fingers
                + "\" fType=\"2\" nmPoints=\"0\" qScore=\"0\"/>" + DEVICE_INFO
                + "<Skey ci=\"STANDIN\">" + random(32) + "</Skey><Hmac>" + random(32) + "</Hmac>"
                + "<Data type=\"X\">" + random(64) + "</Data></PidData>";
    }

    private static String random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
