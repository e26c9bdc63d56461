/*
 * Reuses the report form's cell creation and binding and adds only removal. A delete mark takes
 * its media off the list, animates the row away and broadcasts the removal on the default
 * EventBus.
 */
package app.news.share.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.common.broken.adapters.BrokeMediaAdapter;
import app.cloud.common.poa.adapter.RecyclerListAdapter;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.entity.EBConsultDeleteFileEntity;

import de.greenrobot.event.EventBus;

/**
 * The media picked for a question, drawn as the report form draws them. The list given to setList
 * stays the form's own list. A delete mark takes the item off the list and posts an
 * EBConsultDeleteFileEntity, so the form can drop its file too.
 */
public class MediaGridAdapter extends RecyclerListAdapter<BrokeMediaIndex> {

    public MediaGridAdapter(Context context, RecyclerView recyclerView) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return BrokeMediaAdapter.createCell(context);
    }

    @Override
    protected void bindView(View cell, final BrokeMediaIndex media, int position) {
        BrokeMediaAdapter.bindCell(cell, media, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the media up by object rather than by the bound position, which goes stale
                // as earlier rows are removed. A second tap on a row that is already gone finds -1
                // and stops.
                int index = list.indexOf(media);
                if (index < 0) {
                    return;
                }
                list.remove(index);
                notifyItemRemoved(index);
                // Posted after the removal, so subscribers see a list that no longer holds the
                // item.
                EventBus.getDefault().post(new EBConsultDeleteFileEntity(media));
            }
        });
    }
}
