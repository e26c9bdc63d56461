/*
 * Renders the question part of a consult detail as a vertical layout. bindDetail fills the header
 * fields from a POAConsultDetailEntity and then has renderContent rebuild the body from its media
 * list: text, images, audio and video are turned into child views in list order. Images are
 * counted as they are added, and each image's position in photoUrls is the index its click
 * listener passes on. A click then opens the picture preview with the whole URL list, or opens the
 * video player. Both use the detail stored by the last bind.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shared.modules.consult.utils.ConsultItemClickHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultMedia;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailEntity;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its layout in the constructor; nothing is shown from an entity until bindDetail is
 * called with a non-null detail.
 */
public class POAConsultQuestionView extends LinearLayout {

    public POAConsultQuestionView(Context context) {
        this(context, null);
    }

    public POAConsultQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAConsultQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private TextView titleView;
    private TextView anonymousNameView;
    private TextView stateView;
    private TextView createdView;
    private TextView pvView;
    private TextView menuNameView;
    private LinearLayout contentLayout;
    /**
     * Set only by bindDetail. The open methods read it, and they are reached only through
     * listeners that renderContent attaches after it is set.
     */
    private POAConsultDetailEntity detail;
    /**
     * URLs of image items in render order; index n is the image whose listener carries index n.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Side length in pixels of the play icon on video items, read once from DIMEN_32DP.
     */
    private int playIconSize;
    private int itemMargin;

    private void initViews(){
        inflate(getContext(), R.layout.poa_consult_detail_question_view, this);
        titleView = (TextView) findViewById(R.id.poa_consult_detail_title);
        anonymousNameView = (TextView) findViewById(R.id.anonymous_name);
        // Shows the generic app-name-plus-netizens label until a bind supplies a nickname.
        anonymousNameView.setText(getContext().getString(com.drabetro.cnhubei.R.string.app_name) + getContext().getString(R.string.netizens));

        stateView = (TextView) findViewById(R.id.poa_consult_detail_state);
        createdView = (TextView) findViewById(R.id.poa_consult_detail_created);
        pvView = (TextView) findViewById(R.id.poa_consult_detail_pv);
        menuNameView = (TextView) findViewById(R.id.poa_consult_detail_menu_name);
        contentLayout = (LinearLayout) findViewById(R.id.poa_consult_detail_content);
        playIconSize = getDimenByDp(32);
        itemMargin = getDimenByDp(5);
    }

    /**
     * A null detail leaves every view and the stored detail as they were.
     */
    public void bindDetail(POAConsultDetailEntity detail){
        if(detail == null){
            return;
        }
        this.detail = detail;
        titleView.setText(detail.getTitle());
        ConsultItemClickHelper.setStatusText(getContext(), stateView, detail.getStatus());

        createdView.setText(detail.getCreated());

        menuNameView.setText(detail.getGroupname());
        // Only a positive count is written, so a zero or negative count leaves pvView with
        // whatever text it already had.
        if (detail.getPv() > 0) {
            pvView.setText(getContext().getString(R.string.read) + detail.getPv());
        }
        // The member's nickname is shown only when anonymity is 0 and a member is present; any
        // other case falls back to the generic label.
        if (detail.getAnonymity() == 0 && detail.getMember() != null) {
            anonymousNameView.setText(detail.getMember().getNickname());
        } else {
            anonymousNameView.setText(getContext().getString(com.drabetro.cnhubei.R.string.app_name) + getContext().getString(R.string.netizens));
        }

        // Runs last, so the detail is stored before any media listener that reads it can fire.
        renderContent(detail);
    }

    // Looks up the "DIMEN_<dp>DP" dimension resource; returns 0 if it is missing.
    private int getDimenByDp(int dp){
        Resources res = getResources();
        int resId = res.getIdentifier("DIMEN_" + dp + "DP", "dimen", getContext().getPackageName());
        try{
            return res.getDimensionPixelSize(resId);
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds one child per recognised media type, in list order; unknown types add nothing, and a
     * null list leaves the body empty.
     */
    private void renderContent(POAConsultDetailEntity detail){
        // Both are reset together so a rebind does not duplicate items or shift image indexes.
        contentLayout.removeAllViews();
        photoUrls.clear();
        List<ConsultMedia> medias = detail.getDatainfo();
        if(medias == null){
            return;
        }
        // Counts image items only, so it skips over text, audio and video. For types [1, 2, 4, 2]
        // the two images get indexes 0 and 1.
        int preIndex = 0;
        for(int i = 0; i < medias.size(); i++) {
            int type = medias.get(i).getType();
            switch (type) {
                case 1:
                    TextView textView = (TextView) createItemView(1);
                    textView.setText(medias.get(i).getText());
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    // Size is in pixels from DIMEN_17DP, hence COMPLEX_UNIT_PX rather than sp.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenByDp(17));
                    contentLayout.addView(textView);
                    break;
                case 2:
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setBackgroundColor(Color.WHITE);
                    final String imageUrl = medias.get(i).getUrl();

                    final RelativeLayout imageLayout = (RelativeLayout) createItemView(2);
                    ImageView imageView = (ImageView) imageLayout.getChildAt(0);
                    // Loads asynchronously; the listener only acts on successful completion,
                    // resizing the cover overlay to match the image.
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptionsUtils.getListOptions(1), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason badUrl) {

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                            // A zero width would divide by zero in the aspect-ratio step below.
                            if (bitmap == null || bitmap.getWidth() == 0) {
                                return;
                            }

                            // Child 1 is the CircularCoverView that createItemView stacks over the
                            // image at child 0.
                            View avatar = imageLayout.getChildAt(1);
                            int screenWidth = ScreenUtils.getScreenWidth(getContext());
                            ViewGroup.LayoutParams params = avatar.getLayoutParams();
                            int padding = getDimenByDp(30);
                            // Width is the screen width minus 30dp plus one pixel, and height
                            // keeps the bitmap's aspect ratio, rounded up. With a 1080px screen,
                            // 90px padding and an 800×600 bitmap: width 991, height ceil(991 ×
                            // 0.75) = 744.
                            params.width = screenWidth - padding + 1;
                            params.height = (int) Math.ceil(params.width * ((float) bitmap.getHeight() / bitmap.getWidth()));
                            avatar.setLayoutParams(params);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                    });
                    linearLayout.addView(imageLayout);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    linearLayout.setLayoutParams(layoutParams);
                    contentLayout.addView(linearLayout);
                    // preIndex is passed before the increment below, so this image's index matches
                    // its slot in photoUrls.
                    imageLayout.setOnClickListener(new MediaClickListener(2, preIndex));

                    // photoUrls is cleared at the start of each render, so it lines up with
                    // preIndex, which starts at 0.
                    photoUrls.add(imageUrl);
                    preIndex++;
                    break;
                case 3:
                    BrokeItemMediaData audioData = medias.get(i).getData();
                    // A missing audio payload skips only this item; media after it is still
                    // shown.
                    if (audioData == null) {
                        break;
                    }
                    // A transcode of 0 shows a fixed 48dp placeholder instead of a player. Any
                    // other value builds a BrokeAudioView from the audio URL and playtime.
                    if (audioData.getTranscode() == 0) {
                        LinearLayout parent = this.contentLayout;
                        ImageView imageView1 = new ImageView(getContext());
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDimenByDp(48));
                        imageView1.setImageResource(R.drawable.broke_audio_transcoding_big);
                        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                        layoutParams1.setMargins(0, 0, 0, getDimenByDp(15));
                        parent.addView(imageView1, layoutParams1);
                    } else {
                        BrokeAudioView audioView = new BrokeAudioView(getContext());
                        int duration = audioData.getPlaytime();
                        audioView.bind(audioData.getAudio(), duration, true);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        layoutParams1.setMargins(0, getDimenByDp(15), 0, 0);
                        contentLayout.addView(audioView, layoutParams1);
                    }
                    break;
                case 4:
                    // The item is built before the data check; when data or thumb is missing it is
                    // dropped without being added.
                    RelativeLayout videoLayout = (RelativeLayout) createItemView(4);
                    ImageView videoImage = (ImageView) videoLayout.getChildAt(0);
                    if(medias.get(i).getData() == null || medias.get(i).getData().getThumb() == null){
                        break;
                    }
                    String videoImageUrl = medias.get(i).getData().getThumb().getUrl();
                    int transcode = medias.get(i).getData().getTranscode();
                    String videoUrl = medias.get(i).getData().getVideo();
                    // While transcoding, only the placeholder drawable is shown and no click
                    // listener is attached.
                    if (transcode == 0) {
                        videoImage.setImageResource(R.drawable.broke_video_transcoding);
                    } else if (!TextUtils.isEmpty(videoImageUrl)) {
                        ImageLoader.getInstance().displayImage(videoImageUrl, videoImage, ImageOptionsUtils.getListOptions(1));
                        MediaClickListener videoClickListener = new MediaClickListener(4, videoUrl);
                        videoLayout.setOnClickListener(videoClickListener);
                    }
                    contentLayout.addView(videoLayout);
                    break;
            }
        }
    }

    /**
     * Returns the container for a media type. Type 2 yields image at child 0 and cover at child 1.
     * Type 4 yields thumbnail, cover, then play icon, and renderContent depends on these child
     * positions.
     */
    private View createItemView(int type){
        LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switch (type) {
            case 1:
                TextView textView = new TextView(getContext());
                itemParams.setMargins(0, 0, 0, getDimenByDp(15));
                textView.setLayoutParams(itemParams);
                return textView;
            case 2:
                RelativeLayout imageLayout = new RelativeLayout(getContext());
                // Overrides the MATCH_PARENT height so the container wraps the image's adjusted
                // bounds.
                itemParams.width = LayoutParams.MATCH_PARENT;
                itemParams.height = LayoutParams.WRAP_CONTENT;
                itemParams.setMargins(0, 0, 0, itemMargin);
                imageLayout.setLayoutParams(itemParams);

                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setAdjustViewBounds(true);
                image.setLayoutParams(imageParams);
                imageLayout.addView(image);

                // The cover fills the container initially; onLoadingComplete later sets its exact
                // size.
                RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                CircularCoverView avatar = createAvatar(avatarParams);
                imageLayout.addView(avatar);
                return imageLayout;
            case 3:
                TextView centerText = new TextView(getContext());
                LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                centerParams.gravity = Gravity.CENTER_HORIZONTAL;
                centerText.setGravity(Gravity.CENTER);
                centerText.setLayoutParams(centerParams);
                return centerText;
            case 4:
                RelativeLayout videoLayout = new RelativeLayout(getContext());
                itemParams.setMargins(0, itemMargin, 0, itemMargin);
                videoLayout.setLayoutParams(itemParams);

                videoLayout.setBackgroundResource(R.color.color_f4f4f4);
                // The thumbnail box is a fixed 225dp high and centred; the play icon is centred
                // over it.
                RelativeLayout.LayoutParams videoImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDimenByDp(225));
                videoImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView videoImage = new ImageView(getContext());
                videoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                videoImage.setLayoutParams(videoImageParams);
                videoLayout.addView(videoImage);

                // Uses the thumbnail's own params, so the cover has the same size and centring as
                // the thumbnail.
                CircularCoverView videoAvatar = createAvatar(videoImageParams);
                videoLayout.addView(videoAvatar);

                RelativeLayout.LayoutParams playIconParams = new RelativeLayout.LayoutParams(playIconSize, playIconSize);
                playIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView playIcon = new ImageView(getContext());
                playIcon.setImageResource(R.drawable.album_pause);
                playIcon.setLayoutParams(playIconParams);
                videoLayout.addView(playIcon);
                return videoLayout;
        }
        // Any type without a case gets an empty plain View.
        return new View(getContext());
    }

    /**
     * A white cover with equal 2dp corner radii on all four corners, placed over media to round
     * its corners.
     */
    private CircularCoverView createAvatar(ViewGroup.LayoutParams avatarParams){
        int coverPadding = getDimenByDp(2);
        CircularCoverView avatar = new CircularCoverView(getContext());
        avatar.setCoverColor(Color.WHITE);
        avatar.setCornerRadius(coverPadding, coverPadding,coverPadding,coverPadding);
        avatar.setLayoutParams(avatarParams);
        return avatar;
    }

    /**
     * The constructor used decides the payload: images carry an index into photoUrls, videos carry
     * a URL.
     */
    public class MediaClickListener implements OnClickListener {

        private int type;
        private int index;
        private String video;

        public MediaClickListener(int type, int index) {
            this.index = index;
            this.type = type;
        }

        public MediaClickListener(int type, String video) {
            this.type = type;
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            // Only types 2 and 4 do anything; 1 and 3 fall through with no action.
            switch (type) {
                case 1:
                    break;
                case 2:
                    openPicPreview(v.getContext(), index);
                    break;
                case 3:
                    break;
                case 4:
                    openVideo(v.getContext(), video);
                    break;
            }
        }
    }

    /**
     * Passes the shared photoUrls list plus the start index, so the preview can page through every
     * image of this detail.
     */
    private void openPicPreview(Context context, int index) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoUrls);
        intent.putExtra("index", index);
        intent.putExtra("title", detail.getTitle());
        intent.putExtra("contentId", detail.getCid());
        intent.putExtra("appid", 308);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * The video URL travels with the title and content id of the bound detail.
     */
    private void openVideo(Context context, String video) {
        Intent intent = new Intent(context, LiveVideoPalyActivity.class);
        intent.putExtra("url", video);
        intent.putExtra("title", detail.getTitle());
        intent.putExtra("contentId", detail.getCid());
        intent.putExtra("module", "poa_consult");
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }
}
