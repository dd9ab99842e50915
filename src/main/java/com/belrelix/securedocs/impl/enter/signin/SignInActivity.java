package com.belrelix.securedocs.impl.enter.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.base.BaseActivity;
import com.belrelix.securedocs.impl.enter.signin.pin.PinFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AlertDialogFragment;
import unnamed.CameraPreview;
import unnamed.PresenterHolder;
import unnamed.ProgressDialogFragment;
import unnamed.SignInPresenter;
import unnamed.SignInView;

/**
 * Hosts the PIN or fingerprint screen that the "pin_mode" extra asks for and hands its result
 * back.
 */
public class SignInActivity extends BaseActivity<SignInView, SignInPresenter> implements SignInView {

    @BindView(R.id.vIvIcon)
    ImageView vIvIcon;
    @BindView(R.id.vTvForgotPin)
    View vTvForgotPin;
    @BindView(R.id.vTextureView)
    TextureView vTextureView;
    private CameraPreview cameraPreview;

    public static Intent createIntent(Context context, int mode) {
        return new Intent(context, SignInActivity.class).putExtra("pin_mode", mode);
    }

    public static Intent createIntent(Context context, String albumId, int mode) {
        return createIntent(context, mode).putExtra("album_id", albumId);
    }

    @Override
    protected PresenterHolder<SignInView, SignInPresenter> createPresenter() {
        return new PresenterHolder<>(this, new SignInPresenter(this, getIntent()));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.ac_sign_in);
        ButterKnife.bind(this);
        cameraPreview = new CameraPreview(getApplicationContext(), vTextureView);
        vTextureView.setSurfaceTextureListener(cameraPreview);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A failed PIN or fingerprint: premium users with break-in alerts on get a front-camera photo
     * in the alerts folder first; then the lockout check runs.
     */
    @Subscribe
    public void onFingerprintFailure(SignInPresenter.FingerprintFailureEvent event) {
        if (User.isPremium() && SecureApp.getPreferences().isBreakInAlerts()) {
            cameraPreview.takePicture(() -> getPresenter().showWaitIfLocked());
        } else {
            getPresenter().showWaitIfLocked();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getPresenter().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        getPresenter().cancelSignIn();
    }

    @OnClick(R.id.vIvIcon)
    void onIconClick() {
        getPresenter().toggleFingerprint();
    }

    @OnClick(R.id.vTvForgotPin)
    void onForgotPinClick() {
        getPresenter().loginRestoredUser();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setIcon(int icon) {
        vIvIcon.setImageResource(icon);
        vIvIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetPinInput() {
        PinFragment fragment = (PinFragment) getSupportFragmentManager().findFragmentByTag("PinFragment");
        if (fragment != null && fragment.getView() != null) {
            fragment.resetInput();
        }
    }

    @Override
    public void showSignUp() {
        vTvForgotPin.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorDialog(String title, String message, int requestCode) {
        AlertDialogFragment.showTitledNeutral(title, message, getString(R.string.ok), getSupportFragmentManager(), requestCode);
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showProgress(getString(R.string.processing), getSupportFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress(getSupportFragmentManager());
    }
}
