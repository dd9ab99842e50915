/*
 * Bottom sheet for moving selected files from one album to another. show puts the source album id
 * and the file ids into the arguments, and onCreateDialog passes both to the presenter before the
 * dialog is built. setupDialog inflates and binds the content, prepares the album list and calls
 * onViewCreated itself. The presenter delivers albums through showAlbums; tapping a row sends that
 * album's id to moveTo, and onMoved or showError shows a toast and closes the sheet. The
 * create-album row opens AlbumCreateFragment on top.
 */
package com.belrelix.securedocs.impl.file.move;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.impl.album.create.AlbumCreateFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumMovePresenter;
import unnamed.AlbumMoveView;
import unnamed.BaseMvpDialogFragment;
import unnamed.ItemClickSupport;
import unnamed.PresenterHolder;

public class FileMoveBottomFragment extends BaseMvpDialogFragment<AlbumMoveView, AlbumMovePresenter>
    implements ItemClickSupport.OnItemClickListener, AlbumMoveView {
    @BindView(R.id.vRvAlbumList) RecyclerView vRvAlbumList;
    private Unbinder unbinder;
    private FileMoveBottomAdapter adapter;

    public static void show(FragmentManager fragmentManager, String sourceAlbumId,
                             List<String> fileIds) {
        FileMoveBottomFragment dialog = new FileMoveBottomFragment();
        Bundle args = new Bundle();
        args.putString("album_id", sourceAlbumId);
        // The cast requires fileIds to be an ArrayList at runtime; any other List implementation
        // throws ClassCastException here.
        args.putStringArrayList("file_ids", (ArrayList<String>) fileIds);
        dialog.setArguments(args);
        dialog.showDialog(fragmentManager, "bottom_sheet_dialog");
    }

    @Override protected PresenterHolder<AlbumMoveView, AlbumMovePresenter> createPresenter() {
        return new PresenterHolder<>(this, new AlbumMovePresenter(getBaseActivity()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Assumes non-null arguments, which holds only when the fragment is created through show.
        String sourceAlbumId = args.getString("album_id", null);
        ArrayList<String> fileIds = args.getStringArrayList("file_ids");
        getPresenter().setSourceAlbumId(sourceAlbumId);
        getPresenter().setSelectedIds(fileIds);
        return new BottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public void onDestroyView() {
        // Detached before unbind, because unbind sets vRvAlbumList to null.
        ItemClickSupport.detachFrom(vRvAlbumList);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * setupDialog is marked as restricted in the support library, so the lint check is silenced
     * for this override.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_move_file, null);
        unbinder = ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);
        // The adapter is created before onViewCreated, so it already exists if the presenter calls
        // showAlbums during that call.
        setupRecyclerView();
        // A dialog fragment has no view of its own, so the presenter is given the content here.
        onViewCreated(contentView, null);
    }

    private void setupRecyclerView() {
        // The list's size does not depend on its contents, so item changes need no relayout of the
        // RecyclerView itself.
        vRvAlbumList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        vRvAlbumList.setLayoutManager(layoutManager);
        adapter = new FileMoveBottomAdapter(getContext());
        vRvAlbumList.setAdapter(adapter);
        // Clicks come back through onItemClick; onDestroyView undoes this with
        // ItemClickSupport.detachFrom.
        ItemClickSupport.from(vRvAlbumList).setOnItemClickListener(this);
    }

    @Override public void showAlbums(MetaAlbumList albums) {
        adapter.setAlbums(albums);
    }

    @Override public void onItemClick(RecyclerView recyclerView, int position, View v) {
        // The clicked position is turned into an album through the adapter, and only that album's
        // id goes to the presenter.
        MetaAlbum album = adapter.getAlbum(position);
        getPresenter().moveTo(album.id);
    }

    @OnClick(R.id.vLlCreateAlbum) public void onCreateAlbumClick(LinearLayout view) {
        AlbumCreateFragment.show(getFragmentManager());
    }

    @Override public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        // dismissAllowingStateLoss does not throw if the activity's state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override public void onMoved() {
        Toast.makeText(getContext(), R.string.move_success, Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }
}
