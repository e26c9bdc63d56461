/*
 * Each screen fills locations either from the server, on the root screen marked by "isFirst", or
 * from the children of the entity passed in by its parent screen, then hands that list to the
 * adapter. Tapping a row with children pushes a new screen carrying that row. Each screen
 * registers on EventBus in initData and unregisters in onDestroy, so a posted leaf reaches only
 * screens still alive.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.LocationListAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PoliticianLocationListDataEntity;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Lists locations as a tree: a row with children opens another instance of this screen, and a leaf
 * row opens its politician's page and is posted on the EventBus, which closes every instance
 * registered for it.
 */
public class PoliticianLocationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TitleView titleView;

    private ListView listView;

    private LoadingView loadingView;

    private LocationListAdapter locationAdapter;

    /**
     * From the "isFirst" extra, false when absent; it decides whether afterViewInit fetches from
     * the server.
     */
    private boolean isFirstLoad;

    /**
     * On child screens this comes from the intent's entity; on the root it is replaced by the
     * fetched list.
     */
    private List<PoliticianLocationListEntity> locations;

    /**
     * Null data, a null list or an empty list each show the no-data state. A failure shows the
     * failed state plus a toast with the server message.
     */
    private void loadLocations() {
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance()
                .requestPoliticianLocationList(PoliticianLocationListDataEntity.class, new CmsSubscriber<PoliticianLocationListDataEntity>(activity) {
                    @Override
                    public void onSuccess(PoliticianLocationListDataEntity data) {
                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            loadingView.loadNoData();
                            return;
                        }
                        loadingView.loadSuccess();
                        locations = data.getData();
                        locationAdapter.setItems(activity, locations);
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.loadFailed();
                        ToastUtils.show(activity,message);
                    }
                });
    }

    /**
     * Any posted entity closes this screen, whichever row it came from; the parameter is not read.
     */
    public void onEventMainThread(PoliticianLocationListEntity listEntity) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unregistering first keeps a single registration if initData runs more than once on the
        // same instance.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

        if (getIntent()!=null){
            isFirstLoad = getIntent().getBooleanExtra("isFirst",false);
            PoliticianLocationListEntity listEntity = (PoliticianLocationListEntity)getIntent()
                    .getSerializableExtra("PoliticianLocationListEntity");
            if (listEntity!=null){
                // Child screens show the children of the row tapped on the previous screen, with
                // no request made.
                locations =listEntity.getChild();
            }
        }
    }

    @Override
    protected void initView() {

        titleView = (TitleView) findView(R.id.title_view);
        listView = (ListView) findView(R.id.listView);
        loadingView = (LoadingView) findView(R.id.loading_view);

        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadLocations();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        titleView.setTitle(R.string.politician_local);

        // On the root screen locations can still be null here; setItems fills the adapter once the
        // load succeeds.
        locationAdapter = new LocationListAdapter(activity, locations);
        listView.setAdapter(locationAdapter);
        listView.setOnItemClickListener(this);

        // Only the root screen fetches, because child screens already have their rows from the
        // intent.
        if (isFirstLoad) {
            loadLocations();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_politician_location_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so a finished screen receives no more posts.
        EventBus.getDefault().unregister(this);
    }

    /** The chosen area's politician, when the area has one. */
    private void openPolitician(PoliticianLocationListEntity area) {
        // A row without a content id opens no page, but onItemClick still posts it, so the screens
        // close either way.
        if (area == null || area.getContentid() == null) {
            return;
        }
        // Built with the key "newItem", which PoliticianDetailActivity reads to request the detail
        // by content and site id.
        NewItem item = new NewItem();
        item.setContentid(area.getContentid());
        item.setSiteid(area.getSiteid());
        item.setTitle(area.getName());
        Intent intent = new Intent(this, PoliticianDetailActivity.class);
        intent.putExtra("newItem", item);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with no children are posted as the chosen location, after the area's politician
        // is opened. When locations itself is null, the post line reads it and throws.
        if (locations == null || locations.get(position) == null
                || locations.get(position).getChild() == null ||locations.get(position).getChild().size() <= 0) {
            openPolitician(locations.get(position));
            EventBus.getDefault().post(locations.get(position));
        } else {
            // The new screen receives no "isFirst" extra, so it shows the row's children instead
            // of fetching.
            Intent intent = new Intent(this, PoliticianLocationListActivity.class);
            intent.putExtra("PoliticianLocationListEntity", locations.get(position));
            startActivity(intent);

        }
    }
}
