/*
 * Row holder that binds its views with ButterKnife and reports taps on the whole row to the click
 * listener by adapter position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final FileListAdapter.OnItemClickListener itemClickListener;
    protected final FileListAdapter.OnSelectionChangeListener selectionListener;

    public FileViewHolder(View itemView, FileListAdapter.OnSelectionChangeListener selectionListener,
                          FileListAdapter.OnItemClickListener itemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.selectionListener = selectionListener;

        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // getAdapterPosition returns NO_POSITION, -1, while the row is removed or awaiting
            // layout, and that value is passed on as is.
            itemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
