/*
 * The same list as its parent; only the flag differs, so its requests need a signed-in member.
 */
package app.platform;

/** The signed-in member's own questions to public platform accounts still waiting for an answer. */
public class NoAnswerQaFragment extends PlatformQaAnswerFragment {

    @Override
    protected int getFlag() {
        return FLAG_MINE_UNANSWERED;
    }
}
