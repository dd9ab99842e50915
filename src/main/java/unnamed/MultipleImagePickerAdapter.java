/*
 * Extends the single-image picker adapter with a set of selected image Uris, drawing a checked box
 * and a foreground overlay on each selected row.
 */
package unnamed;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.gallery.image.single.SingleImagePickerAdapter;

import java.util.HashSet;
import java.util.Set;

public class MultipleImagePickerAdapter extends SingleImagePickerAdapter {

    private final Set<Uri> selectedUris = new HashSet<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ImageViewHolder viewHolder =  new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_multiple_image_picker, parent, false));
        // The check box is stored as the item view's tag, so binding avoids a lookup each time.
        viewHolder.itemView.setTag(viewHolder.itemView.findViewById(R.id.check));
        return viewHolder;
    }

    @Override
    protected void onBindItem(View itemView, ImageItem item) {
        // Selection is tested by Uri equality against the set.
        boolean isSelected = selectedUris.contains(item.uri);
        ((CheckBox)itemView.getTag()).setChecked(isSelected);
        itemView.findViewById(R.id.image_foreground).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Returns the live set, not a copy, so changes made through it show on the next bind.
     */
    public Set<Uri> getSelectedUris() {
        return selectedUris;
    }

}
