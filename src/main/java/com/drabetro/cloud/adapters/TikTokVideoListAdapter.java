/*
 * Lays out a two-column grid of video thumbnails, each with its title, publish time and play
 * count. convert sizes each cell from the screen width and dimension resources found by name, and
 * it hides the play-count text and icon for videos that have never been played.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TikTokVideoListAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {

    public TikTokVideoListAdapter(int layoutResId, List<NewItem> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helper.getView(R.id.iv_thumb).getLayoutParams();
        // Subtracts two 15 dp side margins and one 2 dp gap, then halves the rest. For example, a
        // 1080 px screen with 45 px and 6 px gives (1080 - 90 - 6) / 2 = 492 px wide and 738 px
        // high.
        int cellWidth = (DeviceUtils.getScreenWidth((Activity) mContext) - getDimenPixelSize(15) * 2 - getDimenPixelSize(2)) / 2;
        params.width = cellWidth;
        params.height = (int) (cellWidth * 1.5);
        helper.getView(R.id.rl_video).setLayoutParams(params);

        com.bumptech.glide.Glide.with(mContext).load(item.getThumb()).into(((ImageView) helper.getView(R.id.iv_thumb)));
        helper.setText(R.id.txt_title, item.getTitle());
        int playCount = item.getPv();
        // At 10000 plays or more the count is shown in units of ten thousand (万) with one decimal,
        // so 12345 becomes 1.2万次播放; below that the raw count is shown.
        helper.setText(R.id.txt_play_times, playCount >= 10000 ? formatPlayCount(playCount) + "万次播放" : item.getPv() + "次播放");
        helper.setText(R.id.txt_time, item.getPublished());

        // With zero plays, both the count text and the play icon are hidden; otherwise both are
        // shown again, which matters for recycled cells.
        if (playCount == 0) {
            helper.setVisible(R.id.txt_play_times, false);
            helper.setVisible(R.id.iv_play, false);
        } else {
            helper.setVisible(R.id.txt_play_times, true);
            helper.setVisible(R.id.iv_play, true);
        }
    }

    public String formatPlayCount(int playCount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        float postPlayCount = (float) playCount / 10000;

        return decimalFormat.format(postPlayCount);
    }

    /**
     * Builds a resource name such as DIMEN_15DP and looks it up by name. If no such dimension
     * exists, the lookup throws, the exception is caught, and 0 is returned, so the size simply
     * drops out of the layout math.
     */
    protected int getDimenPixelSize(int dpValue) {
        Resources resources = mContext.getResources();
        String dimenName = "DIMEN_" + dpValue + "DP";
        int resId = resources.getIdentifier(dimenName, "dimen", mContext.getPackageName());
        try {
            return resources.getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
