/*
 * A one-method callback through which the form's submit state is pushed.
 */
package app.ask.consult.listener;

/** Told whether the question form can be submitted now. */
public interface SubmitStateListener {
    void onSubmitStateChanged(boolean canSubmit);
}
