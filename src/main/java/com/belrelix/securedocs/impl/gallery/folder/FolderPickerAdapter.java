package com.belrelix.securedocs.impl.gallery.folder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageFolder;

/**
 * One row per image folder: its newest image, its name and its image count.
 */
public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderViewHolder> {

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image) ImageView image;
        @BindView(R.id.folder_name) TextView name;
        @BindView(R.id.folder_count) TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private final List<ImageFolder> folders = new ArrayList<>();

    public void setFolders(List<ImageFolder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        ImageFolder folder = folders.get(position);
        holder.name.setText(folder.name);
        holder.count.setText(String.valueOf(folder.count));
        Glide.with(holder.itemView.getContext()).load(new File(folder.coverPath)).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
