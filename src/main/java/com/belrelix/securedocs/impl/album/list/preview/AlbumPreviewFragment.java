/*
 * Shows the files of one album in a RecyclerView as a grid or a list, lets the user select files
 * in an action mode to share, export, move or delete them, and offers a floating menu for adding
 * files. User actions go to an AlbumPreviewPresenter built from the album id in the arguments, and
 * the presenter drives the screen back through the AlbumPreviewView methods such as showFiles,
 * setListMode, setTrashMode and onAlbumChanged. Dialog answers arrive as EventBus events while the
 * fragment is started and are routed by request code. The selected ids and whether action mode was
 * open survive recreation through the saved state and are reapplied when showGridMode next builds
 * the adapter. Permission results are handed to AlbumPermissions, and the public capture, import,
 * rationale, settings and denied methods are not called from inside this class.
 */
package com.belrelix.securedocs.impl.album.list.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.widget.DummyView;
import com.belrelix.securedocs.impl.album.list.preview.adapter.AlbumPreviewAdapterGridImpl;
import com.belrelix.securedocs.impl.album.list.preview.adapter.AlbumPreviewAdapterListImpl;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AlbumPermissions;
import unnamed.AlbumPreviewPresenter;
import unnamed.AlbumPreviewView;
import unnamed.Analytics;
import unnamed.AlertDialogFragment;
import unnamed.BaseMvpDialogFragment;
import unnamed.FileListAdapter;
import unnamed.ItemTouchCallback;
import permissions.dispatcher.PermissionRequest;
import unnamed.PermissionDialogs;
import permissions.dispatcher.PermissionUtils;
import unnamed.PhotoImportHelper;
import unnamed.PresenterHolder;
import unnamed.ProgressDialogFragment;
import unnamed.ViewHolderConsumer;

/**
 * Acts as its own view, item-click listener, selection listener and drag starter, so both adapter
 * types are built with this fragment passed for each listener role.
 */
public class AlbumPreviewFragment extends BaseMvpDialogFragment<AlbumPreviewView, AlbumPreviewPresenter>
        implements ViewHolderConsumer,
        AlbumPreviewView,
        FileListAdapter.OnItemClickListener,
        FileListAdapter.OnSelectionChangeListener {

    /**
     * Static, so it is shared by all instances and read from resources only once, on the first
     * list-mode adapter build.
     */
    private static String[] fileSizes;

    /**
     * Bound in onCreateView and unbound in onDestroyView; these views are usable only between
     * those two calls.
     */
    @BindView(R.id.rv_album_preview)        RecyclerView mRecyclerView;
    @BindView(R.id.ll_preview_actions)      LinearLayout actionsLayout;
    @BindView(R.id.ll_empty)                LinearLayout emptyLayout;
    @BindView(R.id.ll_image)                ImageView albumPlaceholderView;
    @BindView(R.id.tv_placeholder_text)     TextView albumPlaceholderText;
    @BindView(R.id.tv_subtext)              TextView albumPlaceholderSubtext;
    @BindView(R.id.tb_album_toolbar)        Toolbar toolbar;
    @BindView(R.id.fab_add_file)            FloatingActionButton floatingActionButton;
    @BindView(R.id.fab_menu)                FloatingActionMenu floatingActionMenu;

    @BindView(R.id.ib_share)                ImageButton vIbShare;
    @BindView(R.id.ib_export)               ImageButton vIbExport;
    @BindView(R.id.ib_move_to_album)        ImageButton vIbMoveToAlbum;
    @BindView(R.id.ib_delete)               ImageButton vIbDelete;

    /**
     * Holds the grid or the list implementation, matching gridMode after showGridMode or
     * rebuildAdapter has run.
     */
    FileListAdapter adapter;
    /**
     * Replaced on every adapter build; a helper is detached by attaching it to a DummyView rather
     * than to the list.
     */
    ItemTouchHelper itemTouchHelper;

    /**
     * Ids restored from saved state, applied to the adapter in showGridMode and cleared when
     * action mode ends.
     */
    ArrayList<String> selectedItems;
    /**
     * Non-null exactly while selection mode runs, and used throughout as the selection-mode flag.
     */
    ActionMode actionMode;

    private Unbinder unbinder;
    private RecyclerView.LayoutManager gridLayoutManager;
    private RecyclerView.LayoutManager listLayoutManager;

    /**
     * Starts in grid mode; setListMode sets it outright, while onAlbumChanged flips it.
     */
    private boolean gridMode = true;

    /**
     * Set from saved state so that the next showGridMode reopens selection mode once.
     */
    private boolean restoreActionMode = false;

    /**
     * inTrash hides menu item 2 and picks the single add button over the menu; trashMode hides
     * both view-mode items; albumEmpty hides item 3.
     */
    boolean inTrash = false;
    boolean trashMode = false;
    boolean albumEmpty = false;

    private ActionMode.Callback actionModeCallback = new ActionModeCallback();

    /**
     * Hides the add menu when scrolling down and shows it when scrolling up, but only outside the
     * trash and while the selection actions are hidden.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Moves of 4 pixels or less are ignored, so dy = 10 hides the menu, dy = -12 shows it,
            // and dy = -3 changes nothing.
            if (!inTrash && actionsLayout.getVisibility() == View.GONE && Math.abs(dy) > 4) {
                if (dy > 0) {
                    floatingActionMenu.hideMenu(true);
                } else {
                    floatingActionMenu.showMenu(true);
                }
            }
        }
    };

    /**
     * Opening or closing the menu only shows its items; each item asks for its own permissions.
     */
    FloatingActionMenu.OnMenuToggleListener menuToggleListener = opened -> {
    };

    /**
     * The "AlbumId" key must match the one read in createPresenter.
     */
    public static AlbumPreviewFragment newInstance(String id) {
        final AlbumPreviewFragment fragment = new AlbumPreviewFragment();
        Bundle args = new Bundle();
        args.putString("AlbumId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PresenterHolder<AlbumPreviewView, AlbumPreviewPresenter> createPresenter() {
        // Assumes the fragment came from newInstance; without arguments getArguments returns null
        // and this line throws.
        String albumId = getArguments().getString("AlbumId");
        return new PresenterHolder<>(this, new AlbumPreviewPresenter(getBaseActivity(), this, albumId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fr_album_preview, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, layout);

        // Cleared again in onDestroyView before unbinding, so the menu holds no listener after the
        // view is gone.
        floatingActionMenu.setOnMenuToggleListener(menuToggleListener);

        setupToolbar();
        setupRecyclerViews();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a dialog answer posted while the fragment
        // is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        floatingActionMenu.setOnMenuToggleListener(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a fresh start nothing is restored and selectedItems stays null.
        if (savedInstanceState != null) {
            selectedItems = savedInstanceState.getStringArrayList("selected_items");
            restoreActionMode = savedInstanceState.getBoolean("action_mode", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast expects getSelectedIds to return an ArrayList; null is stored when no adapter
        // has been built yet.
        outState.putStringArrayList("selected_items", adapter != null ? (ArrayList<String>) adapter.getSelectedIds() : null);
        // Stores only whether selection mode was open; the mode itself is restarted from
        // restoreActionMode.
        outState.putBoolean("action_mode", actionMode != null);
    }

    private void setupToolbar() {
        // Makes the fragment's toolbar the activity's action bar, so this fragment's options menu
        // and the up arrow appear in it.
        getBaseActivity().setSupportActionBar(toolbar);

        final ActionBar actionBar = getBaseActivity().getSupportActionBar();
        assert actionBar != null;
        // The up arrow produces android.R.id.home, which onOptionsItemSelected turns into
        // closeAlbum.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setTitle(String title) {
        final ActionBar actionBar = getBaseActivity().getSupportActionBar();
        // Tolerates a missing action bar, since the presenter may call this at any time.
        if (actionBar != null) actionBar.setTitle(title);
    }

    private void setupRecyclerViews() {
        // Both layout managers are created once and reused, so switching modes swaps objects
        // instead of rebuilding them.
        mRecyclerView.setHasFixedSize(true);

        int columns = getBaseActivity().getResources().getInteger(R.integer.album_preview_columns_count);
        gridLayoutManager = new GridLayoutManager(getBaseActivity(), columns);
        listLayoutManager = new LinearLayoutManager(getBaseActivity());
    }

    @Override
    public void showGridMode() {
        // Reuses the adapter if it already has the right type. For example, in grid mode with a
        // list adapter a new grid adapter is built and set, but a second call with the grid
        // adapter keeps it and skips setAdapter.
        boolean rebuildAdapter = true;
        if (gridMode) {
            if (adapter == null || !(adapter instanceof AlbumPreviewAdapterGridImpl)) {
                adapter = new AlbumPreviewAdapterGridImpl(this, this, this);
            } else {
                rebuildAdapter = false;
            }
            // The layout manager is set only when the current one differs, avoiding a needless
            // relayout.
            if (mRecyclerView.getLayoutManager() == null || mRecyclerView.getLayoutManager() != gridLayoutManager)
                mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            if (adapter == null || !(adapter instanceof AlbumPreviewAdapterListImpl)) {
                adapter = new AlbumPreviewAdapterListImpl(loadFileSizes(getBaseActivity()), this, this, this);
            } else {
                rebuildAdapter = false;
            }
            if (mRecyclerView.getLayoutManager() == null || mRecyclerView.getLayoutManager() != listLayoutManager)
                mRecyclerView.setLayoutManager(listLayoutManager);
        }

        // An existing adapter is still attached when the list has none yet, as on the first call
        // after the view is created.
        if (mRecyclerView.getAdapter() == null || rebuildAdapter)
            mRecyclerView.setAdapter(adapter);

        // Added once, however often the mode is set.
        mRecyclerView.removeOnScrollListener(scrollListener);
        mRecyclerView.addOnScrollListener(scrollListener);

        // The helper of an earlier load is taken off the list first, so only one helper drags.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(new DummyView(getContext()));
        // The flags passed here differ from the ones rebuildAdapter passes for the same callback.
        ItemTouchCallback callback = new ItemTouchCallback(adapter, false, false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Restored ids are applied on every call until onDestroyActionMode clears them.
        if (selectedItems != null && !selectedItems.isEmpty())
            adapter.setSelectedIds(selectedItems);

        // The flag is reset before starting, so later calls do not reopen selection mode.
        if (restoreActionMode) {
            restoreActionMode = false;
            startSelectionMode();
        }
    }

    @Override
    public void setTrashMode(boolean inTrash) {
        // Share and export are hidden whatever value is passed, including false.
        vIbShare.setVisibility(View.GONE);
        vIbExport.setVisibility(View.GONE);
        // The inTrash flag chooses between the add menu and the single add button in the
        // show and hide methods.
        this.inTrash = inTrash;

        // Rebuilding the options menu lets onCreateOptionsMenu apply the new inTrash value to item
        // 2.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showTrashHeader() {
        // Replaces the add menu with the single add button and stops scrolling from toggling the
        // menu until showGridMode adds the listener again.
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionMenu.setEnabled(false);
        floatingActionMenu.setVisibility(View.GONE);
        mRecyclerView.removeOnScrollListener(scrollListener);
        floatingActionMenu.setOnMenuToggleListener(null);
    }

    @Override
    public void showTrashActions() {
        // Switches the empty-state placeholder to the trash image and text and hides the subtext.
        albumPlaceholderView.setImageResource(R.drawable.ic_trash_album);
        albumPlaceholderText.setText(R.string.empty_trash);
        albumPlaceholderSubtext.setVisibility(View.GONE);
    }

    @Override
    public void setHeaderImage(final int resource) {
        albumPlaceholderView.setImageResource(resource);
    }

    @Override
    public void showEmptyTrash() {
        // trashMode makes onCreateOptionsMenu hide both view-mode items.
        floatingActionButton.setVisibility(View.GONE);
        trashMode = true;

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Always builds a fresh adapter for the current mode and carries over the old adapter's file
     * list; with no old adapter the data is null and showFiles changes nothing.
     */
    public void rebuildAdapter() {
        getBaseActivity().invalidateOptionsMenu();
        MetaFileList data = null;

        if (adapter != null) {
            data = adapter.getFiles();
        }

        if (gridMode) {
            adapter = new AlbumPreviewAdapterGridImpl(this, this, this);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            adapter = new AlbumPreviewAdapterListImpl(loadFileSizes(getBaseActivity()), this, this, this);
            mRecyclerView.setLayoutManager(listLayoutManager);
        }

        // Data is given to the new adapter before it is attached, so the list first draws with the
        // carried files, and the empty state is updated too.
        showFiles(data);
        mRecyclerView.setAdapter(adapter);

        // Detaches the old helper so only the new one handles drags on the list.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(new DummyView(getContext()));

        ItemTouchCallback callback = new ItemTouchCallback(adapter, true, false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are addressed by index 0 to 3, so the item order in the menu resource must stay as
        // this method expects.
        inflater.inflate(R.menu.album_preview, menu);
        super.onCreateOptionsMenu(menu, inflater);

        if (!trashMode) {
            // Exactly one of items 0 and 1 shows outside trash mode, depending on gridMode.
            menu.getItem(0).setVisible(gridMode);
            menu.getItem(1).setVisible(!gridMode);
        } else {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        }

        menu.getItem(2).setVisible(!inTrash);

        // Item 3 is hidden only when the album is empty; otherwise it keeps its inflated
        // visibility.
        if (albumEmpty) {
            menu.getItem(3).setVisible(!albumEmpty);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getPresenter().closeAlbum();
                break;
            case R.id.settings:
                getPresenter().openAlbumSettings();
                break;
            case R.id.listView:
                // Mode changes go through the presenter; gridMode itself changes only when it
                // calls setListMode or onAlbumChanged.
                getPresenter().updateAlbumMode(false);
                break;
            case R.id.gridView:
                getPresenter().updateAlbumMode(true);
                break;
            case R.id.select_objects:
                startSelectionMode();
                break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAlbumChanged() {
        // Each call flips the mode, so grid becomes list and the next call returns to grid.
        gridMode = !gridMode;
        rebuildAdapter();
    }

    public void startSelectionMode() {
        // The null check keeps a repeated menu tap from starting a second action mode.
        if (actionMode == null) {
            actionMode = getBaseActivity().startSupportActionMode(actionModeCallback);
            // Drag is switched off during selection by detaching the helper; itemTouchHelper must
            // already exist from showGridMode or rebuildAdapter.
            itemTouchHelper.attachToRecyclerView(new DummyView(getContext()));
            showActionsLayout();
        }
    }

    public void hideActionsLayout() {
        // The views are null after unbinding, so calls that arrive after onDestroyView do nothing.
        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.GONE);

            if (!inTrash) {
                floatingActionMenu.showMenu(true);
                floatingActionMenu.setVisibility(View.VISIBLE);
            } else {
                floatingActionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showActionsLayout() {
        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.VISIBLE);

            if (!inTrash) {
                // Hides the menu without animation before removing it from the layout.
                floatingActionMenu.hideMenu(false);
                floatingActionMenu.setVisibility(View.GONE);
            } else {
                floatingActionButton.setVisibility(View.GONE);
            }
        }
    }

    void setActionButtonsEnabled(final boolean enabled) {
        vIbShare.setEnabled(enabled);
        vIbExport.setEnabled(enabled);
        vIbMoveToAlbum.setEnabled(enabled);
        vIbDelete.setEnabled(enabled);
        // Disabled buttons are shown at half opacity on the whole actions bar.
        actionsLayout.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void finishWithSuccess() {
        // Clears the selection before ending action mode; onDestroyActionMode clears it again and
        // restores drag.
        adapter.clearSelection();
        if(actionMode != null)
            actionMode.finish();
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // Only stored; it takes effect when the options menu is next rebuilt.
        albumEmpty = isEmpty;
    }

    @Override
    public void hideLoading() {
        ProgressDialogFragment.dismissProgress(getFragmentManager());
    }

    @Override
    public void showProgress(int progress) {
        // progress is a string resource id shown as the dialog text.
        ProgressDialogFragment.showProgress(getString(progress), getFragmentManager());
    }

    @OnClick
    public void onDeleteAllFilesFromTrash() {
        // The presenter decides whether and how to confirm clearing the trash.
        getPresenter().confirmRemoveFromTrash();
    }

    @OnClick
    public void onShare(ImageButton ib) {
        // Sharing starts at once with the selected ids, with no confirmation.
        getPresenter().shareFiles(adapter.getSelectedIds());
    }

    @OnClick
    public void onDelete(ImageButton ib) {
        // Passes only the count, which the presenter uses for its confirmation.
        getPresenter().confirmDelete(adapter.getSelectedCount());
    }

    @OnClick
    public void onExport(ImageButton ib) {
        // The count is passed twice: once to pick the plural form and once to fill the number, so
        // 3 selected files give the plural text with "3". Request code 104 ties the answer to
        // onMessageEvent.
        AlertDialogFragment.showPositiveNegative(getString(R.string.export_file_alert, getResources().getQuantityString(R.plurals.file, adapter.getSelectedCount(), adapter.getSelectedCount())),
                getString(R.string.yes),
                getString(R.string.cancel),
                getFragmentManager(), 104);
    }

    @OnClick
    public void onMoveToAlbumClick(ImageButton ib) {
        getPresenter().showMoveDialog(adapter.getSelectedIds());
    }

    /**
     * Runs once the storage permission for the export is granted.
     */
    public void exportFiles() {
        // Reads the selection at call time, so it must still be set when the permission result
        // arrives.
        getPresenter().exportFiles(adapter.getSelectedIds());
    }

    @Subscribe
    public void onMessageEvent(AlertDialogFragment.ButtonClickEvent event) {
        // Only positive answers are handled; negative answers and unknown request codes are
        // ignored.
        if(event.type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
            switch (event.requestCode) {
                case 110:
                    getPresenter().moveToTrash(adapter.getSelectedIds());
                    break;
                case 104:
                    // A confirmed export first asks for permissions; the export itself runs later
                    // in exportFiles.
                    AlbumPermissions.requestExportPermissions(this);
                    break;
                case 103:
                    getPresenter().removeFiles(adapter.getSelectedIds());
                    break;
                case 111:
                    getPresenter().clearTrash();
                    break;
            }
        }
    }

    @Override
    public void showFiles(MetaFileList files) {
        // A null list changes nothing at all; with no adapter yet, only the empty state is
        // updated.
        if (adapter != null && files != null)
            adapter.setFiles(files);

        // An empty list shows the placeholder and hides the list, and a non-empty one does the
        // reverse.
        if (files != null)
            updateEmptyState(files.isEmpty());
    }

    @Override
    public void setListMode(boolean listMode) {
        // Unlike onAlbumChanged this sets the mode outright, and showGridMode keeps an adapter
        // whose type already matches.
        gridMode = !listMode;
        getBaseActivity().invalidateOptionsMenu();
        showGridMode();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void updateEmptyState(boolean isEmpty) {
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void closeScreen() {
        // Leaves the screen by popping the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private String[] loadFileSizes(Context context) {
        if (fileSizes == null)
            fileSizes = context.getResources().getStringArray(R.array.file_size);

        return fileSizes;
    }

    @Override
    public void accept(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag of the holder passed in, using the helper currently attached.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Runs on every selection change; the order is saved only when the adapter reports a locked
     * selection, and the lock is released first.
     */
    @Override
    public void onSelectionChanged() {
        if (adapter.isSelectionLocked()) {
            adapter.unlockSelection();
            // Sends the adapter's whole file list in its current order for saving.
            getPresenter().reorderFiles(adapter.getFiles());
        }
    }

    @Override
    public void onItemClick(int position) {
        // In selection mode a tap toggles the item and invalidates the mode so onPrepareActionMode
        // refreshes the title and buttons; otherwise it opens the preview at that position.
        if (actionMode != null) {
            adapter.toggleSelection(position);
            actionMode.invalidate();
        } else {
            getPresenter().openPreview(position);
        }
    }

    /**
     * Ties the action mode lifecycle to drag handling, the selection and the bottom actions bar.
     */
    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Drag is disabled for as long as selection mode runs.
            if(adapter != null)
                adapter.setDragEnabled(false);
            mode.getMenuInflater().inflate(R.menu.album_preview_edit, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title shows the selected count, and all four action buttons are disabled while
            // it is zero.
            mode.setTitle(getBaseActivity().getResources().getString(R.string.selected_items, adapter.getSelectedCount()));
            setActionButtonsEnabled(adapter.getSelectedCount() > 0);
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.select_all) {
                // Invalidating after select-all refreshes the count and the buttons.
                adapter.toggleSelectAll();
                if (actionMode != null)
                    actionMode.invalidate();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the restored ids keeps a later showGridMode from reselecting them.
            if (selectedItems != null)
                selectedItems.clear();

            adapter.clearSelection();
            // Reattaching the helper restores dragging, which startSelectionMode had detached.
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
            hideActionsLayout();
            // actionMode must be null before the next startSelectionMode can open a new mode.
            actionMode = null;
            adapter.setDragEnabled(true);
        }
    }

    @OnClick
    public void onMenuAddFromCameraClick(FloatingActionButton fab) {
        // Each add button closes the menu before asking for its permissions.
        floatingActionMenu.close(true);
        // Logs the permissions about to be requested before the request is made.
        Analytics.logPermissionRequest(getContext(),
                new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"});
        AlbumPermissions.requestPhotoPermissions(this);
    }

    @OnClick
    public void onMenuAddFromVideoClick(FloatingActionButton fab) {
        floatingActionMenu.close(true);
        Analytics.logPermissionRequest(getContext(),
                new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO"});

        // When camera and storage are already granted only audio is requested; otherwise all three
        // are requested together, while the log always lists all three.
        if (PermissionUtils.hasSelfPermissions(getContext(),
                new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"})) {
            AlbumPermissions.requestAudioPermissions(this);
        } else {
            AlbumPermissions.requestVideoAudioPermissions(this);
        }
    }

    @OnClick
    public void onMenuAddFileClick(FloatingActionButton fab) {
        floatingActionMenu.close(true);
        Analytics.logPermissionRequest(getContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        // This button uses the gallery request, while the gallery button below uses the storage
        // request.
        AlbumPermissions.requestGalleryPermissions(this);
    }

    @OnClick
    public void onMenuAddFromGalleryClick(FloatingActionButton fab) {
        floatingActionMenu.close(true);
        Analytics.logPermissionRequest(getContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        AlbumPermissions.requestStoragePermissions(this);
    }

    public void pickFromGallery() {
        // Opens a picker through the import helper.
        PhotoImportHelper.pickFileToImport(this);
    }

    public void takePhoto() {
        getPresenter().requestTakePhoto();
    }

    public void recordVideo() {
        getPresenter().requestRecordVideo();
    }

    public void recordVideoWithAudio() {
        // Makes the same presenter call as recordVideo.
        getPresenter().requestRecordVideo();
    }

    public void onAudioDenied() {
        // Each denial message is shown as a long toast.
        Toast.makeText(getContext(), R.string.permission_camera_denied, Toast.LENGTH_LONG).show();
    }

    public void onVideoAudioDenied() {
        Toast.makeText(getContext(), R.string.permission_camera_denied, Toast.LENGTH_LONG).show();
    }

    public void showAudioRationale(PermissionRequest callback) {
        // The PermissionRequest lets the dialog go on with the request or cancel it.
        PermissionDialogs.showPermissionDialog(
                getContext(),
                R.string.need_access_video,
                R.string.permission_video_rationale_album,
                callback,
                null);
    }

    public void showVideoAudioRationale(PermissionRequest callback) {
        PermissionDialogs.showPermissionDialog(
                getContext(),
                R.string.need_access_video_audio,
                R.string.permission_video_rationale_album_audio,
                callback,
                null);
    }

    public void showAudioSettings() {
        // Shown when the permission can no longer be asked for directly.
        PermissionDialogs.showSettingsDialog(getContext(),
                R.string.need_access_video,
                R.string.permission_video_neverask_album,
                null);
    }

    public void showVideoAudioSettings() {
        // Shares its explanation text with showAudioSettings but uses a different title.
        PermissionDialogs.showSettingsDialog(getContext(),
                R.string.need_access_video_audio,
                R.string.permission_video_neverask_album,
                null);
    }

    public void onPhotoVideoDenied() {
        Toast.makeText(getContext(), R.string.permission_camera_and_storage_capture_denied, Toast.LENGTH_LONG).show();
    }

    public void showPhotoVideoRationale(PermissionRequest callback) {
        PermissionDialogs.showPermissionDialog(
                getContext(),
                R.string.need_access_camera_and_storage,
                R.string.permission_camera_and_storage_rationale_album,
                callback,
                null);
    }

    public void showPhotoVideoSettings() {
        PermissionDialogs.showSettingsDialog(getContext(),
                R.string.need_access_camera_and_storage,
                R.string.permission_camera_neverask_album,
                null);
    }

    public void importFromStorage() {
        getPresenter().requestImport();
    }

    public void recordAudio() {
        getPresenter().requestRecordAudio();
    }

    public void onStorageDenied() {
        Toast.makeText(getContext(), R.string.external_storage_denied, Toast.LENGTH_LONG).show();
    }

    public void showStorageRationale(PermissionRequest callback) {
        PermissionDialogs.showPermissionDialog(
                getContext(),
                R.string.need_access_storage,
                R.string.external_storage_permission_explain,
                callback,
                null);
    }

    public void showStorageSettings() {
        PermissionDialogs.showSettingsDialog(getContext(),
                R.string.need_access_storage,
                R.string.external_storage_denied_never_ask,
                null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and results go to AlbumPermissions along with this fragment; the
        // permission names are not passed on.
        AlbumPermissions.onPermissionsResult(this, requestCode, grantResults);
    }
}
