/*
 * Shows the album's files as list rows, like the grid adapter, but each row also shows the file
 * name and a formatted size. Rows are created with a long-click that starts a drag. Each bind
 * reads the file at that position from the base adapter's list and checks its id against the
 * selected ids. The unit labels given at construction are passed unchanged to FileSizeFormatter on
 * every bind.
 */
package com.belrelix.securedocs.impl.album.list.preview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaFile;

import unnamed.FileListAdapter;
import unnamed.FileSizeFormatter;
import unnamed.FileViewHolder;
import unnamed.ItemTouchViewHolder;
import unnamed.ViewHolderConsumer;

/**
 * The album's files as rows: thumbnail, name, size in the given units, sync state and a mark while
 * selected.
 */
public class AlbumPreviewAdapterListImpl extends FileListAdapter<AlbumPreviewAdapterListImpl.ListViewHolder> {

    /**
     * Unit labels handed to the formatter; the array is stored by reference, not copied.
     */
    private final String[] fileSizeUnits;

    public AlbumPreviewAdapterListImpl(String[] fileSizeUnits, OnSelectionChangeListener selectionListener,
                                       OnItemClickListener itemClickListener, ViewHolderConsumer actionHandler) {
        super(selectionListener, itemClickListener, actionHandler);
        this.fileSizeUnits = fileSizeUnits;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_preview_list, parent, false);
        ListViewHolder holder = new ListViewHolder(view);
        // startDrag's result is returned as the long-click handled flag.
        view.setOnLongClickListener(v -> startDrag(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        MetaFile file = files.get(position);
        showThumbnail(holder.vIvThumbnail, file);
        holder.vTvFileName.setText(file.fileName);
        // The size is formatted on every bind from originalFileSize and the stored units, not kept
        // in the holder.
        holder.vTvFileSize.setText(FileSizeFormatter.formatFileSize(file.originalFileSize, fileSizeUnits));
        holder.vIvSyncStatus.setImageResource(file.status.iconRes);
        // Selection is looked up by file id, so the mark follows the file when rows are reordered.
        holder.vIvSelected.setVisibility(selectedIds.contains(file.id) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Inner rather than static, so it can hand the adapter's listeners to FileViewHolder.
     */
    public class ListViewHolder extends FileViewHolder implements ItemTouchViewHolder {
        @BindView(R.id.vIvThumbnail) ImageView vIvThumbnail;
        @BindView(R.id.vTvFileName) TextView vTvFileName;
        @BindView(R.id.vTvFileSize) TextView vTvFileSize;
        @BindView(R.id.vIvSyncStatus) ImageView vIvSyncStatus;
        @BindView(R.id.vIvSelected) ImageView vIvSelected;

        ListViewHolder(View itemView) {
            super(itemView, AlbumPreviewAdapterListImpl.this.selectionListener, AlbumPreviewAdapterListImpl.this.itemClickListener);
        }

        @Override
        public void onItemSelected() {
            // Fades the row to 70% opacity when the touch helper reports it selected.
            itemView.setAlpha(0.7f);
        }

        @Override
        public void onItemClear() {
            // Clearing is handed to the base holder's onItemDropped.
            onItemDropped();
        }
    }
}
