/*
 * Shows a dialog with one text field for a new album's title and hands the typed text to
 * AlbumCreatePresenter each time the positive button is pressed. The presenter answers through the
 * view methods. showError puts its message on the field and leaves the dialog open, while
 * onAlbumCreated closes it. The field is bound to the inflated content in onCreateDialog and
 * released in onDestroyView, so it is usable only between those two calls.
 */
package com.belrelix.securedocs.impl.album.create;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import unnamed.AlbumCreatePresenter;
import unnamed.AlbumCreateView;
import unnamed.BaseMvpDialogFragment;
import unnamed.PresenterHolder;

/**
 * Asks for the title of a new album. The dialog stays open while the title is refused.
 */
public class AlbumCreateFragment extends BaseMvpDialogFragment<AlbumCreateView, AlbumCreatePresenter>
        implements AlbumCreateView {

    @BindView(R.id.vEtAlbumName) EditText vEtAlbumName;
    private Unbinder unbinder;

    /**
     * Each call creates a fresh fragment, and the tag names it in the fragment manager.
     */
    public static void show(FragmentManager fragmentManager) {
        new AlbumCreateFragment().showDialog(fragmentManager, "create_album_dialog");
    }

    @Override
    protected PresenterHolder<AlbumCreateView, AlbumCreatePresenter> createPresenter() {
        return new PresenterHolder<>(this, new AlbumCreatePresenter(getBaseActivity()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.dialog_create_album, null);
        // Kept so onDestroyView can clear vEtAlbumName again.
        unbinder = ButterKnife.bind(this, contentView);
        // A dialog fragment has no view of its own, so the presenter is given the content here.
        onViewCreated(contentView, savedInstanceState);
        // The positive button is given a null listener so that it still appears; its real click
        // handling is attached in onStart.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_album)
                .setView(contentView)
                .setPositiveButton(R.string.create, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and an AlertDialog's buttons exist only once it is
        // shown, so getButton must come after this call. The lambda reads the field's text at
        // click time, not when it is attached.
        super.onStart();
        // Set here rather than in the builder, so a refused title does not close the dialog.
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                v -> getPresenter().createAlbum(vEtAlbumName.getText().toString()));
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the base class tears down; a second unbind would throw.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void showError(String message) {
        vEtAlbumName.setError(message);
    }

    @Override
    public void onAlbumCreated() {
        // Allowing state loss lets the dialog close even when the result arrives after the
        // fragment's state was saved.
        dismissAllowingStateLoss();
    }
}
