/*
 * Official account article adapter, a thin subclass that keeps all row drawing and list handling
 * of InfoListAdapter, with PlatformItem as the row type.
 */
package app.cloud.ui.platform;

import android.content.Context;

import cloud.app.core.poa.adapter.InfoListAdapter;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;

/** An official account's articles, drawn as the news lists draw them. */
public class PlatformHomeAdapter extends InfoListAdapter<PlatformItem> {

    public PlatformHomeAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context, recyclerView);
    }
}
