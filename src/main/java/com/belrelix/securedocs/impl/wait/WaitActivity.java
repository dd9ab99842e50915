/*
 * Shows a countdown driven by CountdownPresenter, which pushes the total, the progress, the time
 * text and the message through the four setters. Both the back key and the exit button go to the
 * presenter's exitApp, so back never just closes this screen.
 */
package com.belrelix.securedocs.impl.wait;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import unnamed.CountdownPresenter;
import unnamed.CountdownView;
import unnamed.PresenterHolder;

/**
 * The lockout after wrong PINs: counts down the time left; the only way out is to leave the app.
 */
public class WaitActivity extends BaseActivity<CountdownView, CountdownPresenter> implements CountdownView {

    @BindView(R.id.vTvMessage)
    TextView vTvMessage;
    @BindView(R.id.vTvTime)
    TextView vTvTime;
    @BindView(R.id.vPbTime)
    ProgressBar vPbTime;

    @Override
    protected PresenterHolder<CountdownView, CountdownPresenter> createPresenter() {
        return new PresenterHolder<>(this, new CountdownPresenter(this));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.ac_wait);
        // Binding has to follow setContentView, because the views it fills the fields from come
        // from that layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        getPresenter().exitApp();
    }

    @OnClick(R.id.vBtExit)
    void onExitClick() {
        getPresenter().exitApp();
    }

    @Override
    public void setTotalTime(long millis) {
        // Max and progress are both given in milliseconds, so the bar shows the progress value as
        // a share of the total.
        vPbTime.setMax((int) millis);
    }

    @Override
    public void setTimeText(String time) {
        vTvTime.setText(time);
    }

    @Override
    public void setMessage(String message) {
        vTvMessage.setText(message);
    }

    @Override
    public void setProgress(long millis) {
        vPbTime.setProgress((int) millis);
    }
}
