/*
 * Abstract contract for a slide news view: subclasses bind and return a SlideNewsEntity, start,
 * stop and report automatic paging, and accept an IndexListener. It holds no state of its own and
 * only forwards the standard constructors.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;

public abstract class BaseSlideNewsView extends RelativeLayout {
    public BaseSlideNewsView(Context context) {
        super(context);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断是否循环播放
     *
     * @return true: 继续播放, false: 暂停播放
     */
    public abstract boolean isAutoPlaying();

    /**
     * 开始播放
     */
    public abstract void startAutoPlay();

    /**
     * 停止播放
     */
    public abstract void stopAutoPlay();

    /**
     * 绑定数据
     *
     * @param entity 实体
     */
    public abstract void bindSlideEntity(SlideNewsEntity entity);

    /**
     * 获取数据实体
     *
     * @return 数据实体
     */
    public abstract SlideNewsEntity getSlideEntity();

    /**
     * Hands the subclass an IndexListener; when it is called is defined by each subclass.
     */
    public abstract void setSingleTouchListener(IndexListener singleTouchListener);
}
