/*
 * Shows an album's cover choices in a three-column grid fed by CoverAlbumPresenter, which receives
 * the album id from the arguments. The presenter pushes data in: showCovers sets the list and the
 * current cover, setCoverEnabled sets the switch and whether covers can be picked, and setTitle
 * and showError report to the user. User actions go back out: a switch click calls
 * setCustomCoverEnabled, and a cover tap moves the tick locally and calls setCoverPhoto with that
 * cover's id. The adapter lives as long as the fragment, so its data outlasts a destroyed view.
 */
package com.belrelix.securedocs.impl.album.settings.cover;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.cover.CoverHeader;
import com.belrelix.securedocs.core.model.cover.CoverPhoto;
import com.belrelix.securedocs.core.model.cover.CoverType;
import com.belrelix.securedocs.impl.SecureApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseMvpFragment;
import unnamed.CoverAlbumPresenter;
import unnamed.CoverAlbumView;
import unnamed.PresenterHolder;

/**
 * An album's cover picker: a switch for a cover of one's own, then the built-in covers and the
 * album's files. A tap on a cover stores it at once.
 */
public class CoverAlbumFragment extends BaseMvpFragment<CoverAlbumView, CoverAlbumPresenter>
        implements CoverAlbumView {

    /**
     * Used both as the grid's span count and as a header's span size, so the two always match.
     */
    private static final int COLUMNS = 3;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vScCover) SwitchCompat vScCover;
    @BindView(R.id.vRvCovers) RecyclerView vRvCovers;
    private Unbinder unbinder;

    /**
     * Created with the fragment, not the view, and shared by the span lookup, the list and the
     * presenter callbacks.
     */
    final CoverAdapter adapter = new CoverAdapter();

    /**
     * The id is kept in the arguments so the presenter can be rebuilt with it after recreation.
     */
    public static CoverAlbumFragment newInstance(String albumId) {
        CoverAlbumFragment fragment = new CoverAlbumFragment();
        Bundle args = new Bundle();
        args.putString("album_id", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PresenterHolder<CoverAlbumView, CoverAlbumPresenter> createPresenter() {
        return new PresenterHolder<>(this, new CoverAlbumPresenter(getBaseActivity(), getArguments().getString("album_id")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, clicks on the home button never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fr_cover_album, container, false);
        unbinder = ButterKnife.bind(this, layout);

        // The toolbar becomes the action bar, so the up arrow and setTitle both work through
        // getSupportActionBar.
        getBaseActivity().setSupportActionBar(toolbar);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMNS);
        // Headers take a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For covers [header, A, B, C, D, header, F]: the first header fills row one, A to
                // C fill row two, D sits alone on row three because the next header needs all
                // three spans, that header fills row four, and F starts row five.
                return adapter.getItemViewType(position) == CoverAdapter.TYPE_HEADER ? COLUMNS : 1;
            }
        });
        vRvCovers.setLayoutManager(layoutManager);
        vRvCovers.setAdapter(adapter);
        // Set again on every view creation, so after the view is rebuilt the adapter calls the
        // current presenter.
        adapter.listener = cover -> getPresenter().setCoverPhoto(cover.getId());

        // A click, not a check listener: setCoverEnabled sets the switch without reporting back.
        vScCover.setOnClickListener(v -> getPresenter().setCustomCoverEnabled(vScCover.isChecked()));
        return layout;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves the same as back.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCovers(List<CoverType> result, String currentCover) {
        // The list is held as given, not copied; the current cover is matched by id during bind.
        adapter.covers = result;
        adapter.selectedId = currentCover;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCoverEnabled(boolean enabled) {
        // The switch, the list's opacity and the adapter's flag change together, so they never
        // disagree.
        vScCover.setChecked(enabled);
        adapter.enabled = enabled;
        vRvCovers.setAlpha(enabled ? 1f : 0.5f);
        // A full rebind shows or hides every tick and sets or removes each cell's click listener
        // to match enabled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setTitle(String title) {
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        // Skipped quietly when there is no action bar.
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * Receives the cover tapped while picking is enabled.
     */
    interface OnCoverClickListener {
        void onCoverClick(CoverType cover);
    }

    /**
     * Section headers, built-in covers (their thumbnails) and files (their decrypted thumbnails).
     * The album's cover is ticked; while the switch is off nothing can be picked.
     */
    static class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Header rows use item_cover_header; every other entry, built-in or file, uses item_cover.
         */
        static final int TYPE_HEADER = 0;
        static final int TYPE_COVER = 1;

        List<CoverType> covers = new ArrayList<>();
        /**
         * Id of the ticked cover; null ticks nothing.
         */
        String selectedId;
        /**
         * False by default, so nothing is ticked or clickable until setCoverEnabled(true) arrives.
         */
        boolean enabled;
        OnCoverClickListener listener;

        static class HeaderHolder extends RecyclerView.ViewHolder {
            final TextView title;

            HeaderHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.vTvCoverHeader);
            }
        }

        static class CoverHolder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final ImageView selected;

            CoverHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.vIvCover);
                selected = itemView.findViewById(R.id.vIvCoverSelected);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only HEADER entries are headers; built-in photos and files share the cover type.
            return covers.get(position).getType() == CoverType.CoverTypeEnum.HEADER ? TYPE_HEADER : TYPE_COVER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEADER) {
                return new HeaderHolder(inflater.inflate(R.layout.item_cover_header, parent, false));
            }
            return new CoverHolder(inflater.inflate(R.layout.item_cover, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CoverType item = covers.get(position);
            // Header entries must be CoverHeader instances, or this cast fails.
            if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).title.setText(((CoverHeader) item).title);
                return;
            }
            CoverHolder coverHolder = (CoverHolder) holder;
            if (item.getType() == CoverType.CoverTypeEnum.PHOTO) {
                // Clearing any load still pending on a recycled holder keeps a late file image
                // from replacing the built-in one.
                Glide.clear(coverHolder.cover);
                coverHolder.cover.setImageResource(((CoverPhoto) item).thumbResId);
            } else {
                // Any cover entry that is not a built-in photo must be a MetaFile, or this cast
                // fails.
                MetaFile file = (MetaFile) item;
                // Loads through the application object, so the request is not tied to this
                // fragment's lifecycle. Skipping the disk cache keeps the decrypted images off
                // disk, and using the content hash as signature makes the memory cache miss when
                // the file's contents change.
                Glide.with(SecureApp.getInstance())
                        .load(file)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(new StringSignature(file.contentHash))
                        .centerCrop()
                        .into(coverHolder.cover);
            }
            // A tick needs both picking enabled and a matching id, so all ticks vanish while the
            // switch is off.
            coverHolder.selected.setVisibility(
                    enabled && item.getId().equals(selectedId) ? View.VISIBLE : View.GONE);
            // A null listener when disabled also strips the listener a recycled holder had.
            coverHolder.itemView.setOnClickListener(!enabled ? null : v -> {
                // The tick moves at once, before the presenter has stored the choice, and every
                // row rebinds so the previous tick disappears.
                selectedId = item.getId();
                notifyDataSetChanged();
                listener.onCoverClick(item);
            });
        }

        @Override
        public int getItemCount() {
            // Headers count as items, so the count includes them.
            return covers.size();
        }
    }
}
