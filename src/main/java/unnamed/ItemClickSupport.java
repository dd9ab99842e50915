package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrelix.securedocs.R;

/**
 * Dispatches RecyclerView item clicks through one listener per list instead of one per item view.
 */
public class ItemClickSupport {
    /**
     * Interface definition for a callback to be invoked when an item in the
     * RecyclerView has been clicked.
     */
    @FunctionalInterface
    public interface OnItemClickListener {
        /**
         * Callback method to be invoked when an item in the RecyclerView
         * has been clicked.
         *
         * @param parent The RecyclerView where the click happened
         * @param position The position of the view in the adapter
         * @param v The view that was clicked
         */
        void onItemClick(RecyclerView parent, int position, View v);
    }

    /**
     * Interface definition for a callback to be invoked when an item in the
     * RecyclerView has been clicked and held.
     */
    @FunctionalInterface
    public interface OnItemLongClickListener {
        /**
         * Callback method to be invoked when an item in the RecyclerView
         * has been clicked and held.
         *
         * @param parent The RecyclerView where the click happened.
         * @param position The position of the view in the adapter.
         * @param v The view that was clicked and held.
         *
         * @return true if the callback consumed the long click, false otherwise.
         */
        boolean onItemLongClick(RecyclerView parent, int position, View v);
    }

    final RecyclerView recyclerView;
    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;

    /**
     * Shared by every child view, so the position is resolved at click time, not bind time.
     */
    final View.OnClickListener internalClickListener = this::dispatchClick;

    final View.OnLongClickListener internalLongClickListener = this::dispatchLongClick;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Listeners are attached only to children arriving after a listener is set; children
            // already attached get none.
            if (clickListener != null) {
                view.setOnClickListener(internalClickListener);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(internalLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag holds one instance per RecyclerView, and from() reuses it.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    private void dispatchClick(View v) {
        if (clickListener != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, and that value is passed through unchanged.
            clickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
        }
    }

    private boolean dispatchLongClick(View v) {
        if (longClickListener != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            return longClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
        }
        // With no listener the long click is not consumed, so default handling continues.
        return false;
    }

    /**
     * Returns the ItemClickSupport attached to the given RecyclerView,
     * attaching a new one if there is none yet.
     *
     * @param view The RecyclerView whose item clicks should be dispatched.
     * @return The ItemClickSupport attached to the RecyclerView.
     */
    public static ItemClickSupport from(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    /**
     * Detaches the ItemClickSupport from the given RecyclerView.
     *
     * @param view The RecyclerView the ItemClickSupport is attached to.
     * @return The detached {@code ItemClickSupport}, or null if none was attached.
     */
    public static ItemClickSupport detachFrom(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            // Removes the attach listener and the tag; views already attached keep the click
            // listeners they were given.
            support.removeListeners(view);
        }
        return support;
    }

    /**
     * Register a callback to be invoked when an item in the RecyclerView has
     * been clicked. A previously registered callback is replaced.
     *
     * @param listener The callback that will be invoked.
     * @return This ItemClickSupport, for method chaining.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    private void removeListeners(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(attachListener);
        view.setTag(R.id.item_click_support, null);
    }
}
