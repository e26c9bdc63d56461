// Stands in for SlidingMenu: the content with a left menu and (in LEFT_RIGHT mode) a right menu behind
// it. Showing a menu slides the content aside by the menu's width; a tap on the content, or showContent,
// slides it back; a drag from the content's edge (TOUCHMODE_MARGIN) or anywhere (TOUCHMODE_FULLSCREEN)
// opens the menu on that side.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout menu;
    private final FrameLayout secondaryMenu;
    private final FrameLayout content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private int showing = -1;
    private float downX;
    private boolean dragging;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menu = new FrameLayout(context);
        secondaryMenu = new FrameLayout(context);
        content = new FrameLayout(context);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu.setVisibility(INVISIBLE);
        secondaryMenu.setVisibility(INVISIBLE);
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        menu.removeAllViews();
        menu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, menu, false));
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu.removeAllViews();
        secondaryMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int layoutRes) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, false));
    }

    /**
     * This only decides whether showSecondaryMenu works. Unlike SlidingMenu, RIGHT mode does not
     * move the primary menu to the right, and showMenu still opens it on the left.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * The width is stored but nothing is drawn with it, unlike SlidingMenu, which draws a shadow
     * of this width at the content's edge.
     */
    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Shows the left menu. */
    public void showMenu() {
        show(LEFT);
    }

    /** Shows the right menu. */
    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            show(RIGHT);
        }
    }

    public void showContent() {
        showing = -1;
        content.setTranslationX(0);
        menu.setVisibility(INVISIBLE);
        secondaryMenu.setVisibility(INVISIBLE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return showing != -1;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == RIGHT;
    }

    /**
     * The menu opens at once, and the content is dimmed by half the fade degree. SlidingMenu
     * animates the slide and fades the menu behind instead.
     */
    private void show(int side) {
        showing = side;
        int width = menuWidth();
        menu.setVisibility(side == LEFT ? VISIBLE : INVISIBLE);
        secondaryMenu.setVisibility(side == RIGHT ? VISIBLE : INVISIBLE);
        content.setTranslationX(side == LEFT ? width : -width);
        content.setAlpha(1f - fadeDegree / 2);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = Math.max(0, right - left - behindOffset);
        for (View side : new View[]{menu, secondaryMenu}) {
            LayoutParams lp = (LayoutParams) side.getLayoutParams();
            if (lp.width != width) {
                lp.width = width;
                side.setLayoutParams(lp);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        if (showing != -1) {
            content.setTranslationX(showing == LEFT ? width : -width);
        } else {
            content.setAlpha(1f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                if (isMenuShowing() && onContent(ev.getX())) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMenuShowing() && touchModeAbove != TOUCHMODE_NONE && Math.abs(ev.getX() - downX) > touchSlop
                        && (touchModeAbove == TOUCHMODE_FULLSCREEN || nearEdge(downX))) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The content does not follow the finger; a drag only picks a side when it is released.
     * SlidingMenu moves the content along with the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (dragging) {
                if (dx > 0) {
                    if (isSecondaryMenuShowing()) {
                        showContent();
                    } else {
                        showMenu();
                    }
                } else {
                    showSecondaryMenu();
                }
            } else if (isMenuShowing() && onContent(ev.getX())) {
                showContent();
            }
            dragging = false;
        }
        return true;
    }

    private boolean onContent(float x) {
        float left = content.getTranslationX();
        return x >= left && x <= left + content.getWidth();
    }

    private boolean nearEdge(float x) {
        int margin = (int) (48 * getResources().getDisplayMetrics().density);
        return x < margin || x > getWidth() - margin;
    }
}
