/*
 * initData resolves the item either from the extras or from the cached list's position, and
 * afterViewInit registers on EventBus before the detail loads. showNewsDetail fills the page and
 * calls play when autoPlay is set. play starts AudioPlayerService and posts a sticky play entry,
 * and the service's EBAudioUIEntity reports then drive playing and the seek bar. started gates
 * seeking and decides whether a tap plays, pauses or resumes. Previous and next search the list
 * for audio items, reset the state and load the new item with autoPlay on.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.news.share.NewsCacheManager;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.zt.player.CTUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Audio news detail: the item's title, source, time and text, a player bar driven by
 * AudioPlayerService over EventBus (play, pause, seek, previous and next audio of the list the item
 * came from) and the bottom bar with comment, like, collect and share.
 * Started with "newItem" (and "entity", the list, from a news list), or from the audio
 * notification with the list kept in NewsCacheManager and "isAutoPlay".
 */
public class DetailNewsAudioActivity extends BaseActivity {
    private NewItem newItem;
    /**
     * The list and current position; play stores it in NewsCacheManager, and playNeighbour moves
     * its position.
     */
    private NewsItemEntity newsItemEntity;
    private NewsDetailEntity newsDetail;
    private OpenCmsClient client;
    private LoadingView loadingView;
    private FiveNewsDetailBottomView bottomView;
    private ArticleWebView webView;
    private TextView titleView;
    private TextView sourceView;
    private TextView playButton;
    private TextView previousButton;
    private TextView nextButton;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;
    /**
     * Set by the extra or by playNeighbour, so a freshly loaded detail starts playing by itself.
     */
    private boolean autoPlay;
    /** The service has been given this item to play. */
    private boolean started;
    /**
     * Mirrors the service's last report; it decides whether a tap pauses or resumes.
     */
    private boolean playing;
    /**
     * True while the user drags, so progress reports don't move the thumb under the finger.
     */
    private boolean seeking;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_audio;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        newItem = (NewItem) intent.getSerializableExtra("newItem");
        newsItemEntity = (NewsItemEntity) intent.getSerializableExtra("entity");
        autoPlay = intent.getBooleanExtra("isAutoPlay", false);
        if (newsItemEntity == null) {
            // From the notification: the list the service plays from.
            newsItemEntity = NewsCacheManager.getInstance().getNewsItemEntity();
        }
        // Without a "newItem" extra, the item is the list's current position, taken only when in
        // range: position 3 of a 5-item list gives the fourth item, and position 5 gives none.
        if (newItem == null && newsItemEntity != null && newsItemEntity.getLists() != null
                && newsItemEntity.getPosition() >= 0 && newsItemEntity.getPosition() < newsItemEntity.getLists().size()) {
            newItem = newsItemEntity.getLists().get(newsItemEntity.getPosition());
        }
        // With no item the screen closes; afterViewInit checks newItem again, so nothing loads or
        // registers in that case.
        if (newItem == null) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.audio_detail_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.audio_detail_title);
        sourceView = (TextView) findViewById(R.id.audio_detail_source);
        webView = (ArticleWebView) findViewById(R.id.audio_detail_webview);
        playButton = (TextView) findViewById(R.id.audio_detail_play);
        playButton.setOnClickListener(this);
        previousButton = (TextView) findViewById(R.id.audio_detail_previous);
        previousButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.audio_detail_next);
        nextButton.setOnClickListener(this);
        positionView = (TextView) findViewById(R.id.audio_detail_position);
        durationView = (TextView) findViewById(R.id.audio_detail_duration);
        seekBar = (SeekBar) findViewById(R.id.audio_detail_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only a drag updates the time text here; service reports set it in
                    // onEventMainThread.
                    positionView.setText(CTUtils.stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                // One seek is sent at release, with the final progress, in the units the service
                // reports positions in, since the max is its duration.
                seekTo(bar.getProgress());
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadNewsDetail();
            }
        });
        bottomView = (FiveNewsDetailBottomView) findViewById(R.id.five_detail_news_bottom_view);
        bottomView.setWebView(webView);
        updatePlayButton();
    }

    @Override
    protected void afterViewInit() {
        if (newItem == null) {
            return;
        }
        // Registered only when there is an item; onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadNewsDetail();
    }

    private void loadNewsDetail() {
        loadingView.showLoading();
        // Drops an earlier request, such as a previous or next tap before the last detail arrived,
        // so only the newest item's detail shows.
        cancelApiRequest(client);
        client = CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(), newItem.getSiteid(),
                LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
                    @Override
                    public void onSuccess(NewsDetailEntity result) {
                        showNewsDetail(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    private void showNewsDetail(NewsDetailEntity result) {
        if (result == null) {
            loadingView.showNoData();
            return;
        }
        newsDetail = result;
        loadingView.hideLoading();
        titleView.setText(result.getTitle());
        // A null publish time shows as empty.
        sourceView.setText(result.getPublished() == null ? "" : result.getPublished());
        webView.loadContent(result.getResource_url(), result.getContent() == null ? "" : result.getContent());
        bottomView.setNewItem(newItem);
        bottomView.bindNewsDetail(result);
        updateListButtons();
        if (autoPlay) {
            play();
        }
    }

    /** The audio items of the list this item came from, before and after it. */
    private int neighbour(int step) {
        if (newsItemEntity == null || newsItemEntity.getLists() == null) {
            return -1;
        }
        List<NewItem> items = newsItemEntity.getLists();
        // When indexOf finds no equal item in the list, the stored position is used instead.
        int index = items.indexOf(newItem);
        if (index < 0) {
            index = newsItemEntity.getPosition();
        }
        // Walks from the neighbour in the step's direction to the first audio item. From index 2
        // with step 1 over audio, audio, audio, video, audio it returns 4, skipping the video at
        // 3. It returns -1 past either end.
        for (int i = index + step; i >= 0 && i < items.size(); i += step) {
            if (items.get(i).getAppid() == ActivityUtils.APP_AUDIO) {
                return i;
            }
        }
        return -1;
    }

    private void updateListButtons() {
        // Each button is enabled only when an audio item exists in its direction.
        previousButton.setEnabled(neighbour(-1) >= 0);
        nextButton.setEnabled(neighbour(1) >= 0);
    }

    /** Plays the previous (-1) or next (1) audio of the list; false when there is none. */
    private boolean playNeighbour(int step) {
        int index = neighbour(step);
        if (index < 0) {
            showToast(R.string.no_more_news);
            return false;
        }
        // The list position moves with the item. started false makes the next tap call play, and
        // autoPlay true makes the new item play once its detail loads.
        newsItemEntity.setPosition(index);
        newItem = newsItemEntity.getLists().get(index);
        started = false;
        playing = false;
        autoPlay = true;
        updatePlayButton();
        loadNewsDetail();
        return true;
    }

    private void play() {
        // Nothing is sent to the service without a loaded detail that has an audio URL.
        if (newsDetail == null || TextUtils.isEmpty(newsDetail.getAudio())) {
            showToast(R.string.five_load_fail);
            return;
        }
        Intent service = new Intent(this, AudioPlayerService.class);
        service.putExtra("isContinue", true);
        service.putExtra("hasNotification", true);
        service.putExtra("isUpdateProgress", true);
        startService(service);
        if (newsItemEntity != null) {
            // Stored so the notification path of initData can read the list back from
            // NewsCacheManager.
            NewsCacheManager.getInstance().setNewsItem(newsItemEntity);
        }
        // Sticky, so a service that is only being created gets it when it registers.
        EBAudioItemEntity item = new EBAudioItemEntity(newsDetail, newsItemEntity);
        EventBus.getDefault().postSticky(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, item));
        // Set as soon as the entry is posted, before the service answers.
        started = true;
    }

    private void seekTo(int position) {
        // Seeks before this screen started playback are ignored.
        if (!started) {
            return;
        }
        EBAudioServiceEntity seek = new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO);
        seek.seekTo = position;
        EventBus.getDefault().post(seek);
    }

    private void togglePlay() {
        // The first tap plays; later taps pause or resume according to the service's last reported
        // state.
        if (!started) {
            play();
        } else if (playing) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
        } else {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
        }
    }

    private void updatePlayButton() {
        playButton.setText(playing ? R.string.audio_pause : R.string.audio_play);
        playButton.setSelected(playing);
    }

    /** What the audio service reports: its state, and the progress every half second. */
    public void onEventMainThread(EBAudioUIEntity entity) {
        // Reports are ignored until this screen started playback, so another item the service is
        // playing doesn't drive this bar.
        if (!started || entity.cmdType == null) {
            return;
        }
        // The service has taken the item: a service created later must not play it again.
        EventBus.getDefault().removeStickyEvent(EBAudioServiceEntity.class);
        switch (entity.cmdType) {
            case SERVICE_UPDATE_NAME:
                playing = entity.playing;
                if (!seeking) {
                    // The duration is the max so progress and position share units; a negative
                    // duration is clamped to 0.
                    seekBar.setMax(Math.max(0, entity.duration));
                    seekBar.setSecondaryProgress(entity.bufferedPosition);
                    seekBar.setProgress(entity.position);
                    positionView.setText(CTUtils.stringForTime(entity.position));
                }
                // The duration text updates even while the user drags.
                durationView.setText(CTUtils.stringForTime(entity.duration));
                break;
            case SERVICE_RESUME_PLAYING:
                playing = true;
                break;
            case SERVICE_PAUSE:
            case SERVICE_AUDIO_OVER:
            case SERVICE_UNAVAILABLE:
                playing = false;
                break;
            default:
                break;
        }
        // The button is redrawn after every handled report.
        updatePlayButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.audio_detail_back) {
            finishActi(this, 1);
        } else if (id == R.id.audio_detail_play) {
            togglePlay();
        } else if (id == R.id.audio_detail_previous) {
            playNeighbour(-1);
        } else if (id == R.id.audio_detail_next) {
            playNeighbour(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A comment result (500) refreshes the count; both 500 and 501 hand the returned draft to
        // the bottom bar, or "" when no data came back.
        if (resultCode == RESULT_OK && bottomView != null) {
            if (requestCode == 500) {
                bottomView.loadCommentCount();
            }
            if (requestCode == 500 || requestCode == 501) {
                bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request, stops EventBus delivery and destroys the web view with the
        // screen.
        cancelApiRequest(client);
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroyWebView();
        }
    }
}
