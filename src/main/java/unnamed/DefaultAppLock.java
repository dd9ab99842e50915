/*
 * Shows the lock screen chosen by preferences. A premium user with a non-zero secret door setting
 * gets SecretDoorActivity in mode 0. Everyone else gets the sign-in screen, started for result
 * with request code 105 and no animation.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;

public class DefaultAppLock extends BaseAppLock {
	@Override
	public void showLockScreen(Activity activity) {
		Log.i("DefaultAppLock", "Start lock");
		if (SecureApp.getPreferences().getSecretDoor() != 0) {
			if (User.isPremium()) {
				activity.startActivity(SecretDoorActivity.newIntent(activity,
						0,
						SecureApp.getPreferences().getSecretDoor()));
				return;
			} else {
				// A non-premium user loses the secret door setting, so later locks go straight to
				// sign-in.
				SecureApp.getPreferences().setSecretDoor(0);
			}
		}

		Intent lockingIntent = SignInActivity.createIntent(SecureApp.getInstance(), 1);
		lockingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivityForResult(lockingIntent, 105);
	}
}
