/*
 * Each instance serves one channel and one day. setRefreshView attaches the adapter, loadData asks
 * the server, and finish pushes the answer into the adapter and the loading view. The static CACHE
 * is shared by all instances and keyed by channel id and day start, so a failed reload can still
 * show the last list loaded. Call setRefreshView before loadData, and call release when the screen
 * goes, which calls cancelRequests on the request in flight.
 */
package app.news.share;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one channel's programme list for one day into a pull-to-refresh list. Lists already
 * loaded are kept in a process-wide cache until the player clears it; a pull always asks the
 * server again.
 */
public class PlayerCacheUtils {
    /**
     * Every access, clearCache included, holds the lock on CACHE itself.
     */
    private static final Map<String, List<Program>> CACHE = new HashMap<String, List<Program>>();

    private final Activity activity;
    private final TvBroadcastDateEntity dateEntity;
    private final TvBroadcastItemEntity itemEntity;
    /**
     * 1 draws black text for a white list; any other value uses white text.
     */
    private int style = 1;
    private PullToRefreshListView refreshView;
    private LoadingView loadingView;
    /**
     * Client of the latest request, kept so a new load or release can cancel it.
     */
    private OpenCmsClient client;
    private final ProgramAdapter adapter = new ProgramAdapter();

    /**
     * One programme as the server sends it. starttime and endtime are in seconds, and the adapter
     * multiplies them by 1000.
     */
    public static class Program {
        public String name;
        public long starttime;
        public long endtime;
    }

    /**
     * Shape of the server's answer: the programmes sit under lists.
     */
    public static class ProgramList {
        public List<Program> lists;
    }

    public PlayerCacheUtils(Activity activity, TvBroadcastDateEntity dateEntity, TvBroadcastItemEntity itemEntity) {
        this.activity = activity;
        this.dateEntity = dateEntity;
        this.itemEntity = itemEntity;
    }

    public static void clearCache() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setRefreshView(PullToRefreshListView refreshView) {
        this.refreshView = refreshView;
        // The adapter is attached here, so a load that finishes before this call shows nothing.
        ListView listView = refreshView.getRefreshableView();
        listView.setAdapter(adapter);
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void loadData() {
        // Without a channel or a day there is nothing to ask for, so the failed view is shown at
        // once.
        if (dateEntity == null || itemEntity == null) {
            finish(null);
            return;
        }
        // Example: channel 12 with day start 3600 gives key 12_3600.
        final String key = itemEntity.getId() + "_" + dateEntity.getStartTime();
        // Each instance keeps one request: a new load first cancels the previous client's
        // requests.
        if (client != null) {
            client.cancelRequests();
        }
        client = CTMediaCloudRequest.getInstance().requestTvBroadcastProgramList(itemEntity.getId(), dateEntity.getStartTime(),
                dateEntity.getEndTime(), ProgramList.class, new CmsSubscriber<ProgramList>(activity) {
                    @Override
                    public void onSuccess(ProgramList result) {
                        // A null answer, or one without lists, is stored as an empty list, which
                        // shows the no-data view rather than the failed one.
                        List<Program> programs = result == null || result.lists == null ? new ArrayList<Program>() : result.lists;
                        synchronized (CACHE) {
                            CACHE.put(key, programs);
                        }
                        finish(programs);
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure, the cached list for this key is used. With none,
                        // finish(null) shows the failed view and the adapter keeps its old rows.
                        List<Program> cached;
                        synchronized (CACHE) {
                            cached = CACHE.get(key);
                        }
                        finish(cached);
                    }
                });
    }

    public void release() {
        if (client != null) {
            client.cancelRequests();
            client = null;
        }
    }

    private void finish(List<Program> programs) {
        if (refreshView != null) {
            // The pull-down spinner is stopped on every outcome, failure included.
            refreshView.onPullDownRefreshComplete();
        }
        if (programs == null) {
            if (loadingView != null) {
                loadingView.showFailed();
            }
            return;
        }
        // The rows are replaced, not appended.
        adapter.programs = programs;
        adapter.notifyDataSetChanged();
        if (loadingView != null) {
            if (programs.isEmpty()) {
                loadingView.showNoData();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    private class ProgramAdapter extends BaseAdapter {
        List<Program> programs = new ArrayList<Program>();

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public Program getItem(int position) {
            return programs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since programmes carry none.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused; a new one is inflated only when the list has none to recycle.
                convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Program program = programs.get(position);
            TextView timeView = (TextView) convertView.findViewById(android.R.id.text1);
            TextView nameView = (TextView) convertView.findViewById(android.R.id.text2);
            // DateFormat takes milliseconds, so starttime 3600 becomes 3,600,000 ms. That is one
            // hour after the epoch, shown as 01:00 on a device set to UTC.
            timeView.setText(DateFormat.format("HH:mm", program.starttime * 1000L) + " - " + DateFormat.format("HH:mm", program.endtime * 1000L));
            nameView.setText(program.name);
            // style 1 is the white list; the others are drawn on black
            int textColor = style == 1 ? Color.BLACK : Color.WHITE;
            timeView.setTextColor(textColor);
            nameView.setTextColor(textColor);
            return convertView;
        }
    }
}
