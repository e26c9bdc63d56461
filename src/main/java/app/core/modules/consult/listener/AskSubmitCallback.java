/*
 * Fans one boolean report out to four listener names, so an implementer overrides whichever one
 * its form uses. Every default hands the report to Relay, which calls all four names once, and the
 * defaults reached during that pass return at once.
 */
package app.core.modules.consult.listener;

/**
 * Told when a step of the ask/consult forms becomes complete or incomplete, so the screen can
 * enable its next or submit button. The forms report under different names; an implementer
 * overrides the one it knows, and a report under any other name reaches it too.
 */
public interface AskSubmitCallback extends app.ask.consult.listener.SubmitStateListener {

    default void onFillStatusChanged(boolean isAllDone) {
        Relay.relay(this, isAllDone);
    }

    default void onDepartmentSelected(boolean selected) {
        Relay.relay(this, selected);
    }

    @Override
    default void onSubmitStateChanged(boolean isSubmittable) {
        Relay.relay(this, isSubmittable);
    }

    default void onFormValidChanged(boolean isValid) {
        Relay.relay(this, isValid);
    }

    /** Passes a report to every name once; the names the implementer did not override stay quiet. */
    final class Relay {
        /**
         * Set only while relay runs on this thread, and removed in finally, so an exception thrown
         * by an override does not silence later reports.
         */
        private static final ThreadLocal<Boolean> RELAYING = new ThreadLocal<>();

        private Relay() {
        }

        static void relay(AskSubmitCallback callback, boolean state) {
            // A report made on the same thread from inside an override is dropped here.
            if (Boolean.TRUE.equals(RELAYING.get())) {
                return;
            }
            RELAYING.set(Boolean.TRUE);
            try {
                callback.onFillStatusChanged(state);
                callback.onDepartmentSelected(state);
                callback.onSubmitStateChanged(state);
                callback.onFormValidChanged(state);
            } finally {
                RELAYING.remove();
            }
        }
    }
}
