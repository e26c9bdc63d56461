/*
 * Builds and binds the right-image news row. The holder binds the top, center and bottom views
 * from a PlatformItem, then places the bottom view with RelativeLayout rules. With no thumbnail,
 * the bottom goes 25dp under the title. With a thumbnail, placement waits for the title's line
 * count, which is known only after layout, so a posted runnable applies it. bindViewHolder casts,
 * so it must receive a holder from createViewHolder.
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

public class NewsItemRightHelper {
    public static RecyclerViewWithHeaderFooter.ItemHolder createViewHolder(ViewGroup viewGroup, int i) {
        return new NewsItemRightHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ask_view_news_item_right, viewGroup, false));
    }

    public static class NewsItemRightHolder extends RecyclerViewWithHeaderFooter.ItemHolder {
        private ASKNewsItemBottom bottomView;
        private FiveNewsItemCenterView centerView;
        private FiveNewsItemTopView topView;

        public NewsItemRightHolder(View view) {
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
                layoutParams.topMargin = this.bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                // Verb 3 is RelativeLayout.BELOW and 12 is ALIGN_PARENT_BOTTOM; an anchor of 0
                // clears a rule, which removes rules left on a recycled view.
                layoutParams.addRule(3, R.id.news_item_top);
                layoutParams.addRule(12, 0);
                // Verb 0 is LEFT_OF; clearing it stops the bottom being placed beside the picture.
                layoutParams.addRule(0, 0);
            } else {
                // getLineCount is valid only after layout, so the choice is posted to the title
                // view.
                this.topView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Titles under three lines let the bottom sit left of the picture with a
                        // 1dp right margin, aligned to the parent's bottom.
                        if (NewsItemRightHolder.this.topView.getLineCount() < 3) {
                            layoutParams.addRule(3, 0);
                            layoutParams.addRule(0, R.id.ask_news_item_right_pic);
                            layoutParams.rightMargin = NewsItemRightHolder.this.bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
                            layoutParams.addRule(12);
                        } else {
                            layoutParams.addRule(0, 0);
                            layoutParams.addRule(12, 0);
                            layoutParams.topMargin = NewsItemRightHolder.this.bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            // Longer titles put the bottom below the picture, with a 5dp top
                            // margin and a 120dp right margin.
                            layoutParams.rightMargin = NewsItemRightHolder.this.bottomView.getResources().getDimensionPixelSize(R.dimen.DIMEN_120DP);
                            layoutParams.addRule(3, R.id.ask_news_item_right_pic);
                        }
                        // Setting the params again makes the new rules take effect.
                        NewsItemRightHolder.this.bottomView.setLayoutParams(layoutParams);
                    }
                });
            }
            // Applied at once; with a thumbnail, the final rules come only when the posted
            // runnable runs.
            this.bottomView.setLayoutParams(layoutParams);
            this.bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts without checking, so a holder from another layout throws ClassCastException.
     */
    public static void bindViewHolder(Context context, RecyclerViewWithHeaderFooter.ItemHolder itemHolder, PlatformItem platformItem) {
        ((NewsItemRightHolder) itemHolder).bind(context, platformItem);
    }
}
