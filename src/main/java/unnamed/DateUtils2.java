package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * utility class
 */
public class DateUtils2 {

    public static String reformatDate(String dateInput) {
        DateFormatter fmt = DateFormatter.ofPattern("dd.MM.yyyy");
        return TimeInstant.parse(dateInput).atZone(TimeZoneId.systemDefault()).format(fmt);
    }

    public static String formatDate(long timeMillis) {
        return (new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())).format(timeMillis);
    }

    public static long parseDateSeconds(String date, String pattern) {
        DateFormatter fmt = DateFormatter.ofPattern(pattern);
        DateTimeValue dateTime = DateTimeValue.parse(date, fmt);
        return dateTime.toEpochSecond(TimeOffset.UTC);
    }

    public static long parseDateMillis(String date, String pattern) {
        return parseDateSeconds(date, pattern) * 1000;
    }

    public static long remainingSeconds(long currentTime, String date, String pattern) {
        return parseDateSeconds(date, pattern) - currentTime / 1000;
    }

    public static long remainingMillis(long currentTime, String date, String pattern) {
        return TextUtils.isEmpty(date) ? 0L : parseDateMillis(date, pattern) - currentTime;
    }

    public static String formatDateWithPattern(long timeMillis, String pattern) {
        return TimeInstant.ofEpochMilli(timeMillis).atOffset(TimeOffset.UTC).toLocalDateTime().format(DateFormatter.ofPattern(pattern));
    }
}
