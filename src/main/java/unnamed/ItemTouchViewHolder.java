/*
 * Each drag or swipe of a row brings onItemSelected first and onItemClear after.
 */
package unnamed;

/**
 * A list row that ItemTouchCallback tells when a drag or swipe picks it up and when it is let go.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
