/*
 * Converts between epoch times and date strings. Parsing with a pattern and formatDateWithPattern
 * both treat times as UTC, while reformatDate and formatDate use the device's default zone, so the
 * two groups can disagree on the day.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * utility class
 */
public class DateUtils2 {

    /**
     * dateInput must be an ISO-8601 instant ending in a zone designator such as Z, or
     * Instant.parse throws DateTimeParseException. The day printed depends on the device zone.
     */
    public static String reformatDate(String dateInput) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        return Instant.parse(dateInput).atZone(ZoneId.systemDefault()).format(fmt);
    }

    /**
     * SimpleDateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is
     * passed straight through.
     */
    public static String formatDate(long timeMillis) {
        return (new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())).format(timeMillis);
    }

    /**
     * The pattern must resolve to both a date and a time, because LocalDateTime.parse needs both;
     * a date-only pattern throws.
     */
    public static long parseDateSeconds(String date, String pattern) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern(pattern);
        LocalDateTime dateTime = LocalDateTime.parse(date, fmt);
        return dateTime.toEpochSecond(ZoneOffset.UTC);
    }

    public static long parseDateMillis(String date, String pattern) {
        return parseDateSeconds(date, pattern) * 1000;
    }

    /**
     * currentTime is in milliseconds and is cut to whole seconds before the subtraction. The
     * result turns negative once the date has passed.
     */
    public static long remainingSeconds(long currentTime, String date, String pattern) {
        return parseDateSeconds(date, pattern) - currentTime / 1000;
    }

    /**
     * An empty or null date gives 0 without parsing, so callers never see an exception for a
     * missing date.
     */
    public static long remainingMillis(long currentTime, String date, String pattern) {
        return TextUtils.isEmpty(date) ? 0L : parseDateMillis(date, pattern) - currentTime;
    }

    public static String formatDateWithPattern(long timeMillis, String pattern) {
        return Instant.ofEpochMilli(timeMillis).atOffset(ZoneOffset.UTC).toLocalDateTime().format(DateTimeFormatter.ofPattern(pattern));
    }
}
