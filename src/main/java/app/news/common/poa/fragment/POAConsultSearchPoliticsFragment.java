/*
 * Lists consults matching a search word by reusing the parent consult list and changing only where
 * its pages come from. The word comes from the "keyWord" argument in initData. loadData picks it
 * again, with the search box text winning, and refreshes. clear drops the word and the rows.
 * afterViewInit runs the parent's setup only when a word exists.
 */
package app.news.common.poa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.ui.module.poa.fragment.POAConsultListFragment;

import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultNewsListEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** The consults that match the search word (the "keyWord" argument), page by page. */
public class POAConsultSearchPoliticsFragment extends POAConsultListFragment {

    protected String keyWord;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The parent's own setup runs before the word is read.
        super.initData(savedInstanceState);
        Bundle args = getArguments();
        keyWord = args == null ? null : args.getString("keyWord");
    }

    @Override
    protected boolean needsMember() {
        return false;
    }

    @Override
    protected void afterViewInit() {
        // With an empty word the parent's afterViewInit is skipped altogether.
        if (!TextUtils.isEmpty(keyWord)) {
            super.afterViewInit();
        }
    }

    @Override
    protected OpenCmsClient requestConsults(String memberId, int page, int pageSize,
                                            CmsSubscriber<POAConsultNewsListEntity> subscriber) {
        // The parent supplies memberId and the subscriber. pageSize comes before page in this
        // call.
        return CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultPolitics(memberId, keyWord, pageSize, page,
                POAConsultNewsListEntity.class, subscriber);
    }

    /**
     * Searches again, when the page shows, with the word in the search box: a page already attached
     * is given no new arguments.
     */
    public void loadData() {
        Bundle args = getArguments();
        // A word in the arguments is taken first, if there is one.
        if (args != null && args.getString("keyWord") != null) {
            keyWord = args.getString("keyWord");
        }
        // The host activity must hold a TextView with id et_search. Its trimmed, non-blank text
        // replaces the arguments' word.
        String searched = ((TextView) currentActivity.findViewById(R.id.et_search)).getText().toString().trim();
        if (!TextUtils.isEmpty(searched)) {
            keyWord = searched;
        }
        // A null adapter means the list isn't built yet; an empty word is never searched.
        if (adapter != null && !TextUtils.isEmpty(keyWord)) {
            refresh();
        }
    }

    /** Empties the results when the search word is cleared. */
    public void clear() {
        // A later loadData restores the arguments' word, if any, and searches again.
        keyWord = null;
        if (adapter != null) {
            adapter.setList(null);
        }
    }
}
