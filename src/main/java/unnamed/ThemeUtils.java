/*
 * Reads colors, strings, drawables, dimensions, booleans and text alignments from the current
 * theme, and offers small color, view and soft-keyboard helpers for MaterialDialog. Each theme
 * lookup obtains a one-entry TypedArray and recycles it in a finally block, so the array is
 * returned even when reading throws. createColorStateList, withAlpha and isColorDark work together
 * to derive disabled and dimmed colors from the theme's primary text color.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemeUtils {
    public static int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int withAlpha(int color, float alphaFactor) {
        // Scales the existing alpha rather than setting it: opaque 0xFF with factor 0.4 gives
        // round(255 * 0.4) = 102, while a color already at alpha 0 stays 0.
        int alpha = Math.round(Color.alpha(color) * alphaFactor);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    public static int getThemeColor(Context context, int attribute) {
        // A missing attribute yields 0, which is transparent black.
        return getThemeColorOrDefault(context, attribute, 0);
    }

    public static int getDimmedTextColor(Context context) {
        int color = getThemeColor(context, android.R.attr.textColorPrimary);
        // Dark primary text gives black and light text gives white, both at 30% alpha.
        int invertColor = isColorDark(color) ? Color.BLACK : Color.WHITE;
        // Black primary text has luma 0, counts as dark, and gives black at alpha round(255 * 0.3)
        // = 77.
        return withAlpha(invertColor, 0.3f);
    }

    public static int getThemeColorOrDefault(Context context, int attribute, int defaultColor) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, int attribute, ColorStateList defaultColor) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        try {
            TypedValue v = a.peekValue(0);
            // peekValue returns null when the attribute is absent from the theme, so the default
            // is returned.
            if (v == null) return defaultColor;
            // A literal color in the theme is expanded into an enabled/disabled list; anything
            // else, such as a color selector resource, is resolved by getColorStateList.
            if (v.type >= TypedValue.TYPE_FIRST_COLOR_INT && v.type <= TypedValue.TYPE_LAST_COLOR_INT)
                return createColorStateList(context, v.data);
            final ColorStateList value = a.getColorStateList(0);
            if (value != null) return value;
            return defaultColor;
        } finally {
            a.recycle();
        }
    }

    public static String getThemeString(Context context, int attribute) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attribute, value, true);
        // resolveAttribute follows references; if the attribute is missing or not a string,
        // value.string stays null and null is returned.
        return (String) value.string;
    }

    private static int toAlignmentIndex(GravityEnum alignment) {
        // START and any other value map to index 0, matching the index order that
        // getThemeAlignment reads back.
        switch (alignment) {
            default:
            case START:
                return 0;
            case CENTER:
                return 1;
            case END:
                return 2;
        }
    }

    public static GravityEnum getThemeAlignment(Context context, int attribute, GravityEnum defaultAlignment) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        try {
            // The attribute is read as an int 0, 1 or 2; when it is absent the default alignment's
            // index is used, and any other int falls back to START.
            switch (a.getInt(0, toAlignmentIndex(defaultAlignment))) {
                default:
                case 0:
                    return GravityEnum.START;
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
            }
        } finally {
            a.recycle();
        }
    }

    public static Drawable getThemeDrawable(Context context, int attribute) {
        return getThemeDrawableOrDefault(context, attribute, null);
    }

    private static Drawable getThemeDrawableOrDefault(Context context, int attribute, Drawable defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        try {
            Drawable value = a.getDrawable(0);
            if (value == null) {
                value = defaultValue;
            }
            return value;
        } finally {
            a.recycle();
        }
    }

    public static int getThemeDimensionPixelSize(Context context, int attribute) {
        // -1 is returned when the attribute is absent.
        return getThemeDimensionPixelSizeOrDefault(context, attribute, -1);
    }

    private static int getThemeDimensionPixelSizeOrDefault(Context context, int attribute, int defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        try {
            return a.getDimensionPixelSize(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    public static boolean getThemeBooleanOrDefault(Context context, int attribute, boolean defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        try {
            return a.getBoolean(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    public static boolean getThemeBoolean(Context context, int attribute) {
        return getThemeBooleanOrDefault(context, attribute, false);
    }

    public static boolean isColorDark(int color) {
        double redY = 0.299;
        double greenY = 0.587;
        double blueY = 0.114;

        double y = (redY * Color.red(color) + greenY * Color.green(color) + blueY * Color.blue(color));
        // The color is dark when its weighted luma y is at most half of 255, and alpha is ignored.
        // White gives y = 255 and 1 - 1 = 0, so it is not dark; pure red gives y of about 76.2 and
        // 0.701, so it is dark.
        return (1 - (y / 255)) >= 0.5;
    }

    public static void setViewBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void showSoftInputOnFocus(final DialogInterface dialog, final MaterialDialog.Builder dialogContext) {
        // The dialog must be a MaterialDialog, or the cast throws ClassCastException.
        final MaterialDialog materialDialog = (MaterialDialog) dialog;
        if (materialDialog.getInputEditText() != null) {
            // Posting runs the focus request and keyboard call later on the view's message queue
            // rather than during this call.
            materialDialog.getInputEditText().post(new Runnable() {
                @Override
                public void run() {
                    materialDialog.getInputEditText().requestFocus();
                    final InputMethodManager imm = (InputMethodManager)
                            dialogContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(materialDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public static void hideSoftInput(final DialogInterface dialog, final MaterialDialog.Builder dialogContext) {
        final MaterialDialog materialDialog = (MaterialDialog) dialog;
        if (materialDialog.getInputEditText() != null) {
            final InputMethodManager imm = (InputMethodManager)
                    dialogContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                IBinder windowToken;
                // The focused view's window token is preferred and the dialog's root view is the
                // fallback; with no token the keyboard is left as it is.
                final View currentFocus = materialDialog.getCurrentFocus();
                if (currentFocus != null) windowToken = currentFocus.getWindowToken();
                else windowToken = materialDialog.getView().getWindowToken();
                if (windowToken != null)
                    imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static ColorStateList createColorStateList(Context context, int color) {
        final int primaryTextColor = getThemeColor(context, android.R.attr.textColorPrimary);
        // A color of 0 is treated as unset and replaced by the theme's primary text color, so
        // transparent black cannot be passed through.
        if (color == 0) color = primaryTextColor;
        // ColorStateList picks the first matching row, so the disabled row must come before the
        // empty catch-all row; a disabled view gets the color at 40% of its alpha.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors = new int[]{
                withAlpha(color, 0.4f),
                color
        };
        return new ColorStateList(states, colors);
    }

    public static <T> boolean arrayContains(T needle, T[] array) {
        // A null or empty array gives false; matching uses each element's equals with the needle.
        if (array != null && array.length != 0) {
            for (T check : array) {
                if (check.equals(needle)) return true;
            }
        }
        return false;
    }
}
