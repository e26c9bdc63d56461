/*
 * Same list as MyQuestionFragment, but asking the server for consults the member follows.
 */
package app.cloud.modules.poa.fragment;

/** The consults to one government account (the "accountId" argument) that the member follows. */
public class MyAnswerFragment extends MyQuestionFragment {

    @Override
    protected boolean follow() {
        return true;
    }
}
