/*
 * Picks one of four news-list row layouts for each item and binds the item to it. getNewsItemStyle
 * derives a style from the item's app id and thumbnail ratio. When that style is used as the view
 * type, getViewHolder inflates the matching layout, and bindItem later recomputes the style and
 * casts the holder back to that class. The three switches have to agree case by case: if bindItem
 * chooses a style whose holder class differs from the one getViewHolder built, the cast throws
 * ClassCastException. Any unknown style value goes to the right-picture row in both switches.
 */
package com.drabetro.cloud.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cloud.views.NewsItemReadedMarkView;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class FiveNewsItemUtils {


    /**
     * The style codes are view-type values. Thumb ratios 0, 1 and 2 map to styles with the same
     * numbers, but that match is set only by the switch in getNewsItemStyle.
     */
    public static final int GALLERY = 0;

    public static final int RIGHT_PIC = 1;

    public static final int BIG_PIC = 2;

    /**
     * This style comes only from the app-id check in getNewsItemStyle, never from a thumb ratio.
     */
    public static final int PLATFORM_ATTENTION = 4;

    /**
     * The style is worked out again from the item, not read from the holder, so the holder must
     * have been created for this item's style. For example, an item with thumb_ratio 2 needs a
     * BigPicViewHolder.
     */
    public static void bindItem(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.BaseViewHolder holder, NewItem newItem) {
        int newsItemStyle = getNewsItemStyle(newItem);
        switch (newsItemStyle) {
            case GALLERY:
                GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
                galleryViewHolder.bindData(recyclerView, newItem);
                break;
            case RIGHT_PIC:
            // Because default shares this branch, every style other than 0, 2 and 4 is bound as a
            // right-picture row.
            default:
                RightPicViewHolder rightPicViewHolder = (RightPicViewHolder) holder;
                rightPicViewHolder.bindData(recyclerView, newItem);
                break;
            case PLATFORM_ATTENTION:
                PlatformAccountViewHolder viewHolder = (PlatformAccountViewHolder) holder;
                // The platform holder binds through its own bindItem and does not receive the
                // recycler view.
                viewHolder.bindItem(newItem);
                break;
            case BIG_PIC:
                BigPicViewHolder bigPicViewHolder = (BigPicViewHolder) holder;
                bigPicViewHolder.bindData(recyclerView, newItem);
                break;
        }
    }

    public static int getNewsItemStyle(NewItem newItem) {
        // This check runs before the thumb-ratio switch, so an item with this app id is always the
        // platform style, whatever its thumb ratio.
        if (newItem.getAppid() == 309) {
            return PLATFORM_ATTENTION;
        }
        int thumbStyle = newItem.getThumb_ratio();
        // Traced: thumb_ratio 0 gives GALLERY, 2 gives BIG_PIC, and 1 or any other value, such as
        // 3, gives RIGHT_PIC.
        switch (thumbStyle) {
            case 0:
                return GALLERY;
            case 2:
                return BIG_PIC;
            case 1:
            default:
                return RIGHT_PIC;
        }
    }

    /**
     * Each layout is inflated with the parent so it gets the parent's layout params, and with
     * attachToRoot false so the RecyclerView can attach the row itself.
     */
    public static RecyclerViewWithHeaderFooter.BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case GALLERY:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.five_news_item_sytle_gallery_pic, viewGroup, false);
                return new GalleryViewHolder(view);
            case RIGHT_PIC:
            default:
                View rightView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.five_news_item_sytle_right_pic, viewGroup, false);
                return new RightPicViewHolder(rightView);
            case PLATFORM_ATTENTION:
                // Unlike the other holders, the platform holder also receives the parent's
                // context.
                return new PlatformAccountViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_news_list_paltform, viewGroup, false));
            case BIG_PIC:
                View bigView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.five_news_item_sytle_big_pic, viewGroup, false);
                return new BigPicViewHolder(bigView);
        }
    }

    /**
     * Row with the title on the left and the thumbnail on the right. When the row is bound, the
     * bottom info bar is moved according to whether there is a thumbnail and how many lines the
     * title takes.
     */
    public static class RightPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView rightPicView;
        protected FiveNewsItemBottomView bottomView;
        private final NewsItemReadedMarkView markView;

        public RightPicViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.news_item_top);
            rightPicView = itemView.findViewById(R.id.news_item_right_pic);
            bottomView = itemView.findViewById(R.id.news_item_bottom);
            markView = itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newItem) {
            topView.bind(newItem);
            rightPicView.bind(recyclerView, newItem, this);
            bottomView.bindItem(recyclerView, newItem, this);
            markView.bind(newItem);
            // One params instance is changed in place here and again inside the posted Runnable.
            // Rows are recycled, so each branch clears the anchors the other branch sets (addRule
            // with 0 removes a rule). This keeps stale rules from an earlier item out of the
            // layout.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            // With no thumbnail, the bar goes under the title with a 25dp top margin and is
            // detached from the picture and from the parent bottom.
            if (TextUtils.isEmpty(newItem.getThumb())) {
                layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_top);
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else {
                // The title's line count is only known after layout, so the decision is posted to
                // run once the top view has been laid out.
                topView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With fewer than 3 title lines, the bar sits left of the picture and is
                        // pinned to the parent bottom. With 3 or more lines, it drops below the
                        // picture with a 5dp top margin.
                        if (topView.getLineCount() < 3) {
                            layoutParams.addRule(RelativeLayout.BELOW, 0);
                            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.news_item_right_pic);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            layoutParams.topMargin = bottomView.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.news_item_right_pic);
                        }
                        // Setting the params again after the change requests a new layout pass
                        // that uses the updated rules.
                        bottomView.setLayoutParams(layoutParams);
                    }
                });
            }
            // This applies the no-thumbnail rules at once. In the thumbnail case it applies
            // whatever rules the params already hold, and the posted Runnable sets the final ones.
            bottomView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Large-picture row. It binds the same title, picture, bar and read-mark views but does not
     * adjust the layout.
     */
    public static class BigPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView bigPicView;
        protected FiveNewsItemBottomView bottomView;
        private final NewsItemReadedMarkView markView;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.news_item_top);
            bigPicView = itemView.findViewById(R.id.news_item_big_pic);
            bottomView = itemView.findViewById(R.id.news_item_bottom);
            markView = itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newItem) {
            topView.bind(newItem);
            bigPicView.bind(recyclerView, newItem, this);
            bottomView.bindItem(recyclerView, newItem, this);
            markView.bind(newItem);
        }
    }

    /**
     * Three-picture row. All three center views receive the same item and this holder.
     */
    public static class GalleryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private FiveNewsItemTopView topView;
        private FiveNewsItemCenterView gallery1;
        private FiveNewsItemCenterView gallery2;
        private FiveNewsItemCenterView gallery3;
        private NewsItemReadedMarkView markView;
        protected FiveNewsItemBottomView bottomView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.news_item_top);
            gallery1 = itemView.findViewById(R.id.news_item_gallery1);
            gallery2 = itemView.findViewById(R.id.news_item_gallery2);
            gallery3 = itemView.findViewById(R.id.news_item_gallery3);
            bottomView = itemView.findViewById(R.id.news_item_bottom);
            markView = itemView.findViewById(R.id.news_item_mark);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newItem) {
            topView.bind(newItem);
            gallery1.bind(recyclerView, newItem, this);
            gallery2.bind(recyclerView, newItem, this);
            gallery3.bind(recyclerView, newItem, this);
            bottomView.bindItem(recyclerView, newItem,this);
            markView.bind(newItem);
        }
    }

}
