/*
 * Gates importing on the storage read permission. When it is held, the activity starts importing
 * at once; otherwise it shows a rationale or asks the system directly with request code 13. The
 * result handler then starts the import, sends the user to settings when the system will no longer
 * ask, or reports a denial.
 */
package unnamed;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.belrelix.securedocs.impl.importing.ImportingActivity;

import java.lang.ref.WeakReference;

public final class ImportPermissions {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void requestStoragePermission(ImportingActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.startImport();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            // The callback holds the activity weakly, so answering a rationale after the activity
            // is gone does nothing.
            activity.showRationale(new PermissionRequestCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 13);
        }
    }

    public static void onRequestPermissionsResult(
            ImportingActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 13:
                // After a refusal, a false rationale check means the user chose not to be asked
                // again, so only the settings screen can still grant it.
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.startImport();
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS))
                    activity.showSettingsDialog();
                else
                    activity.onPermissionDenied();
                break;
        }
    }

    static final class PermissionRequestCallback implements PermissionRequest {

        private final WeakReference<ImportingActivity> activityRef;

        private PermissionRequestCallback(ImportingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ImportingActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 13);
            }
        }

        @Override
        public void cancel() {
            ImportingActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPermissionDenied();
            }
        }
    }
}
