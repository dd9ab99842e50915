/*
 * Shows a PIN pad with a fading status line and passes each entered PIN to the presenter, which
 * answers through showMessage, resetInput, shake and showError. The factory methods put "Mode"
 * and, optionally, "album_id" into the arguments, and onStart passes the whole bundle to the
 * presenter's init on every start. After shake plays the error animation, a handler waits 1500 ms
 * and then asks the presenter to refresh. That handler lives only while the view does: it is made
 * in onCreateView, and onDestroyView cancels the pending refresh before releasing it.
 */
package com.belrelix.securedocs.impl.enter.signin.pin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.PinView;

import unnamed.BaseMvpDialogFragment;
import unnamed.PinPresenter;
import unnamed.PinMvpView;
import unnamed.PresenterHolder;

/**
 * Serves as both the PinView's key listener and the presenter's view, so input goes out through
 * onPinEntered and results come back through the PinMvpView methods.
 */
public class PinFragment extends BaseMvpDialogFragment<PinMvpView, PinPresenter> implements PinView.KeyListener, PinMvpView {
    @BindView(R.id.vPinView)
    PinView vPinView;
    @BindView(R.id.vTsPinText)
    TextSwitcher vTsPinText;
    private Unbinder unbinder;
    private Handler handler;
    /**
     * Kept as one field instance so that removeCallbacks in onDestroyView matches the object
     * posted in shake; a fresh lambda on each call could not be removed.
     */
    private Runnable resetRunnable = this::onResetTimeout;

    /**
     * Only the mode is stored, so the bundle the presenter receives in init has no "album_id"
     * entry.
     */
    public static PinFragment newInstance(int mode) {
        PinFragment fragment = new PinFragment();
        Bundle args = new Bundle();
        args.putInt("Mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the single-argument factory, but also stores the album id under "album_id" for the
     * presenter to read from the bundle.
     */
    public static PinFragment newInstance(String albumId, int mode) {
        PinFragment fragment = new PinFragment();
        Bundle args = new Bundle();
        args.putInt("Mode", mode);
        args.putString("album_id", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected PresenterHolder<PinMvpView, PinPresenter> createPresenter() {
        return new PresenterHolder<>(this, new PinPresenter(getBaseActivity(), this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_pin, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Made with each view, as onDestroyView releases it.
        handler = new Handler();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTextSwitcher();
        vPinView.setKeyListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not once, so init must cope with being called again for the
        // same fragment.
        getPresenter().init(getArguments());
    }

    @Override
    public void onDestroyView() {
        // The pending reset must be removed before the handler is dropped; otherwise it could
        // still call the presenter's updateUi after the views are unbound.
        handler.removeCallbacks(resetRunnable);
        handler = null;
        // Unbinding sets vPinView and vTsPinText back to null, so nothing may touch them after
        // this point.
        unbinder.unbind();
        super.onDestroyView();
    }

    private void setupTextSwitcher() {
        // The TextSwitcher calls this factory to build each of its two child TextViews: centred,
        // 20sp, white.
        vTsPinText.setFactory(() -> {
            Context context = getContext();
            TextView textView = new TextView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTextColor(Color.WHITE);
            return textView;
        });
        // Set once here and played on every later setText: the old text fades out while the new
        // text fades in.
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        vTsPinText.setInAnimation(fadeIn);
        vTsPinText.setOutAnimation(fadeOut);
    }

    @Override public void onPinEntered(String pin) {
        getPresenter().handleInput(pin);
    }

    @Override
    public void showMessage(String message) {
        // Each call moves to the other child TextView and runs the fade, even when the message has
        // not changed.
        vTsPinText.setText(message);
    }

    @Override
    public void resetInput() {
        vPinView.clear();
    }

    @Override
    public void shake() {
        // Each call posts the same runnable again, so two shakes within 1500 ms queue two updateUi
        // calls.
        vPinView.playErrorAnimation();
        // Let the presenter refresh the screen once the error has been shown.
        handler.postDelayed(resetRunnable, 1500);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the main thread, since the handler was created in onCreateView.
     */
    private void onResetTimeout() {
        getPresenter().updateUi();
    }
}
