/*
 * Callback type through which a photo grid reports to its screen, by grid index, when a photo is
 * ticked, unticked or removed.
 */
package app.common.core.events;

/** What a photo grid tells its screen about a photo, by its index in the grid. */
public class PhotoItemEvents {

    public interface Listener {
        /** The photo was ticked or unticked. */
        void onItemToggle(int index);

        /** The photo was taken off the selection. */
        void onItemRemoved(int index);
    }
}
