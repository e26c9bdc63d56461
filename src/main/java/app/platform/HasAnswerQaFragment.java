/*
 * Reuses the whole question list and changes only the flag sent with each page request.
 */
package app.platform;

/** The signed-in member's own questions to public platform accounts that have been answered. */
public class HasAnswerQaFragment extends PlatformQaAnswerFragment {

    @Override
    protected int getFlag() {
        return FLAG_MINE_ANSWERED;
    }
}
