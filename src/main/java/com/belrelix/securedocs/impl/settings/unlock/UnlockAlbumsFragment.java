/*
 * Turns button clicks into UnlockCodePresenter calls and carries out the presenter's replies on
 * screen. The request button asks for a code. Submit hands the field's current text to the
 * presenter. A reply appears as an error on the code field, a titled dialog with an OK button, a
 * long toast, new hint text or a progress dialog. Every dialog goes through the fragment's
 * FragmentManager.
 */
package com.belrelix.securedocs.impl.settings.unlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import unnamed.AlertDialogFragment;
import unnamed.BaseMvpDialogFragment;
import unnamed.PresenterHolder;
import unnamed.ProgressDialogFragment;
import unnamed.UnlockCodePresenter;
import unnamed.UnlockCodeView;

/**
 * Unlocks every album: the presenter e-mails an unlock code to the user's address, and the code
 * entered here clears all album passwords.
 */
public class UnlockAlbumsFragment extends BaseMvpDialogFragment<UnlockCodeView, UnlockCodePresenter>
        implements UnlockCodeView {

    @BindView(R.id.vTvEmailHint)
    TextView vTvEmailHint;
    @BindView(R.id.vEtCode)
    EditText vEtCode;

    private Unbinder unbinder;

    @Override
    protected PresenterHolder<UnlockCodeView, UnlockCodePresenter> createPresenter() {
        return new PresenterHolder<>(this, new UnlockCodePresenter(getBaseActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_unlock_albums, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding drops the view references and button listeners tied to this view hierarchy,
        // since the fragment can outlive its views.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.vBtRequestCode)
    void onRequestCodeClick() {
        getPresenter().requestUnlockCode();
    }

    @OnClick(R.id.vBtSubmit)
    void onSubmitClick() {
        // The text is read when the click happens and passed on exactly as typed, blank or
        // untrimmed text included.
        getPresenter().submitUnlockCode(vEtCode.getText().toString());
    }

    @Override
    public void showCodeError(String errorMessage) {
        vEtCode.setError(errorMessage);
    }

    @Override
    public void showErrorDialog(String title, String message, int requestCode) {
        // requestCode goes into the dialog so that the button answer can be matched to the call
        // that raised it.
        AlertDialogFragment.showTitledNeutral(title, message, getString(R.string.ok),
                getFragmentManager(), requestCode);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showEmailHint(String email) {
        // The address given replaces the hint view's whole text.
        vTvEmailHint.setText(email);
    }

    @Override
    public void showProgress() {
        // Shown and dismissed through the same FragmentManager, so hideProgress finds the dialog
        // that showProgress opened.
        ProgressDialogFragment.showProgress(getString(R.string.processing), getFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress(getFragmentManager());
    }
}
