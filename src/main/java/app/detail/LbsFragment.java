/*
 * A default news channel whose only change is that isLocalList returns true.
 */
package app.detail;

/**
 * The local news channel ("lbs") of the classic templates: the news near the member's location.
 */
public class LbsFragment extends DefaultFragment {

    @Override
    protected boolean isLocalList() {
        return true;
    }
}
