/*
 * Supplies the picker grid with image cells. Each cell loads its URI through Glide as a square of
 * the current imageSize. Cells are not filled until the activity has measured the grid and called
 * setImageSize, and that call rebinds every cell. The item list is held internally: setItems
 * replaces it, and getItems exposes it to subclasses and the activity. Subclasses add per-cell
 * state through the onBindItem hook.
 */
package com.belrelix.securedocs.impl.gallery.image.single;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageItem;

public class SingleImagePickerAdapter extends RecyclerView.Adapter {

    //region Classes

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        //region Members

        @BindView(R.id.image)
        ImageView image;

        //endregion

        public ImageViewHolder(View itemView) {
            // ButterKnife.bind fills the image field from the inflated cell.
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //endregion

    //region Members

    private final List<ImageItem> items = new ArrayList<>();
    /**
     * Rebuilt whenever the size changes, with the current imageSize as its height.
     */
    private RelativeLayout.LayoutParams imageLayoutParams;
    /**
     * Stays 0 until the first setImageSize call; while it is 0, bindImage loads nothing.
     */
    private int imageSize;

    //endregion

    public SingleImagePickerAdapter() {
        // Until a size is known, the cell image simply fills its parent.
        imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                            RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindImage((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for its layout params but does not attach the view, because the
        // RecyclerView attaches it itself.
        return new ImageViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image_picker,
                                                                 parent,
                                                                 false));
    }

    public void bindImage(ImageViewHolder holder, int position) {
        // Before the grid is measured, binding does nothing; the notifyDataSetChanged in
        // setImageSize later binds the cells again.
        if (imageSize > 0) {
            final ImageItem imageItem = items.get(position);
            // override makes Glide decode at the cell size, for example 360 by 360, not at the
            // image's full resolution.
            Glide.with(holder.itemView.getContext())
                       .load(imageItem.uri)
                       .override(imageSize, imageSize)
                       .into(holder.image);
            // Replaces the layout params only when the cell's height differs from imageSize.
            if (holder.image.getLayoutParams().height != imageSize) {
                holder.image.setLayoutParams(imageLayoutParams);
            }

            // Runs after the image request, so a subclass can draw its own state on the same cell.
            onBindItem(holder.itemView, imageItem);
        }
    }

    protected void onBindItem(View view, ImageItem item) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setImageSize(int size) {
        // Repeated calls with the same size do nothing, so they do not rebind the grid.
        if (size != imageSize) {
            this.imageSize = size;
            imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.imageSize);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<ImageItem> items) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not reach the grid.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<ImageItem> getItems() {
        // Returns the internal list itself, not a copy.
        return items;
    }

    public ImageItem getItem(int position) {
        return items.get(position);
    }
}
