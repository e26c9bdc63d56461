/*
 * Shows a video as a cover image with a round play button and a duration label, and opens
 * VideoPreviewActivity with the video path when the button is tapped. setVideoUrl stores the path
 * and starts a background thread. That thread opens the path with MediaMetadataRetriever, reads
 * the duration and a frame near the start, and posts both in a VideoEntity to CoverHandler.
 * CoverHandler then updates the cover and the label on the handler's thread. The play button does
 * nothing until setVideoUrl has been given a non-empty URL.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.activities.VideoPreviewActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ConsultVideoView extends RelativeLayout {

    private RoundImageView coverImageView;
    private TextView playButton;
    private TextView durationView;
    /**
     * Replaced on each setVideoUrl call; it carries the background result back to the thread that
     * made the call.
     */
    private CoverHandler handler;
    private String videoPath;
    /**
     * Created anew on the worker thread of each setVideoUrl call, and read by getDuration and
     * getVideoFrame on that same thread.
     */
    private MediaMetadataRetriever retriever;

    public ConsultVideoView(Context context) {
        this(context, null);
    }

    public ConsultVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root adds the layout's views as its children, so the
        // lookups below find them.
        View rootView = inflate(getContext(), R.layout.consult_video_view, this);
        coverImageView = rootView.findViewById(R.id.cover_image_view);
        // FIT_XY stays in force until a frame arrives; CoverHandler then switches to FIT_CENTER.
        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        playButton = rootView.findViewById(R.id.video_play_button);
        durationView = rootView.findViewById(R.id.video_duration_view);

        setupPlayButton(playButton, R.string.text_icon_five_video);

        GradientDrawable durationBackground = ShapeUtils.createRectangleGradientDrawableWithBorder(
                getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP),
                ContextCompat.getColor(getContext(), R.color.color_66000000),
                ContextCompat.getColor(getContext(), R.color.color_66000000), 1);
        durationView.setBackground(durationBackground);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideoPreview();
            }
        });
    }

    protected void openVideoPreview() {
        // Until a non-empty URL has been set, a tap is ignored.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Intent intent = new Intent(getContext(), VideoPreviewActivity.class);
        // The receiving activity reads the path under the key videoPath.
        intent.putExtra("videoPath", videoPath);
        getContext().startActivity(intent);
    }

    private void setupPlayButton(TextView playButton, int resId) {
        BgTool.setTextColorAndIcon(getContext(), playButton, resId, R.color.color_ffffff, true);
        // A 50dp circle; if no DIMEN_50DP resource exists, the size is 0.
        int size = getDpDimension(50);
        int color = getContext().getResources().getColor(R.color.color_66000000);
        GradientDrawable background = ShapeUtils.createCircleGradientDrawable(
                size, size, new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT);
        playButton.setBackground(background);
    }

    private int getDpDimension(int dp) {
        Resources res = getContext().getResources();
        // Looks the dimension up by name, so 50 becomes the resource DIMEN_50DP. When no such name
        // exists, getIdentifier gives 0, getDimensionPixelSize throws, and the catch leaves the
        // size at 0.
        int id = res.getIdentifier("DIMEN_" + dp + "DP", "dimen", getContext().getPackageName());
        int pixelSize = 0;
        try {
            pixelSize = res.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pixelSize;
    }

    /**
     * 设置视频URL
     * @param url
     */
    public void setVideoUrl(final String url) {
        // An empty URL keeps the earlier path, cover and duration.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.videoPath = url;
        // A Handler built without a Looper argument binds to the calling thread's Looper, so this
        // method must be called on a thread that has one, such as the main thread.
        handler = new CoverHandler(getContext());
        // Opening a remote source and decoding a frame both block, so they run off the calling
        // thread; each call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                retriever = new MediaMetadataRetriever();
                try {
                    // The empty header map makes this the URL overload of setDataSource; a URL it
                    // cannot open leaves the cover and duration as they are.
                    retriever.setDataSource(url, new HashMap<String, String>());
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    return;
                }
                long duration = getDuration();
                // The time argument is in microseconds, so this asks for a frame close to the
                // start. The result may be null, which CoverHandler checks.
                Bitmap frameAtTime = getVideoFrame(1);
                // Sending through the handler moves the view updates onto the handler's thread.
                Message msg = handler.obtainMessage();
                VideoEntity videoEntity = new VideoEntity();
                videoEntity.setBitmap(frameAtTime);
                videoEntity.setDuration(duration);
                msg.obj = videoEntity;
                handler.sendMessage(msg);
            }
        }).start();
    }


    private Bitmap getVideoFrame(int timeUs) {
        int kind = 1;
        return retriever.getFrameAtTime(timeUs, kind);
    }

    private long getDuration() {
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Returns 0 when the duration metadata is missing (null) or not a number.
        try {
            return Long.parseLong(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    class CoverHandler extends Handler {
        WeakReference<Context> contextRef;

        public CoverHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the context has been garbage-collected, the result is dropped.
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            VideoEntity videoEntity = (VideoEntity) msg.obj;
            if (videoEntity.getBitmap() != null) {
                coverImageView.setImageBitmap(videoEntity.getBitmap());
                // With a real frame, the image keeps its aspect ratio and the black background
                // fills the margins. With no frame, the earlier image and FIT_XY stay.
                coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                coverImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_000000));
            }
            // The duration is in milliseconds and is 0 when missing; it is cast to int before
            // TimeUtils formats it.
            durationView.setText(TimeUtils.convertMilliSecondToMinute((int) videoEntity.getDuration()));
        }
    }
}
