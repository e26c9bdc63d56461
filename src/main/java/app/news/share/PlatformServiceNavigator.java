/*
 * Picks one of three screens from the local flag and the from value, then starts it from the given
 * context.
 */
package app.news.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PoliticianLocationListActivity;

/**
 * Opens a service entry: a local service is the app module its "from" id names, shown in the
 * service screen, or the areas' politicians; any other service is the web page "from" holds.
 */
public class PlatformServiceNavigator {
    /** The local service of the politicians by area (PoliticianLocationListActivity). */
    public static final String POLITICIANS = "10007";

    public static void navigate(Context context, String name, String from, boolean local, String pageSource) {
        Intent intent;
        // The politicians check comes first and needs local to be set. A non-local entry whose
        // from is 10007 is treated as a url.
        if (local && POLITICIANS.equals(from)) {
            intent = new Intent(context, PoliticianLocationListActivity.class);
            intent.putExtra("isFirst", true);
        } else if (local) {
            intent = new Intent(context, NewServiceActivity.class);
            // The service screen receives the module id in from, the name, and the page source.
            intent.putExtra("local", true);
            intent.putExtra("from", from);
            intent.putExtra("name", name);
            intent.putExtra("pageSource", pageSource);
        } else {
            intent = new Intent(context, LinkActivity.class);
            // Here from is the page address and name is the title.
            intent.putExtra("url", from);
            intent.putExtra("title", name);
            intent.putExtra("pageSource", pageSource);
        }
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Alias of navigate.
     */
    public static void openService(Context context, String name, String from, boolean local, String pageSource) {
        navigate(context, name, from, local, pageSource);
    }
}
