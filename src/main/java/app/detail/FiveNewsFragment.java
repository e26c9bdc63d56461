/*
 * Swaps in the fifth template's collection and push-list screens for the base personal page. It
 * also marks the push list read whenever that entry is opened.
 */
package app.detail;

import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.activities.FiveImportNewsActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;

/**
 * The personal centre of the fifth template: the same page with the fifth template's collection
 * and push-list screens. Opening the push list marks it read.
 */
public class FiveNewsFragment extends CardNewsFragment {

    @Override
    protected Class<?> getCollectClass() {
        return FiveCollectsNewsActivity.class;
    }

    @Override
    protected Class<?> getImportantNewsClass() {
        return FiveImportNewsActivity.class;
    }

    @Override
    protected void openEntry(int entry) {
        if (entry == com.drabetro.cnhubei.R.string.importantnews) {
            // The flag is stored first, then the base class opens the entry as usual.
            SharePreferenceHelper.setPushListReaded(currentActivity, true);
        }
        super.openEntry(entry);
    }
}
