/*
 * Replaces only the slide news view the inherited channel builds, giving it a FiveSlideNewsView on
 * the current activity.
 */
package app.detail;

import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;

/**
 * The "individualization" channel of the fifth template, with its slide news in the fifth
 * template's style.
 */
public class AltIndividualizationFragment extends IndividualizationFragment {

    @Override
    protected BaseSlideNewsView createSlideNewsView() {
        return new FiveSlideNewsView(currentActivity);
    }
}
