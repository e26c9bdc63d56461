/*
 * Holds the callback type that search history rows use to report a tap on their delete mark.
 */
package app.cloud.common.poa.utils;

import android.view.View;

/** Search history rows and their screen. */
public class SearchHistoryHelper {

    /** The delete mark of the history row at position was tapped. */
    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }
}
