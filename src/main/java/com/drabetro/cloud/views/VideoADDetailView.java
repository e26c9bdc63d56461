/*
 * Plays a single pre-roll advertisement inside a 16:9 box, either an image shown for a countdown
 * or a video, and reports the outcome to an AdVideoStateListener as skipped or finished, along
 * with the position tag it was given. showAdContent picks the path by restype. The video path
 * builds a VideoView, and its MediaPlayer error, prepared and completion callbacks become
 * what-codes on one main-thread Handler, which also receives the once-a-second countdown tick. The
 * fields resType, remainingSeconds, videoView and adContent tie these steps together, so
 * showAdContent must run before any tick does work. The host drives pause and resume, full-screen
 * switching and release, and handles clicks on the zoom, back and top-bar buttons through
 * setOnViewListenter.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.listener.AdVideoStateListener;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import base.app.core.utils.ScreenUtils;
import de.greenrobot.event.EventBus;

public class VideoADDetailView extends RelativeLayout implements
		View.OnClickListener {

	private TextView moreButton;
	private TextView titleText;
	private VideoView videoView;
	private RelativeLayout videoContainer;
	private LinearLayout bufferLayout;
	private Animation loadingAnimation;
	private ImageLoader imageLoader;
	private ImageView loadingImage;
	private RelativeLayout adLayout;
	private TextView secondsText;
	private ImageView volumeSwitch;
	private ImageView pauseButton;
	private ImageView backButton;
	private TextView zoomDetailButton;
	private AudioManager audioManager;
	private SharedPreferences preferences;

	private ImageView imageTypeView;

	private View rootView;

	private SharedPreferences.Editor preferencesEditor;

	private ImageView zoomButton;
	private RelativeLayout topLayout;
	private TextView topBackButton;

	private int videoHeight;
	private int remainingSeconds;
	private String videoUrl = null;
	/**
	 * Set from restype in showAdContent, where 1 means image and 0 means video; it stays -1 until
	 * an enabled ad is shown, so countdown ticks do nothing before then.
	 */
	private int resType = -1;/** 待播放的广告类型*/
	/**
	 * Tag passed back in each onAdSkipped and onAdFinished call, for example "begin" from
	 * playBeginAd.
	 */
	private String adPosition;
	/**
	 * Mirrors the volume icon state and is recomputed from the music stream and ringer mode in
	 * onVolumeChange.
	 */
	private boolean muted = false;
	private AdEntity.Banner.AdContent adContent;

	private AdVideoStateListener stateListener;

	private Context context;

	/**
	 * Only the value 3 makes the top title bar visible, and only in that mode do the full-screen
	 * methods hide or restore it.
	 */
	private int navType = 2;

	/**
	 * Posts tick code 13 at once, then re-posts itself every 1000 ms until removeCallbacks is
	 * called, which stopVideo, release and updateCountdown do.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(13);
			handler.postDelayed(this, 1000);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				stopVideo();
				break;
			case 12:
				startPlayback();
				break;
			case 13:
				if (resType == 1) {
					updateCountdown();
				} else if (resType == 0) {
					tickPlayingCountdown();
				}
				break;
			case 15:
				stopVideo();
				break;
			}
		}
	};

	public VideoADDetailView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initLayout(context);
	}

	public VideoADDetailView(Context context) {
		super(context);
		initLayout(context);
	}

	/**
	 * Balances the EventBus registration made in initServices, so the host must call it when done;
	 * it also stops the ticking, detaches the video and resets the volume icon to unmuted.
	 */
	public void release(){
		if(countdownRunnable != null){
			handler.removeCallbacks(countdownRunnable);
		}
		if(videoView != null){
			if(videoView.isPlaying()){
				videoView.stopPlayback();
			}
			if(videoContainer != null){
				videoContainer.removeView(videoView);
			}
			videoView = null;
		}
		setRingerMode(false);
		EventBus.getDefault().unregister(this);
	}

	/**恢复播放视频*/
	public void resumeVideo() {
		// Restores the position that pauseVideo saved under key "item" in the "data_ad"
		// preferences; if nothing was saved (-1), the player is left alone. It shows the loading
		// overlay before seeking and returns to the countdown bar only if it restarts playback.
		if (resType == 0/* 视频广告*/ && null != videoView) {
			if (null != preferences) {
				int timeStamp = preferences.getInt("item", -1);
				if (-1 == timeStamp)
					return;
				if (null != videoView) {
					showLoadingState();
					videoView.seekTo(timeStamp);
					if (!videoView.isPlaying()) {
						videoView.start();
						showAdLayout();
					}
				}
			}
		}
	}

	/**设置导航类型*/
	public void setnavType(int navType) {
		this.navType = navType;
		if (navType == 3) {
			topLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Saves the current position in ms before pausing so that resumeVideo can seek back to it; it
	 * acts only on a video ad that is playing.
	 */
	public void pauseVideo() {
		if (resType == 0/* 视频广告 */) {
			if (null != videoView) {
				if (videoView.isPlaying()) {
					if (videoView.isPlaying()) {
						if (null != preferencesEditor) {
							preferencesEditor.putInt("item",videoView.getCurrentPosition());
							preferencesEditor.apply();
						}
						videoView.pause();
					}
				}
			}
		}
	}

	public void exitFullScreen() {
		if (navType == 3) {
			topLayout.setVisibility(View.VISIBLE);
		}
		// Restores the box of screen width by the videoHeight computed in bindViews.
		int width = (int) DensityUtil.getWidthInPx(context);
		videoContainer.setLayoutParams(new LayoutParams(width, videoHeight));
		zoomButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		zoomButton.setImageResource(R.drawable.video_zoomout);
	}

	/**
	 * Stretches the container to the full screen size and swaps the zoom button for the back
	 * button; exitFullScreen reverses this.
	 */
	public void enterFullScreen() {
		if (navType == 3) {
			topLayout.setVisibility(View.GONE);
		}
		int width = (int) DensityUtil.getWidthInPx(context);
		int height = (int) DensityUtil.getHeightInPx(context);
		videoContainer.setLayoutParams(new LayoutParams(width, height));
		zoomButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
	}

	private void bindViews(View view) {
		videoContainer = (RelativeLayout) view.findViewById(R.id.videoviewad);
		ViewGroup.LayoutParams vLayoutParams = videoContainer.getLayoutParams();
		// Sets the height to 16:9 of the screen width using integer division, so a 1080 px width
		// gives 1080*9/16 = 607.
		videoHeight = ScreenUtils.getScreenWidth(context) * 9 / 16;
		vLayoutParams.height = videoHeight;
		videoContainer.setLayoutParams(vLayoutParams);
		bufferLayout = (LinearLayout) view.findViewById(R.id.ll_buffer_ad);
		loadingImage = (ImageView) view.findViewById(R.id.imgdialog_ad);
		loadingAnimation = AnimationUtils.loadAnimation(context,R.anim.rotate_video_loading);
		adLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_layout);
		secondsText = (TextView) view.findViewById(R.id.ad_video_second);
		zoomDetailButton = (TextView) view.findViewById(R.id.ad_video_zoom_detail);
		zoomDetailButton.setOnClickListener(this);
		volumeSwitch = (ImageView) findViewById(R.id.ad_video_vioceswitch);
		// The volume switch starts hidden, though its icon is still kept in step with muted.
		volumeSwitch.setVisibility(View.GONE);
		if(muted){
			volumeSwitch.setImageResource(R.drawable.ad_closevioce);
		}
		volumeSwitch.setOnClickListener(this);
		pauseButton = (ImageView) findViewById(R.id.ad_video_pause);
		pauseButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.ad_video_back);
		backButton.setVisibility(View.INVISIBLE);
		zoomButton = (ImageView) findViewById(R.id.ad_video_zoom);
		imageTypeView = (ImageView) findViewById(R.id.ad_video_imagetype);
		/** 初始化标题栏UI*/
		topLayout = (RelativeLayout) view.findViewById(R.id.top_layout_threemode);
		topBackButton = (TextView) view.findViewById(R.id.three_newsdetail_top_back);
		BgTool.setTextBgIcon(context, topBackButton, R.string.txicon_top_back_48, R.color.color_ffffff);
		moreButton = (TextView) view.findViewById(R.id.three_newsdetail_top_more);
		BgTool.setTextBgIcon(context, moreButton, R.string.txicon_three_more, R.color.color_ffffff);
		titleText = (TextView) view.findViewById(R.id.three_newsdetailtitle);
		titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * initServices runs first so that the context, image loader, audio manager and preferences
	 * exist before bindViews needs them for sizes and icons.
	 */
	private void initLayout(Context mContext) {
		initServices(mContext);
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_video_ad, this);
		this.context = mContext;
		bindViews(rootView);
	}

	private void initServices(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// When the music stream volume is 0, the ring stream is set to 1; exceptions from the
		// audio service are caught so construction continues.
		try {
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

		preferences = this.context.getSharedPreferences("data_ad",Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Subscribes to Boolean events delivered to onEventMainThread; release unregisters.
		EventBus.getDefault().register(this);// 声音的改变
	}


	/**
	 * The listeners post codes to the handler instead of acting directly, so state changes happen
	 * in handleMessage; returning true from onError marks the error as handled.
	 */
	private void playVideoUrl(String videoPathUrl){
		showLoadingState();
		videoView.setVideoPath(videoPathUrl);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				HandlerUtil.sendMessages(handler, 10, 0);
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				HandlerUtil.sendMessages(handler, 12, 0);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				HandlerUtil.sendMessages(handler, 15, 0);
			}
		});
	}

	public void playBeginAd(AdEntity data) {
		if (data != null) {
			showAdContent(data.getBanner().getBegin(), "begin");
		}
	}

	/**
	 * Does nothing unless enable is 1, and data must not be null; restype 1 shows an image, 0
	 * shows a video, and any other value is reported as skipped.
	 */
	public void showAdContent(AdEntity.Banner.AdContent data, String s) {
		adPosition = s;
		adContent = data;
		if(data.getEnable() == 1){
			resType = data.getRestype();
			if (resType == 1) {
				//图片广告
				showImageAd(data);
			} else if (resType == 0) {
				//视频广告
				showVideoAd(data);
			} else {
				if(null != stateListener){
					stateListener.onAdSkipped(adPosition);
				}
			}
		}
	}

	/**
	 * 视频广告
	 * @param data
     */
	private void showVideoAd(AdEntity.Banner.AdContent data) {
		// Each call creates a fresh VideoView that fills the container; stopVideo and release
		// remove it again.
		pauseButton.setVisibility(View.VISIBLE);
		videoView = new VideoView(context);
		LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoContainer.addView(videoView, params);
		loadVideoAd(data);
	}

	/**
	 * 通知外层跳过播放广告
     */
	private void notifyAdSkipped() {
		if (null != stateListener) {
			stateListener.onAdSkipped(adPosition);
		}
	}

	/**
	 * Shows the current value and then decrements it, so a length of 5 displays 5, 4, 3, 2, 1, 0,
	 * -1 on successive ticks; at -1 the ticking stops and onAdFinished fires if a listener is set.
	 */
	private void updateCountdown() {
		int seconds = remainingSeconds;
		remainingSeconds = seconds - 1;
		secondsText.setText(seconds + "");
		if (seconds == -1) {
			if (null != stateListener) {
				handler.removeCallbacks(countdownRunnable);
				stateListener.onAdFinished(adPosition);
			}
		}
	}

	/**
	 * 图片广告
	 * @param data
     */
	private void showImageAd(AdEntity.Banner.AdContent data) {
		pauseButton.setVisibility(View.INVISIBLE);
		// len must be a decimal integer string, otherwise Integer.valueOf throws
		// NumberFormatException.
		remainingSeconds = Integer.valueOf(data.getLen());
		imageLoader.displayImage(data.getRessource(), imageTypeView, new ImageLoadingListener() {
			// A cancelled load is treated like a completed one, so the countdown starts anyway.
			@Override
			public void onLoadingCancelled(String s, View view) {
				showAdLayout();
				imageTypeView.setVisibility(View.VISIBLE);
				secondsText.setText(adContent.getLen());
				handler.post(countdownRunnable);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				showAdLayout();
				imageTypeView.setVisibility(View.VISIBLE);
				secondsText.setText(adContent.getLen());
				handler.post(countdownRunnable);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				showAdLayout();
				if (null != stateListener) {
					stateListener.onAdSkipped(adPosition);
				}
			}

			@Override
			public void onLoadingStarted(String s, View view) {
				showLoadingState();
			}
		});
	}

	/**清除播放显示状态*/
	private void stopVideo() {
		bufferLayout.setVisibility(View.INVISIBLE);
		handler.removeCallbacks(countdownRunnable);
		if(null != videoView){
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			videoContainer.removeView(videoView);
			videoView = null;
		}
		if (stateListener != null) {
			stateListener.onAdFinished(adPosition);
		}
	}

	/**显示倒计时时间控件*/
	private void showAdLayout() {
		// Hides the buffering overlay and stops its spinner, reversing showLoadingState.
		bufferLayout.setVisibility(View.INVISIBLE);
		adLayout.setVisibility(View.VISIBLE);
		loadingAnimation.cancel();
		loadingImage.clearAnimation();
	}

	private void startPlayback() {
		if (null == videoView)
			return;
		// A duration of 0 after preparing is treated as unplayable and ends the ad at once.
		if (videoView.getDuration() == 0) {
			stopVideo();
			return;
		}
		showAdLayout();
		imageTypeView.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		videoView.requestFocus();
		videoView.start();
		// The countdown runs from the ad's len field, not from the video's own duration.
		remainingSeconds = Integer.valueOf(adContent.getLen());
		secondsText.setText(remainingSeconds + "");
		handler.post(countdownRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_video_vioceswitch:
			// Only the icon follows this toggle; setRingerMode changes no audio stream.
			muted = !muted;
			setRingerMode(muted);
			break;
		case R.id.ad_video_pause:
			if(videoView != null){
				// The icon shows the state just entered: video_pause after pausing and video_paly
				// after resuming.
				if (videoView.isPlaying()) {
					videoView.pause();
					pauseButton.setImageResource(R.drawable.video_pause);
				} else {
					videoView.start();
					pauseButton.setImageResource(R.drawable.video_paly);
				}
			}
			break;
		case R.id.ad_video_zoom_detail:
			if (adContent != null) {
				// Only http addresses are opened with ACTION_VIEW; anything else shows the
				// errorurl toast.
				if (StringUtils.isHttp(adContent.getUrl())) {
					Uri webpage = Uri.parse(adContent.getUrl());
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
					context.startActivity(webIntent);
				} else {
					ToastUtils.show(context,
							context.getString(R.string.errorurl));
				}
			}
			break;
		}
	}

	private void setRingerMode(boolean mute) {
		if (mute) {
			volumeSwitch.setImageResource(R.drawable.ad_closevioce);
		} else {
			volumeSwitch.setImageResource(R.drawable.ad_openvoice);
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted Boolean event.
	 */
	public void onEventMainThread(Boolean isNightMode) {
		onVolumeChange(isNightMode);
	}

	public void onVolumeChange(Boolean isNightMode) {
		// Only a true value recomputes muted; a music stream at volume 0 or a silent ringer counts
		// as muted.
		if (isNightMode) {
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
					|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				muted = true;
			} else {
				muted = false;
			}
			updateVolumeIcon();
		}
	}

	private void warnIfNotWifi() {
		// A non-Wi-Fi connection only triggers a toast, and playback still goes ahead.
		if (!AppUtil.isWifi(context)) {
			ToastUtils.show(context, getResources().getString(R.string.notwifi));
		}
	}

	/**
	 * When ad is null, videoUrl keeps its value from an earlier call; a null ad, an empty URL or
	 * no network is reported as skipped.
	 */
	public void loadVideoAd(final AdEntity.Banner.AdContent ad) {
		if (ad != null) {
			videoUrl = ad.getRessource();
		}
		if (StringUtils.isEmpty(videoUrl)) {
			notifyAdSkipped();
			return;
		}
		if(ad == null){
			notifyAdSkipped();
		}else{
			if(AppUtil.isNetworkAvailable(context)){
				// Only URLs containing .mp4 or .m3u8 are played; any other URL posts code 10,
				// which ends the ad through stopVideo and reports it finished, not skipped.
				if(videoUrl.contains(".mp4") || videoUrl.contains(".m3u8")){
					warnIfNotWifi();
					playVideoUrl(videoUrl);
				}else{
					HandlerUtil.sendMessages(handler, 10, 0);
				}
			}else{
				notifyAdSkipped();
			}
		}
	}

	private void updateVolumeIcon() {
		if (muted) {
			volumeSwitch.setImageResource(R.drawable.ad_closevioce);
		} else {
			volumeSwitch.setImageResource(R.drawable.ad_openvoice);
		}
	}
	
	private void tickPlayingCountdown() {
		// Ticks advance only while the video plays, so pausing freezes the countdown; len 3 shows
		// 3, 2, 1, 0 and then -1, which stops the ad.
		if (null == videoView || videoView.isPlaying()) {
			int seconds = remainingSeconds;
			remainingSeconds = seconds - 1;
			secondsText.setText(seconds + "");
			if (seconds == -1) {
				stopVideo();
			}
		}
	}

	/**
	 * Shows the buffering overlay with its rotating spinner and hides the countdown bar.
	 */
	private void showLoadingState() {
		bufferLayout.setVisibility(View.VISIBLE);
		adLayout.setVisibility(View.INVISIBLE);
		loadingImage.startAnimation(loadingAnimation);
	}

	/**
	 * The host decides what the zoom, back, top back and more buttons do, including calling
	 * enterFullScreen or exitFullScreen.
	 */
	public void setOnViewListenter(OnClickListener listener) {
		zoomButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		topBackButton.setOnClickListener(listener);
		moreButton.setOnClickListener(listener);
	}

	public void setADVideoStateCallBack(AdVideoStateListener callBack) {
		this.stateListener = callBack;
	}
}
