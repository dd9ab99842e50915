/*
 * Builds two permission prompts: one explaining a permission before it is requested, and one
 * sending the user to the app's system settings page. Neither dialog can be dismissed with back or
 * an outside tap, and both fall back to a warning title when title is 0.
 */
package unnamed;

import permissions.dispatcher.PermissionRequest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.belrelix.securedocs.R;

public class PermissionDialogs {

    /**
     * Allow logs an analytics event and resumes the pending request. Deny cancels the request,
     * then calls listener if one was given.
     */
    public static void showPermissionDialog(Context context, int title, int message,
                                            PermissionRequest callback, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setPositiveButton(R.string.allow, (dialog, which) -> {
                    Analytics.onPermissionAction();
                    callback.proceed();
                })
                .setNegativeButton(R.string.deny, (dialog, which) -> {
                    callback.cancel();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                })
                .setCancelable(false)
                .setTitle(title == 0 ? R.string.warning : title)
                .setMessage(message)
                .show();
    }

    public static void showSettingsDialog(Context context, int title, int message,
                                          DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setNegativeButton(com.cmcm.adsdk.R.string.cancel, listener)
                .setCancelable(false)
                .setTitle(title == 0 ? R.string.warning : title)
                .setMessage(message)
                .setPositiveButton(R.string.settings, (dialog, which) -> {
                    Analytics.onPermissionAction();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens the system details page for this application package, where
                    // permissions can be granted by hand.
                    intent.setData(Uri.fromParts("package", "com.belrelix.securedocs", null));
                    context.startActivity(intent);
                })
                .show();
    }
}
