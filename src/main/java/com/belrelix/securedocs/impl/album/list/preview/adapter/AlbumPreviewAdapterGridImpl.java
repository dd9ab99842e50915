/*
 * Shows the album's files as grid cells. Each cell is created with a long-click that starts a
 * drag, and each bind fills the thumbnail, sync icon and selection mark from the file at that
 * position. The file list, the selected ids, the listeners and the helpers for thumbnails and
 * dragging come from FileListAdapter. This class supplies only the grid layout and its holder.
 */
package com.belrelix.securedocs.impl.album.list.preview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaFile;

import unnamed.FileListAdapter;
import unnamed.FileViewHolder;
import unnamed.ItemTouchViewHolder;
import unnamed.ViewHolderConsumer;

/**
 * The album's files as a grid of thumbnails, each with its sync state and a mark while selected.
 */
public class AlbumPreviewAdapterGridImpl extends FileListAdapter<AlbumPreviewAdapterGridImpl.GridViewHolder> {

    public AlbumPreviewAdapterGridImpl(OnSelectionChangeListener selectionListener,
                                       OnItemClickListener itemClickListener, ViewHolderConsumer actionHandler) {
        super(selectionListener, itemClickListener, actionHandler);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_preview_grid, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        // The long click starts a drag of this holder, and startDrag's result is returned as the
        // long-click handled flag.
        view.setOnLongClickListener(v -> startDrag(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Positions index straight into files, so getItemCount must stay files.size().
        MetaFile file = files.get(position);
        showThumbnail(holder.vIvThumbnail, file);
        holder.vIvSyncStatus.setImageResource(file.status.iconRes);
        // Selection is checked by file id, so the mark stays with the file when its position
        // changes.
        holder.vIvSelected.setVisibility(selectedIds.contains(file.id) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Inner rather than static, so the constructor can pass the adapter's listeners on to
     * FileViewHolder.
     */
    public class GridViewHolder extends FileViewHolder implements ItemTouchViewHolder {
        @BindView(R.id.vIvThumbnail) ImageView vIvThumbnail;
        @BindView(R.id.vIvSyncStatus) ImageView vIvSyncStatus;
        @BindView(R.id.vIvSelected) ImageView vIvSelected;

        GridViewHolder(View itemView) {
            super(itemView, AlbumPreviewAdapterGridImpl.this.selectionListener, AlbumPreviewAdapterGridImpl.this.itemClickListener);
        }

        @Override
        public void onItemSelected() {
            // Fades the cell to 70% opacity when the touch helper reports it selected.
            itemView.setAlpha(0.7f);
        }

        @Override
        public void onItemClear() {
            // The end of the touch interaction is handed to onItemDropped in the base holder.
            onItemDropped();
        }
    }
}
