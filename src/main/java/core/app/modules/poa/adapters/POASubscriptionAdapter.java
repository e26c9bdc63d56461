/*
 * Binds each followed account entity to a shared account row that AccountListAdapter builds and
 * fills with the avatar, the account name and the content title.
 */
package core.app.modules.poa.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.platform.adapter.AccountListAdapter;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;

import java.util.List;

/** The government accounts the member follows, each with its latest article's title. */
public class POASubscriptionAdapter extends BaseListAdapter<POADetailEntity> {

    public POASubscriptionAdapter(Context context, List<POADetailEntity> entities) {
        setItems(context, entities);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is reused as it is, so every row in this list must be an account row.
        View row = convertView != null ? convertView : AccountListAdapter.createAccountRow(context);
        POADetailEntity account = getItem(position);
        AccountListAdapter.bindAccountRow(row, account.getAvatar(), account.getAccountName(), account.getContentTitle(), true, null);
        return row;
    }
}
