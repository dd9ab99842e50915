/*
 * Shows a dialog with one text field, filled with the album's current name, and on the positive
 * button posts the typed text through AlbumEventPresenter. The name reaches the fragment as an
 * argument from open, so it is still there when the fragment is recreated. The field is filled
 * from that argument only on first creation. Binding happens in onCreateDialog and is released in
 * onDestroyView.
 */
package com.belrelix.securedocs.impl.album.rename;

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

import unnamed.AlbumEventPresenter;
import unnamed.AlbumView;
import unnamed.BaseMvpDialogFragment;
import unnamed.PresenterHolder;

/**
 * Asks for an album's new name, starting from the current one. The album settings check the name
 * when the dialog posts it, and tell when it is refused.
 */
public class AlbumRenameFragment extends BaseMvpDialogFragment<AlbumView, AlbumEventPresenter>
        implements AlbumView {

    @BindView(R.id.vEtAlbumName) EditText vEtAlbumName;
    private Unbinder unbinder;

    /**
     * The name is kept in the arguments rather than in a field, so it is still available after
     * recreation.
     */
    public static void open(FragmentManager fragmentManager, String name) {
        AlbumRenameFragment fragment = new AlbumRenameFragment();
        Bundle args = new Bundle();
        args.putString("album_name", name);
        fragment.setArguments(args);
        fragment.showDialog(fragmentManager, "rename_album_dialog");
    }

    @Override
    protected PresenterHolder<AlbumView, AlbumEventPresenter> createPresenter() {
        return new PresenterHolder<>(this, new AlbumEventPresenter(getBaseActivity()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the create dialog's layout, which provides the vEtAlbumName field.
        View contentView = View.inflate(getContext(), R.layout.dialog_create_album, null);
        unbinder = ButterKnife.bind(this, contentView);
        // A dialog fragment has no view of its own, so the presenter is given the content here.
        onViewCreated(contentView, savedInstanceState);
        // On recreation the dialog restores the typed text itself, so the argument is applied only
        // the first time and later edits are not overwritten.
        if (savedInstanceState == null) {
            vEtAlbumName.setText(getArguments().getString("album_name"));
            // Puts the cursor after the last character; for a name of five characters it sits at
            // index 5.
            vEtAlbumName.setSelection(vEtAlbumName.length());
        }
        // The listener is given in the builder, so the dialog closes after posting, whatever name
        // was typed.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.rename_album)
                .setView(contentView)
                .setPositiveButton(R.string.rename, (DialogInterface dialog, int which) ->
                        getPresenter().postAlbumName(vEtAlbumName.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the base class tears down; a second unbind would throw.
        unbinder.unbind();
        super.onDestroyView();
    }
}
