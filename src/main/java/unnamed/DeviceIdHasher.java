/*
 * Builds a device identifier as the MD5 hex of the wlan0 MAC address text followed by the
 * Settings.Secure android_id. getDeviceId collects the MAC through getMacAddresses and passes the
 * joined text to md5. A null context hashes a fixed input, so all such calls return the same
 * value.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class DeviceIdHasher {
    private DeviceIdHasher() {
    }

    public static String getDeviceId(Context context) {
        String deviceId;
        if (context != null) {
            String str = "";
            try {
                // If listing the interfaces throws, the text "null" takes the MAC's place. A null
                // android_id is also appended as "null" by string concatenation.
                str = str + getMacAddresses(Collections.list(NetworkInterface.getNetworkInterfaces()), str);
            } catch (Exception e) {
                str = str + "null";
            }
            deviceId = md5(str + Settings.Secure.getString(context.getContentResolver(), "android_id"));
        } else {
            deviceId = md5("nullnull");
        }

        return deviceId;
    }

    /**
     * Only interfaces named wlan0, ignoring case, contribute, and each match is appended to wmac.
     * A wlan0 without a hardware address makes the whole result "", even if wmac already held
     * text.
     */
    private static String getMacAddresses(List<NetworkInterface> interfaces, String wmac) throws SocketException {
        for (NetworkInterface nif : interfaces) {
            if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;

            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                return "";
            }

            StringBuilder macAddress = new StringBuilder();
            for (byte b : macBytes) {
                // Masking with 0xFF stops sign extension, so the byte -1 prints as "ff" and not
                // "ffffffff". There is no zero padding, so the bytes {0x0A, 0xFF} give "a:ff".
                macAddress.append(Integer.toHexString(b & 0xFF) + ":");
            }

            // Removes the trailing colon left by the loop.
            if (macAddress.length() > 0) {
                macAddress.deleteCharAt(macAddress.length() - 1);
            }
            wmac += macAddress.toString();
        }
        return wmac;
    }

    /**
     * Returns 32 lowercase hex characters, or null if MD5 is unavailable. getBytes() uses the
     * platform default charset.
     */
    private static String md5(String txt) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(txt.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder md5 = new StringBuilder();
            for (byte digestByte : messageDigest) {
                String h = Integer.toHexString(0xFF & digestByte);
                // Pads a one-digit value such as "7" to "07", so that every digest byte gives
                // exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                md5.append(h);
            }
            result = md5.toString();
        } catch (NoSuchAlgorithmException ex) {
            Log.e(DeviceIdHasher.class.getSimpleName(), ex.getMessage(), ex);
        }
        return result;
    }


}
