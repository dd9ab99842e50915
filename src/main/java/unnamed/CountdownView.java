/*
 * Display side of the countdown: total and remaining time in milliseconds, time text and message.
 */
package unnamed;

public interface CountdownView extends MvpView {

    void setTotalTime(long millis);

    void setTimeText(String time);

    void setMessage(String message);

    void setProgress(long millis);
}
