/*
 * Builds and binds the left-image news row. The holder binds the top, center and bottom views from
 * a PlatformItem, then places the bottom view with RelativeLayout rules. With no thumbnail, the
 * bottom goes under the title. With a thumbnail, the choice depends on the title's line count,
 * which is known only after layout, so it runs in a posted runnable.
 */
package ask.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabetro.cloud.askpoliticsaccount.view.ASKNewsItemBottom;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class NewsItemLeftHelper {
    public static RecyclerViewWithHeaderFooter.ItemHolder createViewHolder(ViewGroup viewGroup, int i) {
        return new NewsItemLeftHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ask_view_left, viewGroup, false));
    }

    public static class NewsItemLeftHolder extends RecyclerViewWithHeaderFooter.ItemHolder {
        private ASKNewsItemBottom bottomView;
        private FiveNewsItemCenterView centerView;
        private FiveNewsItemTopView topView;

        public NewsItemLeftHolder(View view) {
            super(view);
            this.topView = (FiveNewsItemTopView) view.findViewById(R.id.news_item_top);
            this.centerView = (FiveNewsItemCenterView) view.findViewById(R.id.ask_news_item_right_pic);
            this.bottomView = (ASKNewsItemBottom) view.findViewById(R.id.ask_news_item_bottom);
        }

        public void bind(Context context, PlatformItem platformItem) {
            this.topView.bind(platformItem);
            this.centerView.bind(null, platformItem, this);
            this.bottomView.bind(context, platformItem, this);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bottomView.getLayoutParams();
            if (TextUtils.isEmpty(platformItem.getThumb())) {
                // With no picture, the bottom sits 25dp under the title.
                layoutParams.topMargin = this.bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                // Verb 3 is RelativeLayout.BELOW and 12 is ALIGN_PARENT_BOTTOM; an anchor of 0
                // clears a rule, which removes rules left by an earlier bind of a recycled view.
                layoutParams.addRule(3, R.id.news_item_top);
                layoutParams.addRule(12, 0);
                // Verb 1 is RIGHT_OF; clearing it stops the bottom sitting beside the picture.
                layoutParams.addRule(1, 0);
            } else {
                // getLineCount needs the title laid out, so the check is posted to run after
                // layout.
                this.topView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Titles under three lines leave room beside the picture, so the bottom
                        // goes right of it, aligned to the parent's bottom; longer titles push it
                        // below the picture with a 5dp top margin.
                        if (NewsItemLeftHolder.this.topView.getLineCount() < 3) {
                            layoutParams.addRule(3, 0);
                            layoutParams.addRule(1, R.id.ask_news_item_right_pic);
                            layoutParams.addRule(12);
                        } else {
                            layoutParams.addRule(1, 0);
                            layoutParams.addRule(12, 0);
                            layoutParams.topMargin = NewsItemLeftHolder.this.bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            layoutParams.addRule(3, R.id.ask_news_item_right_pic);
                        }
                        // Setting the params again requests a layout with the changed rules.
                        NewsItemLeftHolder.this.bottomView.setLayoutParams(layoutParams);
                    }
                });
            }
            // Applied right away; with a thumbnail, the params keep their current rules until the
            // posted runnable runs.
            this.bottomView.setLayoutParams(layoutParams);
            this.bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast expects a holder made by createViewHolder; any other holder type throws
     * ClassCastException.
     */
    public static void bindViewHolder(Context context, RecyclerViewWithHeaderFooter.ItemHolder itemHolder, PlatformItem platformItem) {
        ((NewsItemLeftHolder) itemHolder).bind(context, platformItem);
    }
}
