package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One citizen report (started with the list's BrokeItem as "entity"; "isMyBroke" when it is the
 * member's own): loads the report's content from the server by its report id and shows its title,
 * author and time, text, the place it was made at (a tap shows it on the map), and its pictures,
 * audio and video.
 */
public class BrokeDetailActivity extends FragmentActivity {

    private TextView titleView;
    private TextView infoView;
    private TextView contentView;
    private TextView locationView;
    private LinearLayout mediaLayout;
    private OpenCmsClient request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        scroll.addView(root);
        titleView = text(root, 18, R.color.color_333333);
        infoView = text(root, 12, R.color.color_999999);
        contentView = text(root, 15, R.color.color_333333);
        locationView = text(root, 14, R.color.color_507DAF);
        locationView.setPadding(0, padding, 0, padding);
        mediaLayout = new LinearLayout(this);
        mediaLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mediaLayout);
        setContentView(scroll);

        BrokeItem item = (BrokeItem) getIntent().getSerializableExtra("entity");
        if (item != null) {
            show(item);
            load(item.getReportid());
        }
    }

    private TextView text(LinearLayout root, int sizeDp, int colorRes) {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(getResources().getColor(colorRes));
        root.addView(view);
        return view;
    }

    private void load(String reportId) {
        if (StringUtils.isEmpty(reportId)) {
            return;
        }
        request = CTMediaCloudRequest.getInstance().requestBrokeItemDetail(reportId, BrokeItem.class, new CmsSubscriber<BrokeItem>(this) {
            @Override
            public void onSuccess(BrokeItem detail) {
                if (detail != null) {
                    show(detail);
                }
            }

            @Override
            public void onFailure(String msg) {
                contentView.setText(StringUtils.isEmpty(msg) ? getString(R.string.dataisfail) : msg);
            }
        });
    }

    private void show(BrokeItem item) {
        titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        String author = item.getAuthor() == null ? "" : item.getAuthor();
        String published = item.getPublished() == null ? "" : item.getPublished();
        infoView.setText((author + " " + published).trim());
        if (item.getContent() != null) {
            contentView.setText(item.getContent());
        }
        showLocation(item);
        mediaLayout.removeAllViews();
        if (item.getDatas() == null || item.getDatas().getMedia() == null) {
            return;
        }
        for (BrokeMedia media : item.getDatas().getMedia()) {
            BrokeItemMediaData data = media.getData();
            if (data == null) {
                continue;
            }
            if (!StringUtils.isEmpty(data.getThumb_url())) {
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                mediaLayout.addView(image);
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().displayImage(data.getThumb_url(), image);
                }
            }
            if (!StringUtils.isEmpty(data.getAudio())) {
                text(mediaLayout, 14, R.color.color_666666).setText(data.getAudio());
            }
            if (!StringUtils.isEmpty(data.getVideo())) {
                text(mediaLayout, 14, R.color.color_666666).setText(data.getVideo());
            }
        }
    }

    /** The place the report was made at; a tap shows it on the map, from where a route is asked. */
    private void showLocation(final BrokeItem item) {
        if (StringUtils.isEmpty(item.getLocation()) || StringUtils.isEmpty(item.getLongitude()) || StringUtils.isEmpty(item.getLatitude())) {
            return;
        }
        locationView.setText(item.getLocation());
        locationView.setOnClickListener(v -> {
            Intent intent = new Intent(this, NavMapActivity.class);
            intent.putExtra("address", item.getLocation());
            intent.putExtra("longitude", Double.parseDouble(item.getLongitude()));
            intent.putExtra("latitude", Double.parseDouble(item.getLatitude()));
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequests();
        }
    }
}
