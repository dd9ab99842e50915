/*
 * Generic RecyclerView adapter that keeps its items in its own list and builds rows from a layout
 * that subclasses supply. Subclasses provide the layout id and the holder, and still have to
 * implement binding, because RecyclerView.Adapter's onBindViewHolder is not implemented here.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, P extends BaseRecyclerAdapter.BaseViewHolder>
        extends RecyclerView.Adapter {

    /**
     * The given items are copied into the internal list; passing null gives an empty adapter.
     */
    public BaseRecyclerAdapter(List<T> collection) {
        addItems(collection);
    }

    public BaseRecyclerAdapter() {
        this(null);
    }

    /**
     * Field initializers run before the constructor body, so addItems in the constructor can use
     * this list even though it is declared below.
     */
    protected List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * setItems replaces the contents and addItems appends; both notify the whole data set, even
     * when the list is null.
     */
    public void setItems(List<T> list) {
        items.clear();
        addItems(list);
    }

    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public P createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
        // Unchecked cast: newViewHolder must return an instance of P for callers that use the
        // result as P.
        return (P) newViewHolder(rootView);
    }

    protected abstract int getItemLayoutRes();

    protected abstract BaseViewHolder newViewHolder(View rootView);

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        protected final Context context;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // The context is taken from the row view so that subclass holders can reach resources.
            context = itemView.getContext();
        }

    }

}
