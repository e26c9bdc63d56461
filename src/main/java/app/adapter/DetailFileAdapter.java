/*
 * List adapter that loads each file's url into a round image, choosing the reply or default item
 * layout from the type string given at construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabetro.cloud.askpoliticsaccount.entity.DetailsActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cnhubei.R;

import base.app.common.utils.ImageLoaderHelper;

import java.util.List;

public class DetailFileAdapter extends BaseAdapter {
    private Context context;
    private List<DetailsActivity.File> files;
    private String type;

    public DetailFileAdapter(Context context, List<DetailsActivity.File> list, String str) {
        this.context = context;
        this.files = list;
        this.type = str;
    }

    private int getLayoutId() {
        // Only the exact string "reply" selects the reply layout; null or any other value gives
        // the default.
        return "reply".equals(this.type) ? R.layout.ask_details_reply_item : R.layout.ask_details_item;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        List<DetailsActivity.File> list = this.files;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.files.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        DetailFileViewHolder detailFileViewHolder;
        if (view == null) {
            detailFileViewHolder = new DetailFileViewHolder();
            // The layout depends only on type, which never changes for one adapter, so recycled
            // views always match.
            view = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
            detailFileViewHolder.avatar = (RoundImageView) view.findViewById(R.id.iv_rc);
            view.setTag(detailFileViewHolder);
        } else {
            detailFileViewHolder = (DetailFileViewHolder) view.getTag();
        }
        // The image is loaded on every call, so a recycled row shows the new url.
        ImageLoaderHelper.load(this.files.get(i).url, detailFileViewHolder.avatar, ImageOptionsUtils.getHeadOptions());
        return view;
    }

    class DetailFileViewHolder {
        private RoundImageView avatar;

        DetailFileViewHolder() {
        }
    }
}
