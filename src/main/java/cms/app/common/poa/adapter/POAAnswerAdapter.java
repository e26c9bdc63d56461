/*
 * Hands the screen's answer list to the base list adapter and draws each row with an answer view.
 */
package cms.app.common.poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAnswerView;

import java.util.List;

/** The answers to a question, each drawn by the answer view; the list stays the screen's own. */
public class POAAnswerAdapter extends BaseListAdapter<POAAnswerEntity> {

    public POAAnswerAdapter(Context context, List<POAAnswerEntity> answers) {
        setItems(context, answers);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is already an answer view; otherwise a new one is
        // made, and either way it is bound to the answer.
        POAAnswerView view = convertView instanceof POAAnswerView ? (POAAnswerView) convertView : new POAAnswerView(context);
        view.bind(getItem(position));
        return view;
    }
}
