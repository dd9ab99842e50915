/*
 * Stores app settings and key material in an encrypted preference file named "general_preferences"
 * through com.securepreferences.SecurePreferences. Its key is derived from Build.SERIAL and fixed
 * bytes. putValue writes every value as a string, and the typed readers parse it back, falling
 * back to defaults when the store failed to open or the entry is missing or empty. The encrypt
 * password, IV and album IV are created on first read and kept afterwards, so AesCrypto sees the
 * same values on every call. Writing null deletes the key.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class SecurePreferences {
    private static final String TAG = SecurePreferences.class.getSimpleName();
    /**
     * Null when key derivation failed; the typed readers then return their defaults.
     */
    private com.securepreferences.SecurePreferences preferences;

    /**
     * Sixteen characters, one for each byte produced by buildStaticIv.
     */
    private final static String LITTLE_EXTERNAL_IV = "1000100010001000";

    /**
     * These key strings are the names stored in the file, so renaming one leaves earlier saved
     * values unreachable.
     */
    private static final String ENCRYPT_PASSWORD = "encrypt_password";
    private static final String ENCRYPT_IV = "encrypt_iv";
    private static final String ENCRYPT_IV_ALBUM = "encrypt_iv_album";
    private static final String SHOW_TEST_SECRET = "SHOW_TEST_SECRET";
    private static final String RATE_US_COUNT = "rate_us_count";
    private static final String RATE_US = "rate_us";
    private static final String FACEDOWN_LOCK = "facedown_lock";
    private static final String SECRET_DOOR = "secret_door";
    private static final String SECRET_DOOR_SET_UP = "secret_door_set_up";
    private static final String IS_STORAGE_FULL = "is_storage_full";
    private static final String STORAGE_IN_APP_SHOWED = "storage_in_app_showed";
    private static final String IN_APP_SHOWED = "in_app_showed";
    private static final String SYNC_FAIL = "sync_fail";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String AUTO_BACKUP = "auto_backup";
    private static final String BACKUP_WIFI = "backup_wifi";
    private static final String FINGERPRINT = "fingerprint";
    private static final String IS_FAKE_USER = "is_fake_user";
    private static final String PIN_CODE = "pin_code";
    private static final String IS_FORGOT_PIN = "is_forgot_pin";
    private static final String FAKE_PIN_CODE = "fake_pin_code";
    private static final String BREAK_IN_ALERTS = "break_in_alerts";
    private static final String TOKEN = "token";
    private static final String PRIVATE_RSA_KEY = "private_rsa_key";
    private static final String PUBLIC_RSA_KEY = "public_rsa_key";
    private static final String THEME_ID = "theme_id";
    private static final String WRONG_PIN_ATTEMPTS_NUMBER = "wrongPinAttemptsNumber";
    private static final String REMAINING_TIME_MILLIS = "remainingTimeMillis";
    private static final String EXIT_APP_TIME_MILLIS = "exitAppTimeMillis";
    private static final String USER = "user";
    private static final String IS_WIZARD_SHOW = "is_vizard_show";
    private static final String LAST_BANNER_SHOWED = "last_banner_showed";
    private static final String FAKE_EMAIL = "fake_email";
    private static final String ENTER_ALBUM_COUNT = "enter_album_count";
    private static final String IS_FIRST_START = "first_start";
    private static final String SHOW_PREVIEWS = "show_previews";
    private static final String TRASH_ALERT_DISMISSED = "trash_alert_dismissed";

    /**
     * One SecureRandom shared by the password and IV generators.
     */
    private static final Random random = new SecureRandom();

    public SecurePreferences(Context context) {
        AesCbcWithIntegrity.SecretKeys preferenceKey;
        try {
            // The inputs are the same on every run, so every instance on a device derives the same
            // key and can read what earlier instances wrote.
            preferenceKey = AesCbcWithIntegrity.generateKeyFromPassword(Build.SERIAL, buildStaticIv(), 1000);
            preferences = new com.securepreferences.SecurePreferences(context, preferenceKey, "general_preferences");
        } catch (GeneralSecurityException e) {
            preferences = null;
            Log.e(TAG, "Failed to create custom key for SecurePreferences", e);
        }
    }

    /**
     * Each '0' character becomes byte 0 and any other character becomes byte 1, so the result
     * depends only on the constant. Changing the constant changes the derived key, and stored
     * values would no longer match it.
     */
    private byte[] buildStaticIv() {
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) (LITTLE_EXTERNAL_IV.charAt(i) == '0' ? 0 : 1);
        }

        return iv;
    }

    /**
     * Synchronized so that two threads can't both see null and store different passwords. If they
     * did, data encrypted under the first password would not decrypt after the second one replaced
     * it.
     */
    public synchronized String getEncryptPassword() {
        String password = getString(ENCRYPT_PASSWORD, null);
        if(password == null) {
            password = generatePassword();
            putValue(ENCRYPT_PASSWORD, password);
        }
        return password;
    }

    /**
     * A random 16-byte IV, matching the AES block size that CBC needs. It is stored as Base64 and
     * decoded on every call.
     */
    public synchronized byte[] getEncryptIv(){
        String iv_str = getString(ENCRYPT_IV, null);
        if(iv_str == null) {
            iv_str = generateIv();
            putValue(ENCRYPT_IV, iv_str);
        }
        return Base64.decode(iv_str, Base64.DEFAULT);
    }

    /**
     * Created once from zeroIv and read back unchanged afterwards, so every encryptString call
     * uses the same album IV.
     */
    public synchronized byte[] getEncryptIvAlbum(){
        String iv_str = getString(ENCRYPT_IV_ALBUM, null);
        if(iv_str == null) {
            iv_str = zeroIv();
            putValue(ENCRYPT_IV_ALBUM, iv_str);
        }
        return Base64.decode(iv_str, Base64.DEFAULT);
    }

    public boolean isShowTestSecret() {
        return getBoolean(SHOW_TEST_SECRET, false);
    }

    public void setShowTestSecret(boolean isTestSecretShow) {
        putValue(SHOW_TEST_SECRET, isTestSecretShow);
    }

    public int getRateUsCount() {
        return getInt(RATE_US_COUNT, 1);
    }

    public void setRateUsCount(int rateUsCount) {
        putValue(RATE_US_COUNT, rateUsCount);
    }

    public boolean isRateUs() {
        return getBoolean(RATE_US, false);
    }

    public void setRateUs(boolean rateUs) {
        putValue(RATE_US, rateUs);
    }

    public int getFaceDownLock() {
        return getInt(FACEDOWN_LOCK, 0);
    }

    public void setFaceDownLock(int lock) {
        putValue(FACEDOWN_LOCK, lock);
    }

    public int getSecretDoor() {
        return getInt(SECRET_DOOR, 0);
    }

    public void setSecretDoor(int secretDoor) {
        putValue(SECRET_DOOR, secretDoor);
    }

    public boolean isSecretDoorSetUp() {
        return getBoolean(SECRET_DOOR_SET_UP, false);
    }

    public void setSecretDoorSetUp(boolean setUp) {
        putValue(SECRET_DOOR_SET_UP, setUp);
    }

    public boolean isStorageFull() {
        return getBoolean(IS_STORAGE_FULL, false);
    }

    public void setStorageFull(boolean isStorageFull) {
        putValue(IS_STORAGE_FULL, isStorageFull);
    }

    public boolean isStorageInAppShowed() {
        return getBoolean(STORAGE_IN_APP_SHOWED, false);
    }

    public void setStorageInAppShowed(boolean showed) {
        putValue(STORAGE_IN_APP_SHOWED, showed);
    }

    public boolean isInAppShowed() {
        return getBoolean(IN_APP_SHOWED, false);
    }

    public void setInAppShowed(boolean showed) {
        putValue(IN_APP_SHOWED, showed);
    }

    public boolean isSyncFail() {
        return getBoolean(SYNC_FAIL, false);
    }

    public void setSyncFail(boolean isSyncFail) {
        putValue(SYNC_FAIL, isSyncFail);
    }

    public String getFcmToken() {
        return getString(FCM_TOKEN, null);
    }

    public void setFcmToken(String fcmToken) {
        putValue(FCM_TOKEN, fcmToken);
    }

    public boolean isAutoBackup() {
        return getBoolean(AUTO_BACKUP, true);
    }

    public void setAutoBackup(boolean isBackup) {
        putValue(AUTO_BACKUP, isBackup);
    }

    public boolean isBackupWifi() {
        return getBoolean(BACKUP_WIFI, false);
    }

    public void setBackupWifi(boolean isBackupWifi) {
        putValue(BACKUP_WIFI, isBackupWifi);
    }

    public boolean isFingerprint() {
        return getBoolean(FINGERPRINT, false);
    }

    public void setFingerprint(boolean isFingerprint) {
        putValue(FINGERPRINT, isFingerprint);
    }

    public boolean isFakeUser() {
        return getBoolean(IS_FAKE_USER, false);
    }

    public void setFakeUser(boolean isFakeUser) {
        putValue(IS_FAKE_USER, isFakeUser);
    }

    public String getPinCode() {
        return getString(PIN_CODE, null);
    }

    public void setPinCode(String pinCode) {
        putValue(PIN_CODE, pinCode);
    }

    public void setForgotPin(boolean isForgotPin) {
        putValue(IS_FORGOT_PIN, isForgotPin);
    }

    public boolean isForgotPin() {
        return getBoolean(IS_FORGOT_PIN, false);
    }

    public String getFakePinCode() {
        return getString(FAKE_PIN_CODE, null);
    }

    public void setFakePinCode(String pinCode) {
        putValue(FAKE_PIN_CODE, pinCode);
    }

    public boolean isBreakInAlerts() {
        return getBoolean(BREAK_IN_ALERTS, true);
    }

    public void setBreakInAlerts(boolean isBreakInAlerts) {
        putValue(BREAK_IN_ALERTS, isBreakInAlerts);
    }

    public String getToken() {
        return getString(TOKEN, null);
    }

    public void setToken(String token) {
        putValue(TOKEN, token);
    }

    public String getPrivateRsaKey() {
        return getString(PRIVATE_RSA_KEY, null);
    }

    public void setPrivateRsaKey(String privateRsaKey) {
        putValue(PRIVATE_RSA_KEY, privateRsaKey);
    }

    public String getPublicRsaKey() {
        return getString(PUBLIC_RSA_KEY, null);
    }

    public void setPublicRsaKey(String publicRsaKey) {
        putValue(PUBLIC_RSA_KEY, publicRsaKey);
    }

    /**
     * The caller supplies the fallback theme; ThemePreferences passes R.style.Theme1.
     */
    public int getThemeId(int defaultTheme) {
        return getInt(THEME_ID, defaultTheme);
    }

    public void setThemeId(int themeId) {
        putValue(THEME_ID, themeId);
    }

    public int getWrongPinAttemptsNumber() {
        return getInt(WRONG_PIN_ATTEMPTS_NUMBER, 0);
    }

    public void setWrongPinAttemptsNumber(int number) {
        putValue(WRONG_PIN_ATTEMPTS_NUMBER, number);
    }

    /**
     * Like the other long values, this is stored as decimal text by putValue and parsed by
     * getLong.
     */
    public long getRemainingTimeMillis() {
        return getLong(REMAINING_TIME_MILLIS, 0);
    }

    public void setRemainingTimeMillis(long millis) {
        putValue(REMAINING_TIME_MILLIS, millis);
    }

    public long getExitAppTimeMillis() {
        return getLong(EXIT_APP_TIME_MILLIS, 0);
    }

    public void setExitAppTimeMillis(long millis) {
        putValue(EXIT_APP_TIME_MILLIS, millis);
    }

    public String getUser() {
        return getString(USER, null);
    }

    public void setUser(String user) {
        putValue(USER, user);
    }

    public boolean isWizardShow() {
        return getBoolean(IS_WIZARD_SHOW, false);
    }

    public void setWizardShow(boolean isWizardShow) {
        putValue(IS_WIZARD_SHOW, isWizardShow);
    }

    public long getLastBannerShowed() {
        return getLong(LAST_BANNER_SHOWED, 0L);
    }

    public void setLastBannerShowed(long lastBannerShowed) {
        putValue(LAST_BANNER_SHOWED, lastBannerShowed);
    }

    public String getFakeEmail() {
        return getString(FAKE_EMAIL, null);
    }

    public void setFakeEmail(String fakeEmail) {
        putValue(FAKE_EMAIL, fakeEmail);
    }

    public int getEnterAlbumCount() {
        return getInt(ENTER_ALBUM_COUNT, 0);
    }

    public void setEnterAlbumCount(int count) {
        putValue(ENTER_ALBUM_COUNT, count);
    }

    /**
     * The key is the raw stored name, the same text as one of the constants above.
     */
    public void removePreference(String key) {
        com.securepreferences.SecurePreferences.Editor edit = preferences.edit();
        edit.remove(key).apply();
    }

    /**
     * An empty or null key returns false without touching the store.
     */
    public boolean hasPreference(String key) {
        return !TextUtils.isEmpty(key) && preferences.contains(key);
    }

    /**
     * Empty or null keys are silently ignored.
     */
    public void setBooleanPreference(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            putValue(key, value);
        }
    }

    public boolean getBooleanPreference(String key) {
        return getBoolean(key, false);
    }

    public boolean isFirstStart() {
        return getBoolean(IS_FIRST_START, false);
    }

    public void setFirstStart(boolean value) {
        putValue(IS_FIRST_START, value);
    }

    public boolean isShowPreviews() {
        return getBoolean(SHOW_PREVIEWS, true);
    }

    public boolean isTrashAlertDismissed() {
        return getBoolean(TRASH_ALERT_DISMISSED, false);
    }

    /**
     * The album settings hide the password and cover rows and delete albums for good in a limited
     * mode, but nothing in the app turns such a mode on (no key, no setter), so it is never on.
     */
    public boolean isLimitedMode() {
        return false;
    }

    ////////////////////////////////begin private

    private void putValue(String key, Object value) {
        // Booleans, ints and longs go through toString(), giving "true" or decimal text that
        // getBoolean, getInt and getLong parse back.
        com.securepreferences.SecurePreferences.Editor edit = preferences.edit();
        if (value == null) {
            edit.remove(key).apply();
        } else {
            edit.putString(key, value.toString()).apply();
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        boolean value;
        if (preferences == null) {
            value = defaultValue;
        } else {
            String val = preferences.getString(key, null);
            // parseBoolean returns true only for "true" in any letter case; any other non-empty
            // text reads as false, not as the default.
            value = TextUtils.isEmpty(val) ? defaultValue : Boolean.parseBoolean(val);
        }
        return value;
    }

    private int getInt(String key, int defaultValue) {
        int value = defaultValue;
        if (preferences != null) {
            String val = preferences.getString(key, null);
            // Stored text that isn't a decimal int, such as "true" saved under the same key,
            // throws NumberFormatException.
            if (!TextUtils.isEmpty(val)) value = Integer.parseInt(val);
        }
        return value;
    }

    /**
     * An empty stored string counts as missing: after setPinCode(""), getPinCode returns null.
     */
    private String getString(String key, String defaultValue) {
        String value = defaultValue;
        if (preferences != null) {
            String val = preferences.getString(key, null);
            if (!TextUtils.isEmpty(val)) {
                value = val;
            }
        }

        return value;
    }

    /**
     * Returns a boxed Long, which callers unbox to long.
     */
    private Long getLong(String key, long defaultValue) {
        Long value;
        if (preferences == null) {
            value = defaultValue;
        } else {
            String val = preferences.getString(key, null);
            value = TextUtils.isEmpty(val) ? defaultValue : Long.parseLong(val);
        }
        return value;
    }

    /**
     * Supplies the stream password for getEncryptPassword: always 16 characters, each drawn
     * uniformly from 62 symbols by the shared SecureRandom.
     */
    private String generatePassword() {
        // 0-9 map to digits, 10-35 to lowercase and 36-61 to uppercase letters
        StringBuilder builder = new StringBuilder(16);

        for (int i = 0; i < 16; i++) {
            // nextInt(62) yields 0 to 61, so the top of each range lands exactly: 35 gives 'a'+25
            // = 'z' and 61 gives 'A'+25 = 'Z'.
            int index = random.nextInt(62);
            if (index <= 9) {
                builder.append(String.valueOf(index));
            } else if (index < 36) {
                builder.append((char) ('a' + index - 10));
            } else {
                builder.append((char) ('A' + index - 36));
            }
        }

        return builder.toString();
    }

    private String generateIv() {
        byte[] data = new byte[16];
        random.nextBytes(data);
        // The DEFAULT flag may add a trailing newline, which Base64.decode accepts when
        // getEncryptIv reads the value.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Sixteen zero bytes as Base64, used only to seed the album IV.
     */
    private String zeroIv() {
        byte[] data = new byte[16];
        Arrays.fill(data, (byte)0);
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
