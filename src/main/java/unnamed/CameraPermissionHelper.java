/*
 * Runs the camera permission flow for the break-in alerts fragment and reports the outcome back
 * through its callbacks. requestCameraPermission grants at once when the permission is held, shows
 * a rationale when one is due, or asks the system. handlePermissionResult turns the system's
 * answer into granted, denied or never-ask-again. The rationale gets a callback that either asks
 * the system or reports a denial.
 */
package unnamed;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.Manifest;

import com.belrelix.securedocs.impl.settings.alerts.BreakinAlertsFragment;

import java.lang.ref.WeakReference;

public final class CameraPermissionHelper {
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    public static void requestCameraPermission(BreakinAlertsFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions)) {
            fragment.onPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, cameraPermissions)) {
            fragment.showPermissionRationale(new CameraPermissionCallback(fragment));
        } else {
            // 12 is the camera permission request code
            fragment.requestPermissions(cameraPermissions, 12);
        }
    }

    public static void handlePermissionResult(BreakinAlertsFragment fragment, int requestCode, int[] grantResults) {
        // Other request codes are ignored, so the code here must match the one used when
        // requesting.
        switch (requestCode) {
            case 12:
                // An empty or partly denied result counts as not granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onPermissionGranted();
                } else {
                    // After a denial, no rationale being due means the user chose not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, cameraPermissions)) {
                        fragment.onPermissionNeverAskAgain();
                    } else {
                        fragment.onPermissionDenied();
                    }
                }
                break;
        }
    }

    static final class CameraPermissionCallback implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a destroyed fragment alive; both
         * actions do nothing once it has been collected.
         */
        private final WeakReference<BreakinAlertsFragment> fragmentRef;

        private CameraPermissionCallback(BreakinAlertsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            BreakinAlertsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(cameraPermissions, 12);
            }
        }

        @Override
        public void cancel() {
            BreakinAlertsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPermissionDenied();
            }
        }
    }
}
