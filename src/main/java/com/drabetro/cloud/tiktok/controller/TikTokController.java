/*
 * Attaching to a window binds the controller to its parent VideoView as a state listener. Each
 * player state is then forwarded to every TikTokView in components. addControlComponent adds
 * components and brings each new cover up to date with the current state. togglePlay, called by a
 * cover, chooses between pause, resume and start based on the player's state.
 */
package com.drabetro.cloud.tiktok.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabetro.cloud.tiktok.component.TikTokView;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video player's controller: laid over the VideoView, it passes the player's states on
 * to its components (the cover of the page now playing) and plays or pauses when they ask.
 */
public class TikTokController extends FrameLayout implements VideoView.OnStateChangeListener {

    /**
     * Holds both the covers laid over the video and the private covers that live in the page.
     */
    private final List<View> components = new ArrayList<>();
    private VideoView<?> videoView;

    public TikTokController(Context context) {
        super(context);
    }

    /**
     * Adds a component. A private one lives outside the controller (in the page) and replaces
     * the private one of the page played before; others are laid over the video.
     */
    public void addControlComponent(View component, boolean isPrivate) {
        if (isPrivate) {
            // The list is walked backwards so removals do not skip entries. Anything whose parent
            // is not this controller (the earlier page's private cover) is dropped.
            for (int i = components.size() - 1; i >= 0; i--) {
                if (components.get(i).getParent() != this) {
                    components.remove(i);
                }
            }
        } else {
            if (component.getParent() instanceof ViewGroup) {
                ((ViewGroup) component.getParent()).removeView(component);
            }
            addView(component, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        components.add(component);
        if (component instanceof TikTokView) {
            ((TikTokView) component).attach(this);
            ((TikTokView) component).onPlayStateChanged(videoView == null ? VideoView.STATE_IDLE : videoView.getCurrentPlayState());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindVideoView();
    }

    private void bindVideoView() {
        // Binds only once, and only when the parent is a VideoView; otherwise videoView stays null
        // and toggles are ignored.
        if (videoView == null && getParent() instanceof VideoView) {
            videoView = (VideoView<?>) getParent();
            videoView.addOnStateChangeListener(this);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // A copy is iterated so a component changing the list during the callback does not break
        // the loop.
        for (View component : new ArrayList<>(components)) {
            if (component instanceof TikTokView) {
                ((TikTokView) component).onPlayStateChanged(playState);
            }
        }
    }

    /** Pauses a playing video; otherwise plays (resuming a paused one). */
    public void togglePlay() {
        // Binding again covers a toggle that arrives before onAttachedToWindow has run.
        bindVideoView();
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
        } else if (videoView.getCurrentPlayState() == VideoView.STATE_PAUSED) {
            videoView.resume();
        } else {
            videoView.start();
        }
    }
}
