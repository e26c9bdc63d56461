/*
 * Holds only the Listener callback interface, through which a video grid reports taps by index and
 * scrolls by first visible row.
 */
package app.detail;

/** What the video picker's album and video lists tell their screen. */
public class MediaSelector {

    public interface Listener {
        /** The video (or, in the album list, the album) at index was tapped. */
        void onItemToggle(int index);

        /** The list scrolled; firstVisibleItem is the first row on screen. */
        void onItemScrolled(int firstVisibleItem);
    }
}
