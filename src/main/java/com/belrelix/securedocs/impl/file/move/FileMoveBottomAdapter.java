/*
 * RecyclerView adapter that lists albums as rows with an icon and a title, for picking where files
 * should go. setAlbums copies the given albums into the adapter's own list and redraws everything.
 * The icon is chosen as follows: a numeric cover id selects a built-in cover; a non-numeric one is
 * looked up as a file of the album and its thumbnail is loaded. If there is no cover id or the
 * lookup fails, the album's first file is used, or, for an empty album, its cover type's
 * thumbnail. File thumbnails go through Glide without disk caching.
 */
package com.belrelix.securedocs.impl.file.move;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.cover.CoverPhoto;
import com.belrelix.securedocs.impl.SecureApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

public class FileMoveBottomAdapter extends RecyclerView.Adapter<FileMoveBottomAdapter.FileMoveHolder> {
    private Context context;
    /**
     * The adapter's own list; setAlbums empties and refills it instead of holding the caller's
     * list object.
     */
    private MetaAlbumList albums = new MetaAlbumList();

    public FileMoveBottomAdapter(Context context) {
        this.context = context;
    }

    public void setAlbums(MetaAlbumList albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    /**
     * Looked up by adapter position, so it matches what onBindViewHolder showed at that position.
     */
    public MetaAlbum getAlbum(int position) {
        return albums.get(position);
    }

    @Override public FileMoveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View albumView = inflater.inflate(R.layout.item_album_move, parent, false);
        return new FileMoveHolder(albumView);
    }

    @Override public void onBindViewHolder(FileMoveHolder holder, int position) {
        MetaAlbum album = albums.get(position);
        holder.vLlAlbumRow.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(album.coverPhotoId)) {
            // A numeric cover id refers to a built-in cover, anything else to a file of the album.
            try {
                // For example, a cover id of "3" selects CoverPhoto.values()[3], while "f1a"
                // throws NumberFormatException and is treated as a file id instead.
                int photoId = Integer.parseInt(album.coverPhotoId);
                holder.vIvAlbumIcon.setImageResource(CoverPhoto.values()[photoId].thumbResId);
            } catch (NumberFormatException e) {
                try {
                    // Any exception from the lookup or from starting the load falls back to
                    // bindAlbumIcon.
                    MetaFile metaFile = MetaFile.getMetaFromId(context, album.coverPhotoId, album.id);
                    loadFileThumbnail(metaFile, holder);
                } catch (Exception e1) {
                    bindAlbumIcon(album, holder);
                }
            }
        } else {
            bindAlbumIcon(album, holder);
        }
        // The title is set on every path, whichever icon was chosen.
        holder.vTvAlbumName.setText(album.title);
    }

    private void bindAlbumIcon(MetaAlbum album, FileMoveHolder holder) {
        // An empty album uses its cover type's built-in thumbnail; otherwise the first file in
        // fileList stands for the album.
        if (album.fileList.isEmpty()) {
            holder.vIvAlbumIcon.setImageResource(album.coverType.thumb);
        } else {
            loadFileThumbnail(album.fileList.get(0), holder);
        }
    }

    private void loadFileThumbnail(MetaFile metaFile, FileMoveHolder holder) {
        // The content hash becomes part of Glide's cache key, so a cached thumbnail is reused only
        // while the file content hash stays the same.
        StringSignature key = new StringSignature(metaFile.contentHash);
        Glide.with(SecureApp.getInstance())
            .load(metaFile)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .signature(key).into(holder.vIvAlbumIcon);
    }

    @Override public int getItemCount() {
        return albums.size();
    }

    /**
     * Binds its three views in the constructor, through the generated
     * FileMoveBottomAdapter$FileMoveHolder_ViewBinding.
     */
    public static class FileMoveHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vLlAlbumRow) LinearLayout vLlAlbumRow;
        @BindView(R.id.vIvAlbumIcon) ImageView vIvAlbumIcon;
        @BindView(R.id.vTvAlbumName) TextView vTvAlbumName;

        public FileMoveHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
