/*
 * Supplies the launch screen's three exits, each opening SignInActivity with a mode value:
 * resetAndStartSignUp first deletes the app's files directory, startSignUp goes straight there,
 * and startSignIn waits for a result under 105.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;

import java.io.IOException;

public class LaunchPresenter extends BaseLaunchPresenter<SplashView> {

    public LaunchPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    public void resetAndStartSignUp() {
        try {
            Log.e(LaunchPresenter.class.getSimpleName(), "Delete meta file in startSigUp");
            // Waits for rm, so sign-in starts only once the files are removed. A failure is only
            // logged.
            Runtime.getRuntime().exec("rm -rf " + FileUtils.getFilesDir(getActivity())).waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(LaunchPresenter.class.getSimpleName(), e.getMessage(), e);
        }
        // Both sign-up paths use mode 4 and finish the launch activity; only startSignIn keeps it
        // open for the 105 result, which BaseLaunchPresenter turns into MainActivity or, on
        // cancel, finishAffinity.
        Intent intent = SignInActivity.createIntent(getActivity(), 4);
        getActivity().startActivity(intent);
        getActivity().finish();
        Log.e(LaunchPresenter.class.getSimpleName(), "Start pin");
    }

    @Override
    public void startSignUp() {
        Intent intent = SignInActivity.createIntent(getActivity(), 4);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void startSignIn() {
        Log.e("debug", "start sign in");
        Intent intent = SignInActivity.createIntent(getActivity(), 1);
        getActivity().startActivityForResult(intent, 105);
    }
}
