/*
 * Shows the list of additional services fetched from the server, with a title-bar subscribe button
 * that opens SubscrberServiceActivity for the current PersonalEntity. That entity first comes from
 * the launching intent's "entity" extra. It is replaced whenever a PersonalEntity with a menu
 * arrives on the EventBus, which the activity registers for in initData and leaves in onDestroy.
 * The loading flag is set around each request and cleared by either callback, so a tap on the
 * failed view retries only when no request is running.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PersonalMoreAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalMoreEntity;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import de.greenrobot.event.EventBus;

public class PersonalMoreActivity extends BaseFragmentActivity {

    private ListViewForScrollView listView;
    private boolean loading = false;
    private LoadingView loadingView;
    private PersonalEntity personalEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The cast of a missing extra leaves personalEntity null.
        personalEntity = (PersonalEntity) intent.getSerializableExtra("entity");
    }


    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        TextView txt = (TextView) titleView.findViewById(R.id.title_right);
        txt.setText(R.string.subscribe);
        // The size is in dip, so it follows screen density rather than the user's font scale.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        txt.setVisibility(View.VISIBLE);
        txt.setOnClickListener(this);
        listView = (ListViewForScrollView) findView(R.id.personal_more_listview);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry taps are ignored while a request is pending.
                if (!loading) {
                    loadServiceList();
                    loadingView.startLoading();
                    loading = true;
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Marked as loading before the first request, so an early retry tap is ignored.
        loading = true;
        loadServiceList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right) {
            Intent intent = new Intent(this, SubscrberServiceActivity.class);
            // Passes the latest entity, which an EventBus event may have replaced since launch.
            intent.putExtra("entity", personalEntity);
            startActivity(intent);
        }
    }

    /**
     * 获取数据
     */
    public void loadServiceList() {
        CTMediaCloudRequest.getInstance().requestIndividuationMoreService(PersonalMoreEntity.class,
                new CmsSubscriber<PersonalMoreEntity>(this) {
                    @Override
                    public void onSuccess(PersonalMoreEntity entity) {
                        // Success clears the flag, hides the loading view and installs a new
                        // adapter built from the service types, replacing any earlier one.
                        loading = false;
                        loadingView.stopLoading();
                        listView.setVisibility(View.VISIBLE);
                        PersonalMoreAdapter adapter = new PersonalMoreAdapter(PersonalMoreActivity.this, entity.getService_type());
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loading = false;
                        loadingView.showLoadFailed();
                    }
                });
    }


    /**
     * EventBus delivers this on the main thread; null entities or ones without a menu are ignored,
     * keeping the current entity.
     */
    public void onEventMainThread(PersonalEntity entity) {
        if (entity != null && entity.getMenu() != null) {
            this.personalEntity = entity;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops delivering events to this destroyed instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
