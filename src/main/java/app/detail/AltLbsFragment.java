/*
 * Turns on the local-list path of the inherited fifth-template news list.
 */
package app.detail;

/**
 * The local news channel ("lbs") of the fifth template: the news near the member's location in the
 * fifth template's list.
 */
public class AltLbsFragment extends FiveNewsListFragment {

    @Override
    protected boolean isLocalList() {
        return true;
    }
}
