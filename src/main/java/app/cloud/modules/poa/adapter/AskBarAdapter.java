/*
 * List adapter that draws each question item with one question view per row. It reuses a recycled
 * row when it is already that view type, then binds the item at the position.
 */
package app.cloud.modules.poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;

import java.util.List;

/** The questions asked of a government account, each drawn by the question view. */
public class AskBarAdapter extends BaseListAdapter<POAItemEntity> {

    @SuppressWarnings("unchecked")
    public AskBarAdapter(Context context, List items) {
        setItems(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is already a question view; anything else is
        // replaced by a new one.
        POAQuestionView view = convertView instanceof POAQuestionView ? (POAQuestionView) convertView : new POAQuestionView(context);
        view.bindData(getItem(position));
        return view;
    }
}
