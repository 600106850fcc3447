/*
 * Checks license codes in two ways: a local checksum over the Base64-decoded bytes, and a remote
 * query whose answer is stored in the static licenseExpired flag. Each instance starts its own
 * HandlerThread and an HTTP client with 5-second timeouts. verifyRemote posts the request to that
 * thread, so the flag changes only after the call has returned, and the optional runnable runs on
 * the worker thread afterwards. isLicenseExpired returns whatever the last finished request
 * stored.
 */
package cn.solvovia.core;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseManager {
    DefaultHttpClient httpClient;
    private Handler handler = null;
    private HandlerThread workerThread = null;
    /**
     * Static, so every instance shares it and their worker threads write it. It stays false until
     * a remote answer has "result" false.
     */
    static boolean licenseExpired = false;
    static String serverUrl;

    public LicenseManager() {
        workerThread = new HandlerThread("L_Controller");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());

        httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("http.connection.timeout", 5000);
        httpClient.getParams().setParameter("http.socket.timeout", 5000);
        httpClient.getParams().setParameter("http.useragent", "Apache-HttpClient/release Android " + Build.VERSION.RELEASE);
    }

    /**
     * Returns null for any status other than 200 and for bodies that fail to parse. A body
     * starting with "[" is wrapped, so [1,2] becomes {array:[1,2]}.
     */
    protected static JSONObject parseResponse(HttpResponse r) {
        JSONObject result = null;
        if (r.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                String str_result = EntityUtils.toString(r.getEntity());
                if (str_result.indexOf("[") == 0) {
                    str_result = "{array:" + str_result + "}";
                }
                result = new JSONObject(str_result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Hashes the default-charset bytes and formats the 16-byte digest as 32 uppercase hex
     * characters. It returns characters 8 to 23, which are the hex of digest bytes 4 to 11, or
     * null if hashing fails.
     */
    public static final String md5(String s) {
        final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] input = s.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            byte[] md = digest.digest();
            int len = md.length; char[] str = new char[len << 1];
            for (int i = 0, k = 0; i < len; i++) { byte value = md[i]; str[k++] = hexDigits[value >>> 4 & 0xF]; str[k++] = hexDigits[value & 0xF]; }
            return new String(str).substring(8, 24);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    public final void verifyRemote(String licenseCode, boolean enabled, Runnable runnable) {
        serverUrl = System.getProperty("cameralive.license_url", "http://203.0.113.10:881/api/");

        boolean passed = serverUrl != null;
        if (passed) {
            handler.post(new Runnable() { @Override public void run() {
                try {
                    List<NameValuePair> nv = new ArrayList<NameValuePair>();
                    nv.add(new BasicNameValuePair("L", md5(licenseCode)));
                    nv.add(new BasicNameValuePair("a", String.valueOf(enabled)));

                    // Only the hash of the code is sent, as query parameter L, with the enabled
                    // flag as parameter a.
                    HttpGet post = new HttpGet(serverUrl + "L?" + URLEncodedUtils.format(nv, "UTF-8").toString());
                    JSONObject result = LicenseManager.parseResponse(httpClient.execute(post));
                    // A failed request, a null result or a missing "result" key leaves the flag as
                    // it was. The runnable runs after success or after a caught failure.
                    if (result != null) {
                        try {
                            licenseExpired = !result.getBoolean("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (runnable != null) {
                    runnable.run();
                }
            }});
        }
    }

    /**
     * Sums eight signed bytes spaced offset+1 apart. For 16 bytes the offset is 1, so it reads
     * indices 0,2,...,14; for 24 bytes it is 2, so it reads 0,3,...,21. Fewer than 16 bytes gives
     * 0, and bytes above 0x7F count as negative.
     */
    private static int licenseChecksum(String licenseCode) {
        byte[] data = Base64.decode(licenseCode, Base64.DEFAULT);
        int ret = 0;
        if (data.length >= 16) {
            int offset = (data.length - 16) / 8 + 1;
            for(int i = 0; i < 8; i++) ret += data[i * offset + i];

        }
        return ret;
    }

    /**
     * Valid only when the checksum is exactly 80, so any code shorter than 16 decoded bytes fails.
     * Malformed Base64 makes Base64.decode throw instead of returning false.
     */
    public static Boolean isLicenseValid(String licenseCode) {
        return (licenseChecksum(licenseCode) == 80) ? true:false;
    }

    public static Boolean isLicenseExpired() {
        return licenseExpired;
    }
}
