/*
 * Builds list rows for personalised content by choosing a view type from which of the entity's
 * lists has entries. The service list is checked first, then the news lists, then the media
 * accounts. For types 1 to 3, a new view is built and bound on every call, so recycled rows are
 * not reused. Clicks inside a row are forwarded to a single OnItemActionListener with the view
 * type, the row position, the inner index and a follow flag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;

public class IndividuationListAdapter extends BaseListAdapter<IndividuationListEntity> {

    /**
     * This field is read when a click happens, not when the row is built. setListener can
     * therefore come after rows are shown.
     */
    private OnItemActionListener listener;

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemType(items.get(position));
        // For type 0 (null entity or all lists empty) no case matches, and the convertView is
        // returned as it is, or an empty view when it is null.
        switch (type) {
            case 1:
                // A fresh view is made on each call even when convertView is non-null. Its click
                // listener captures this row's position.
                IndividuationScrollView scrollView = new IndividuationScrollView(context);
                scrollView.setServiceData(items.get(position).getService());
                scrollView.setOnIndividuationServiceItemClickListener(new IndividuationScrollView.OnServiceItemClickListener() {
                    @Override
                    public void onServiceItemClick(View v, int index) {
                        if (listener != null) {
                            listener.onItemAction(1, v, position, index, false);
                        }
                    }
                });
                view = scrollView;
                break;
            case 2:
                BaseIndividuationNewsView newsView = new IndividuationNewsView(context);
                newsView.bindData(items.get(position));
                newsView.setOnNewsItemClickListener(new BaseIndividuationNewsView.OnNewsItemClickListener() {
                    @Override
                    public void onItemClick(View v, int index) {
                        if (listener != null) {
                            listener.onItemAction(2, v, position, index, false);
                        }

                    }
                });

                view = newsView;
                break;
            case 3:
                IndividuationPlatformView platformView = new IndividuationPlatformView(context);
                platformView.bindPlatformData(items.get(position));
                platformView.setOnIndividuationPlatformFollowClickListener(
                        new IndividuationPlatformView.OnPlatformFollowClickListener() {
                            @Override
                            public void onFollowClick(View v, int index) {
                                if (listener != null) {

                                    // Only the follow button passes true for the follow flag. A
                                    // card click in the same row reports type 3 with false.
                                    listener.onItemAction(3, v, position, index, true);
                                }

                            }
                        });
                platformView.setOnCardSlideNewsViewItemClickListener(
                        new IndividuationPlatformView.OnPlatformCardClickListener() {
                            @Override
                            public void onCardClick(View v, int index) {
                                if (listener != null) {
                                    listener.onItemAction(3, v, position, index, false);
                                }

                            }
                        });

                view = platformView;
                break;
            default:
                if (view == null) {
                    view = new View(context);
                }
                break;
        }
        return view;
    }

    public IndividuationListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The order sets the priority. For example, an entity with both a non-empty service list and a
     * non-empty news list is type 1, and its news list is not shown. Null lists count the same as
     * empty ones.
     */
    protected int getItemType(IndividuationListEntity entity) {
        if (entity == null) {
            return 0;
        } else if (entity.getService() != null && entity.getService().size() > 0) {
            return 1;
        } else if (entity.getLists() != null && entity.getLists().size() > 0) {
            return 2;
        } else if (entity.getCtmedia() != null && entity.getCtmedia().size() > 0) {
            return 3;
        }
        return 0;

    }

    public interface OnItemActionListener {
        /**
         * type is the value from getItemType (1 to 3). pos is the outer row. index is the position
         * inside that row's own list.
         */
        void onItemAction(int type, View view, int pos, int index, boolean follow);
    }
}
