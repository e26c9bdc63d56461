/*
 * Shows a poster image, loaded from a URL and sized by a height-to-width ratio, above a grid of
 * share targets. The intent supplies the news detail, the image URL and the ratio. initData
 * switches the detail to share type 2 with the poster as its share image, so every share from this
 * screen carries the poster. Share types in the grid map to shareToPlatform codes, and type 9
 * saves the image once storage permission passes, either at once or later through
 * permissionCallback. A tap on the root layout closes the screen.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import app.news.share.NewsShareDialogs;
import app.news.share.StatusBarHelper;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.adapters.ShareModuleLoader;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class PosterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Public so callers can put the ratio under the same key this screen reads.
     */
    public static String RATIO_EXTRA_KEY = "depth_width_ratio";
    private GridView shareGrid;

    private ShareModuleLoader shareAdapter;

    private ImageView posterImage, closeButton;

    private NewsDetailEntity newsDetail;

    private String imageUrl;

    /**
     * Height divided by width, 1.51 when the extra is absent.
     */
    private double posterRatio;

    /**
     * Called with the permissions still denied. An empty list means everything was granted, so the
     * image is saved. For the first denied permission, when no rationale should be shown, a dialog
     * appears whose positive button only dismisses it.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {

        @Override
        public void noPermission(List<String> deniedPerms) {
            if (deniedPerms.size() == 0) {
                saveImage();
                return;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPerms.get(0))) {
                ActivityUtils.showPermDialog(PosterActivity.this, R.string.record_perm_dialog_msg,
                        new DialogUtils.OnAlertDialogListener() {

                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                            }
                        });
            }
        }

    };

    /**
     * 保存图片
     */
    private void saveImage() {
        // Runs off the main thread because loadImageSync blocks. Both the failure and success
        // toasts are posted to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Blocks until the bitmap is loaded at screen size with the poster options. A null
                // bitmap ends the thread with the save_fail toast.
                Bitmap bitmap = ImageLoader.getInstance()
                        .loadImageSync(imageUrl,
                                new ImageSize(ScreenUtils.getScreenWidth(activity),
                                        ScreenUtils.getScreenHeight(activity)),
                                ImageOptionsUtils.getPosterOptions());
                if (bitmap == null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.show(activity, R.string.save_fail);
                        }
                    });
                    return;
                }
                // The bitmap is written to the gallery on this background thread before the
                // success toast is posted.
                ImageLoaderUtil.saveBitmapToGallery(activity, bitmap);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.show(activity, R.string.save_success);
                    }
                });
            }
        }).start();
    }

    /**
     * post waits until the view is laid out, so getWidth is real. For example, a width of 1080
     * times 1.51 gives 1630.8, which is cut to a height of 1630. The image is displayed only after
     * the height is set.
     */
    private void adjustPosterHeight() {
        posterImage.post(new Runnable() {

            @Override
            public void run() {
                int height = (int) (posterImage.getWidth() * posterRatio);
                ViewGroup.LayoutParams layoutParams = posterImage.getLayoutParams();
                layoutParams.height = height;
                posterImage.setLayoutParams(layoutParams);
                ImageLoaderHelper.displayImage(imageUrl, posterImage,
                        ImageOptionsUtils.getOptions(R.drawable.loading_default_bg));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_generate_poster_action;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        posterRatio = intent.getDoubleExtra(RATIO_EXTRA_KEY, 1.51);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT,true);
        newsDetail = (NewsDetailEntity) intent.getSerializableExtra("NewsDetailEntity");
        imageUrl = intent.getStringExtra("url");
        // newsDetail comes from the "NewsDetailEntity" extra and is modified here, before any
        // share reads it.
        newsDetail.setShareType(2);
        newsDetail.setShare_image(imageUrl);
    }

    @Override
    protected void initView() {
        closeButton = (ImageView) findView(R.id.poster_close);
        posterImage = (ImageView) findView(R.id.poster_image);
        shareGrid = (GridView) findView(R.id.poster_share_gridview);
        // Only queues the sizing runnable; it runs after layout, once initView has returned.
        adjustPosterHeight();
        closeButton.setOnClickListener(this);
        shareGrid.setOnItemClickListener(this);

        findView(R.id.root_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PosterActivity.this.finish();
            }
        });

        // An empty listener keeps taps on the poster from reaching the root layout's close
        // handler.
        posterImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Registered so that permission results from checkPerms reach permissionCallback.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        Resources res = activity.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.DIMEN_4DP);
        shareAdapter = new ShareModuleLoader(activity);
        shareGrid.setAdapter(shareAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poster_close:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareModuleEntity shareModule = shareAdapter.getItem(position);
        switch (shareModule.type) {
            case 1:
                NewsShareDialogs.shareToPlatform(activity, newsDetail, 3);
                break;
            case 2:
                NewsShareDialogs.shareToPlatform(activity, newsDetail, 5);
                break;
            case 3:
                NewsShareDialogs.shareToPlatform(activity, newsDetail, 1);
                break;
            case 9:
                if (checkPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    saveImage();
                }
                break;
            default:
                break;

        }
    }

}
