/*
 * Callbacks a drag or swipe helper uses to move or dismiss items by adapter position.
 */
package unnamed;

public interface ItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
