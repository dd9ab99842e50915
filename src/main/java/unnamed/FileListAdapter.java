/*
 * Base adapter for file rows that keeps the list of files, the selected file ids and the
 * drag-to-reorder state. Selection is kept by id, so it follows a file when rows move. A drag
 * moves files in the list as it goes; when a row is dropped after a move, the selection is locked
 * and the selection listener is told. Subclasses create and bind the rows; startDrag,
 * onItemDropped and showThumbnail are protected helpers for them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.impl.SecureApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

public abstract class FileListAdapter<T extends FileViewHolder> extends RecyclerView.Adapter<T> implements ItemMoveListener {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    protected final MetaFileList files = new MetaFileList();
    /**
     * File ids, not positions. The toggle methods never add an id twice, but setSelectedIds copies
     * its argument as given.
     */
    protected List<String> selectedIds = new ArrayList<>();
    protected boolean showPreviews = true;
    /**
     * Set when a dropped row had moved; cleared only by unlockSelection.
     */
    protected boolean isLocked = false;
    protected boolean dragEnabled = true;
    /**
     * Records that onItemMove ran since the last drop, so a drop without movement does not lock.
     */
    private boolean moved = false;

    protected boolean clickable = true;
    protected final OnSelectionChangeListener selectionListener;
    protected final OnItemClickListener itemClickListener;
    protected final ViewHolderConsumer actionHandler;

    protected FileListAdapter(OnSelectionChangeListener selectionListener, OnItemClickListener itemClickListener,
                              ViewHolderConsumer actionHandler) {
        // Read once here; a later change to the preview setting does not reach this adapter.
        showPreviews = SecureApp.getInstance().isShowPreviews();
        this.selectionListener = selectionListener;
        this.itemClickListener = itemClickListener;
        this.actionHandler = actionHandler;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Whether a long press on a row starts a drag.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setFiles(MetaFileList fileList) {
        files.clear();
        files.addAll(fileList);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Toggles by the file's id and redraws just that row; the selection listener is not
        // called.
        String id = files.get(position).id;
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public void toggleSelectAll() {
        // Compares counts: with 5 files and 2 selected, the 3 missing ids are added; with all 5
        // selected, the selection is cleared.
        if (selectedIds.size() != files.size()) {
            for (MetaFile file : files) {
                if (!selectedIds.contains(file.id)) {
                    selectedIds.add(file.id);
                }
            }
        } else {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies into the existing list; passing the list from getSelectedIds clears it first, so the
     * selection ends up empty.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        this.selectedIds.addAll(selectedIds);
        notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        // Returns the live list, not a copy, so the caller's changes change the adapter's
        // selection.
        return selectedIds;
    }

    public MetaFileList getFiles() {
        return files;
    }

    public boolean isSelectionLocked() {
        return isLocked;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are switched on whatever argument is passed.
        super.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The file id's string hash, so a row keeps its item id when the file moves.
        return files.get(position).id.hashCode();
    }

    public void unlockSelection() {
        isLocked = false;
    }

    /**
     * A long press hands the row to the drag handler while drag is enabled.
     */
    protected boolean startDrag(T holder) {
        if (!dragEnabled) {
            return false;
        }
        actionHandler.accept(holder);
        return true;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Example: moving 0 to 2 in [A, B, C, D] removes A, giving [B, C, D], then inserts it at
        // 2, giving [B, C, A, D].
        MetaFile file = files.remove(fromPosition);
        files.add(toPosition, file);
        moved = true;
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Rows are not removed by a swipe; the row is drawn again in place.
        notifyItemChanged(position);
    }

    /**
     * Called when a dragged row is let go. After a move the selection is locked and the listener
     * told, so it saves the new order of all files.
     */
    protected void onItemDropped() {
        if (moved) {
            moved = false;
            isLocked = true;
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * The decrypted thumbnail of the file, or none while previews are switched off.
     */
    protected void showThumbnail(ImageView view, MetaFile file) {
        if (showPreviews) {
            // No disk cache is kept, and using the content hash as the signature makes a changed
            // file load anew instead of reusing a cached image.
            Glide.with(SecureApp.getInstance())
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature(file.contentHash))
                    .centerCrop()
                    .into(view);
        } else {
            // Clearing cancels any pending load, so a recycled view does not later receive another
            // file's image.
            Glide.clear(view);
            view.setImageDrawable(null);
        }
    }

}
