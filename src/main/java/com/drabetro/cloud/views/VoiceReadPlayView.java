/*
 * Button that reads a web article aloud. bind registers this view with the web view under the name
 * VoiceReadClient. A tap while idle runs script that sends the content_size element's inner HTML
 * back to getContent. getContent strips it and starts VoiceReadService with the text and the news
 * item. While the view is attached, the service's state arrives as AudioVoiceStateEvent over
 * EventBus and drives the button animation and the playing flag.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.drabetro.common.AudioVoiceStateEvent;

import de.greenrobot.event.EventBus;

public class VoiceReadPlayView extends RelativeLayout implements View.OnClickListener
{
    private NewItem newItem;
    private CmsWebView webView;
    private AppCompatImageView playButton;
    /**
     * True from service start until a stop event; a tap while true posts a control event instead
     * of starting over.
     */
    private boolean playing = false;

    public VoiceReadPlayView(Context context)
    {
        super(context);
        initView();
    }

    public VoiceReadPlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public VoiceReadPlayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        RelativeLayout.inflate(getContext(), R.layout.voice_read_play_view, this);
        playButton = (AppCompatImageView) findViewById(R.id.voice_read_play_btn);
        playButton.setImageResource(R.drawable.voice_read_play_anim4);
        playButton.setOnClickListener(this);
        playing = false;
    }

    /**
     * Runs
     * javascript:VoiceReadClient.getContent(document.getElementById("content_size").innerHTML);
     * does nothing before bind.
     */
    private void requestContent()
    {
        if (webView != null)
        {
            StringBuilder builder = new StringBuilder(100);
            builder.append("javascript:");
            builder.append("VoiceReadClient.getContent(document.getElementById(\"");
            builder.append("content_size");
            builder.append("\").innerHTML)");
            webView.loadJavascript(builder.toString());
        }
    }

    /**
     * Must run before a tap or syncPlayState, which both use the fields set here.
     */
    public void bind(NewItem newItem, CmsWebView webView)
    {
        this.newItem = newItem;
        this.webView = webView;
        this.webView.addJsInterface(this, "VoiceReadClient");
    }

    /**
     * Called from JavaScript, off the main thread. Removes tags, then entities such as &nbsp;,
     * then all whitespace, so "<p>a &amp; b</p>" becomes "ab".
     */
    @JavascriptInterface
    public void getContent(String content)
    {
        String htmlIgnoreTag = ActivityUtils.filterHtml(ActivityUtils.filterHtml(ActivityUtils.filterHtml(content, "<[^>]*>"), "&[a-z]*;"), "\\s");
        startVoiceService(htmlIgnoreTag);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration follows the window, so events stop once the view is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.voice_read_play_btn)
        {
            if (playing)
            {
                // Only sends a control event; the icon changes when a state event comes back.
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
            } else
            {
                requestContent();

            }
        }
    }

    private void startVoiceService(String htmlIgnoreTag)
    {
        Intent intent = new Intent();
        intent.putExtra("content", htmlIgnoreTag);
        intent.putExtra("newItem", newItem);
        VoiceReadService.start(getContext(), intent);
        playing = true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, where the icon can be changed.
     */
    public void onEventMainThread(AudioVoiceStateEvent event)
    {
        onVoiceReadStateChanged(event);
    }

    public void onVoiceReadStateChanged(AudioVoiceStateEvent event)
    {
        int state = event.state;
        switch (state)
        {
            case 1:
                playButton.setImageResource(R.drawable.voice_read_play_anim);
                // The cast needs voice_read_play_anim to be an animation-list drawable.
                AnimationDrawable drawable = (AnimationDrawable) playButton.getDrawable();
                drawable.start();
                break;
            case 2:
            case 3:
                playButton.setImageResource(R.drawable.voice_read_play_anim4);
                // A pause (2) keeps playing set, so the next tap resumes; a stop (3) lets it read
                // again from the start.
                if (state == 3)
                {
                    playing = false;
                }
                break;
        }
    }

    /**
     * If the service holds this item, sets the flag and, when the service is playing, restarts the
     * animation through the same handler as a state 1 event.
     */
    public void syncPlayState()
    {
        if (newItem.equals(VoiceReadService.currentItem))
        {
            playing = true;
            if (VoiceReadService.isPlaying)
            {
                onVoiceReadStateChanged(new AudioVoiceStateEvent(1, 102));
            }
        }
    }
}
