/*
 * Swaps the inherited news list's adapter for a card adapter, built from the current activity, the
 * list view, a column count and this fragment.
 */
package app.detail;

import android.widget.ListView;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.PersonalNewsListAdapter;

/**
 * The "individual2" channel of the fifth template: each news row of the page on its own card.
 */
public class AltIndividual2Fragment extends Individual2Fragment {
    private static final int SERVICE_COLUMNS = 4;

    @Override
    protected PersonalNewsListAdapter createAdapter(ListView listView) {
        return new CardNewsAdapter(currentActivity, listView, SERVICE_COLUMNS, this);
    }
}
