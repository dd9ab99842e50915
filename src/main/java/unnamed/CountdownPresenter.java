/*
 * Drives a lockout countdown screen. onCreate starts a one-second timer from the remaining time
 * stored in preferences; each tick updates the text and progress, and the screen closes at zero.
 * onDestroy saves the time still left and the exit time, then cancels the timer. The wait message
 * shows the wrong-PIN count and a wait time that doubles per attempt.
 */
package unnamed;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;

import java.util.Locale;

public class CountdownPresenter extends BasePresenter<CountdownView> {

    private CountDownTimer timer;
    private int attempts;
    /**
     * Updated on every tick; onDestroy saves this value, so leaving early keeps the unfinished
     * part of the wait.
     */
    long remainingMillis;
    private long totalMillis;

    public CountdownPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        attempts = SecureApp.getPreferences().getWrongPinAttemptsNumber();
        totalMillis = remainingMillis = SecureApp.getPreferences().getRemainingTimeMillis();

        timer = new CountDownTimer(remainingMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                updateTimeText();
            }

            @Override
            public void onFinish() {
                remainingMillis = 0;
                getView().setProgress(0);
                getView().setTimeText("0");
                finishScreen();
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getView().setTotalTime(totalMillis);
        showWaitMessage();
    }

    @Override
    protected void onDestroy() {
        SecureApp.getPreferences().setRemainingTimeMillis(remainingMillis);
        SecureApp.getPreferences().setExitAppTimeMillis(System.currentTimeMillis());
        timer.cancel();
        super.onDestroy();
    }

    void updateTimeText() {
        String left;
        // Example: 125 000 ms gives 2 minutes and 5 seconds, shown as 02:05; 45 000 ms has no
        // minutes and shows 45.
        long minutes = remainingMillis / 60000L;
        long seconds = (remainingMillis - (minutes * 60000L)) / 1000L;
        if (minutes > 0) {
            left = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        } else {
            left = String.format(Locale.ENGLISH, "%02d", seconds);
        }
        getView().setTimeText(left);
        getView().setProgress(remainingMillis);
    }

    private void showWaitMessage() {
        // The cast applies before the multiplication: 5 attempts give 2^3 = 8, so 80; 2 attempts
        // give 10; 1 attempt gives 0.5, cast to 0; 7 or more cap at 2^5 = 32, so 320.
        int waitTime = (int) Math.pow(2, Math.min(attempts, 7) - 2) * 10;
        String formatted;
        if (User.isFake()) {
            formatted = getActivity().getString(R.string.wait_message_for_fake, attempts, waitTime);
        } else {
            formatted = getActivity().getString(R.string.wait_message, attempts, waitTime);
        }
        getView().setMessage(formatted);
    }

    void finishScreen() {
        getActivity().finish();
    }

    public void exitApp() {
        getActivity().finishAffinity();
    }
}
