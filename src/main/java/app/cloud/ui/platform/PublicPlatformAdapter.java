/*
 * Thin subclass of PlatformHomeAdapter with no behaviour of its own; it exists as its own type for
 * the home page list.
 */
package app.cloud.ui.platform;

import android.content.Context;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/** The official accounts' latest articles on their home page. */
public class PublicPlatformAdapter extends PlatformHomeAdapter {

    public PublicPlatformAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context, recyclerView);
    }
}
