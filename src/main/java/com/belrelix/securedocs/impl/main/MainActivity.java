/*
 * Drives the album list from two sources. Each onStart runs LoadAlbumsTask, whose callback swaps
 * in the adapter's list. While started, the activity also listens on the EventBus for sync status
 * and rebinds the rows on each event. Album previews and settings replace the container and go on
 * the back stack. onScreenChanged runs on every back stack change and decides whether the main
 * toolbar and menu show. The presenter reaches the activity through the MainView methods for
 * dialogs and the ad view.
 */
package com.belrelix.securedocs.impl.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.core.widget.AppodealView;
import com.belrelix.securedocs.impl.album.list.preview.AlbumPreviewFragment;
import com.belrelix.securedocs.impl.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.octo.android.robospice.persistence.DurationInMillis;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.AlertDialogFragment;
import unnamed.ApiException;
import unnamed.Callback;
import unnamed.LoadAlbumsTask;
import unnamed.MainPresenter;
import unnamed.MainView;
import unnamed.PresenterHolder;
import unnamed.SecretDoorSettingsFragment;

/**
 * The main screen: the albums LoadAlbumsTask returns, with their file counts, and the ad area of
 * free users.
 */
public class MainActivity extends BaseActivity<MainView, MainPresenter> implements MainView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vRvAlbums)
    RecyclerView vRvAlbums;
    @BindView(R.id.vAdView)
    AppodealView vAdView;

    /**
     * Created with the activity and kept across view changes. Until the first load it holds an
     * empty list, giving zero rows.
     */
    private final AlbumAdapter adapter = new AlbumAdapter();

    /**
     * Success swaps in the returned list and rebinds every row. An error shows a dialog with
     * request code 100 and leaves the previous list in place.
     */
    private final Callback<MetaAlbumList> albumsCallback = new Callback<MetaAlbumList>() {
        @Override
        public void onSuccess(MetaAlbumList result) {
            adapter.albums = result;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(ApiException e) {
            showErrorDialog(getString(R.string.error), getString(R.string.file_list_failed), 100);
        }
    };

    @Override
    protected PresenterHolder<MainView, MainPresenter> createPresenter() {
        return new PresenterHolder<>(this, new MainPresenter(this));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.ac_main);
        ButterKnife.bind(this);
        vRvAlbums.setLayoutManager(new LinearLayoutManager(this));
        vRvAlbums.setAdapter(adapter);
        // The listener fires only on later changes, so the direct call on the next line sets up
        // the toolbar and menu for the state the activity starts in.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onScreenChanged);
        onScreenChanged();
    }

    /**
     * A screen open in the container (also one restored with the activity) shows its own toolbar and
     * menu instead of the main ones. The album screens change the cached album list in place (names,
     * new and deleted albums); the rows are bound again when they close.
     */
    private void onScreenChanged() {
        adapter.notifyDataSetChanged();
        // Zero entries means the list is on screen. One open album preview, for example, gives a
        // count of 1, which hides the main toolbar.
        boolean listShown = getSupportFragmentManager().getBackStackEntryCount() == 0;
        toolbar.setVisibility(listShown ? View.VISIBLE : View.GONE);
        if (listShown) {
            setSupportActionBar(toolbar);
        }
        // This makes onCreateOptionsMenu run again, and that method inflates the main menu only
        // when the back stack is empty.
        invalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so sync events rebind the rows
        // only while the activity is started. Registering the same object twice would throw.
        EventBus.getDefault().register(this);
        // The task runs on every start. ALWAYS_RETURNED is the RoboSpice cache duration under
        // which cached data never counts as expired.
        getTaskManager().execute(new LoadAlbumsTask(), LoadAlbumsTask.TAG, DurationInMillis.ALWAYS_RETURNED, albumsCallback);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** The sync merges the backend's albums into the cached list in place; the rows are bound again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyncFileService.SyncStatusEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the menu empty while another screen is on
        // top.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // replace puts settings where an album preview would go. Its back stack entry lets
            // Back return to the list, and the pop then triggers onScreenChanged.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SecretDoorSettingsFragment())
                    .addToBackStack("SettingsFragment")
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showErrorDialog(String title, String message, int requestCode) {
        // The request code tells dialog results apart; the load error uses 100 and the rate dialog
        // uses 109.
        AlertDialogFragment.showTitledNeutral(title, message, getString(R.string.ok), getSupportFragmentManager(), requestCode);
    }

    @Override
    public void showRateDialog(String title, String message, String positive, String negative) {
        AlertDialogFragment.showTitledPositiveNegative(title, message, positive, negative, getSupportFragmentManager(), 109);
    }

    @Override
    public void setAdsVisible(boolean visible) {
        vAdView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAd() {
        vAdView.showAd();
    }

    static class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
        /**
         * Package-private so that the load callback can replace it directly. Rows read from it by
         * position at bind time.
         */
        MetaAlbumList albums = new MetaAlbumList();

        static class AlbumHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView count;

            AlbumHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.vTvAlbumName);
                count = itemView.findViewById(R.id.vTvFileCount);
            }
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            MetaAlbum album = albums.get(position);
            holder.title.setText(album.title);
            // The count picks a plural form by size and passes the number again to fill the
            // placeholder; for example, 1 gives the singular form and 3 the other.
            int files = album.fileList.size();
            holder.count.setText(holder.itemView.getResources().getQuantityString(R.plurals.file, files, files));
            // A fresh listener is set on every bind and captures this row's album id. The cast
            // requires the row's context to be a MainActivity.
            holder.itemView.setOnClickListener(v -> ((MainActivity) v.getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, AlbumPreviewFragment.newInstance(album.id))
                    .addToBackStack(null)
                    .commit());
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
