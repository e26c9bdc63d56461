/*
 * Callback that receives the from and to positions of two rows to swap while a drag passes over
 * them.
 */
package lib.view.drag.callback;

/** An adapter whose rows can be dragged: swaps two neighbouring rows as a drag passes them. */
public interface ItemMoveListener {
    void swapItems(int fromPosition, int toPosition);
}
