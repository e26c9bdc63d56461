/*
 * Shows consult notices with ConsultRecommendAdapter's behavior unchanged; only a constructor
 * passing the context up is added.
 */
package core.app.modules.poa.adapters;

import android.content.Context;

import app.core.modules.consult.adapter.ConsultRecommendAdapter;

/** The member's notices about consults, drawn as the consult lists draw their items. */
public class POANotificationAdapter extends ConsultRecommendAdapter {

    public POANotificationAdapter(Context context) {
        super(context);
    }
}
