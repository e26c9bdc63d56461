/*
 * Lets the user arrange the services of a personal menu held in the PersonalEntity passed as the
 * "entity" extra. initData reads counts from that entity. initView builds two adapters over the
 * shared lists selectedServices (the shown list) and hiddenServices (the add grid). afterViewInit
 * then calls loadServices to fill both lists. Tapping a grid item moves it into the shown list,
 * either appending it or swapping it for the last shown item once the cap is reached. The complete
 * button in the title bar writes the lists back into the entity, posts the entity on the EventBus
 * default bus and closes the screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.AddServiceAdapter;
import com.drabetro.cloud.adapters.PersonalServiceAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.cloud.views.PersonalMoreGridView;
import com.drabetro.cloud.views.PersonalServiceView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SubscrberServiceActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, PersonalServiceListener {
    private PersonalServiceAdapter recommendAdapter;
    private PersonalMoreGridView moreGridView;
    private AddServiceAdapter moreAdapter;
    private PersonalEntity entity;
    /**
     * maxCount caps how many items the shown list may hold, and recommendSize is handed to
     * PersonalServiceView. totalCount is the recommends count plus the size of the plain service
     * list, and the grid tap handler compares it with maxCount to pick its cap.
     */
    private int maxCount, recommendSize, totalCount;
    /**
     * selectedServices begins with the recommended items, followed by the extra shown ones, and
     * saveServices relies on that order when it splits the list. hiddenServices backs the add grid
     * and is replaced by the entity's own list in loadServices.
     */
    private List<PersonalServiceItemEntity> selectedServices = new ArrayList<PersonalServiceItemEntity>(),
            hiddenServices = new ArrayList<PersonalServiceItemEntity>(),
            recommendList, notRecommendShowList;

    @Override
    protected int getLayoutId() {
        return R.layout.subservice;
    }

    /**
     * Every entry of selectedServices after the first recommendList.size() becomes a
     * non-recommended shown service, and hiddenServices becomes the hidden set. With 3 recommends
     * and 5 selected items, indices 3 and 4 are saved as shown.
     */
    private void saveServices() {
        if (hasNoServices(entity)) {
            return;
        }
        if (notRecommendShowList == null) {
            notRecommendShowList = new ArrayList<PersonalServiceItemEntity>();
        }
        // After loadServices this is the entity's own list, so it is cleared and refilled in
        // place. selectedServices is a separate list, so the clear does not affect what is copied
        // from it.
        notRecommendShowList.clear();
        for (int i = recommendList.size(); i < selectedServices.size(); i++) {
            notRecommendShowList.add(selectedServices.get(i));
        }
        entity.getMenu().getService().getServices()
                .setNotRecommendShowServices(notRecommendShowList);
        entity.getMenu().getService().getServices()
                .setNotRecommendHideServices(hiddenServices);
        EventBus.getDefault().post(entity);
    }

    /**
     * Rebuilds selectedServices as recommends followed by the extra shown services, skipping
     * either one when it is null, and points hiddenServices at the entity's hidden list. It must
     * run after initView because it calls setItems on both adapters.
     */
    private void loadServices() {
        if (hasNoServices(entity)) {
            return;
        }
        notRecommendShowList = entity.getMenu().getService().getServices()
                .getNotRecommendShowServices();
        recommendList = entity.getMenu().getService().getServices()
                .getRecommends();
        hiddenServices = entity.getMenu().getService().getServices().getNotRecommendHideServices();
        // Clearing first keeps a repeated load from duplicating entries.
        selectedServices.clear();
        if (recommendList != null) {
            selectedServices.addAll(recommendList);
        }
        if (notRecommendShowList != null) {
            selectedServices.addAll(notRecommendShowList);
        }
        recommendAdapter.setItems(selectedServices);
        moreAdapter.setItems(hiddenServices);
    }

    @Override
    protected void afterViewInit() {
        loadServices();
    }

    @Override
    protected void initData(Bundle bundle) {
        entity = (PersonalEntity) getIntent().getSerializableExtra("entity");
        // When the entity or any level down to its services is missing, every count stays at 0.
        if (hasNoServices(entity)) {
            return;
        }
        if (!hasNoRecommends(entity)) {
            recommendSize = entity.getMenu().getService().getServices().getRecommends().size();
            totalCount += recommendSize;
        }
        if (!hasNoServices(entity)) {
            // The cap is the service number times 8, so a getNumber() of 2 gives a maxCount of 16.
            maxCount = entity.getMenu().getService().getNumber() * 8;
        }
        if (!hasNoServiceList(entity)) {
            // Example: 4 recommends and 10 plain services give a totalCount of 14.
            totalCount += entity.getMenu().getService().getServices().getService().size();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    protected void initView() {
        TextView complete = (TextView) findViewById(R.id.title_right);
        complete.setText(R.string.complete);
        complete.setVisibility(View.VISIBLE);
        // The click goes to onClick, which saves and finishes.
        complete.setOnClickListener(this);
        complete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        findViewById(R.id.LL_view).setBackgroundColor(ActivityUtils.getThemeColor(this));
        findViewById(R.id.LL_j).setBackgroundColor(ActivityUtils.getThemeColor(this));
        PersonalServiceView serviceView = (PersonalServiceView) findViewById(R.id.indi_seclect);
        serviceView.setRecommendSize(recommendSize);
        serviceView.setOnItemClickListener(this);
        recommendAdapter = new PersonalServiceAdapter(this, selectedServices);
        serviceView.setAdapter(recommendAdapter);
        // Delete callbacks from the shown list arrive in onServiceItemSelected.
        recommendAdapter.setOnDeleteListener(this);
        moreGridView = (PersonalMoreGridView) findView(R.id.gv_add);
        moreAdapter = new AddServiceAdapter(this, hiddenServices);
        moreGridView.setAdapter(moreAdapter);
        // When maxCount is not above totalCount, the shown list grows only to maxCount - 1 items,
        // otherwise to maxCount; beyond that, the last shown item is swapped out to the grid.
        // Example: with maxCount 8 and totalCount 20, a size of 7 takes the swap path, while with
        // totalCount 6 a size of 7 still appends.
        moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = recommendAdapter.getCount();// 当前栏目的个数
                if (maxCount <= totalCount) {// 最大个数不超过栏目总数
                    if (size < maxCount - 1) {// 正在显示的栏目个数小于可以新增的个数
                        selectedServices.add(hiddenServices.get(position));
                        // remove(Object) drops the first element equal to the tapped item.
                        hiddenServices.remove(hiddenServices.get(position));
                        recommendAdapter.notifyDataSetChanged();// 刷新已显示的栏目
                        moreAdapter.notifyDataSetChanged();// 刷新可以新增的栏目
                    } else {// 当前栏目的个数大于可以新增的个数
                        // The displaced item is appended to the end of hiddenServices before the
                        // tapped one is read, so index position still points at the tapped item.
                        hiddenServices.add(selectedServices.get(size - 1));
                        selectedServices.remove(size - 1);
                        selectedServices.add(size - 1, hiddenServices.get(position));
                        hiddenServices.remove(hiddenServices.get(position));
                        recommendAdapter.notifyDataSetChanged();// 刷新已显示的栏目
                        moreAdapter.notifyDataSetChanged();// 刷新可以新增的栏目
                    }
                } else {// 最大个数超过栏目总数
                    if (size < maxCount) {// 正在显示的栏目个数小于可以新增的个数
                        selectedServices.add(hiddenServices.get(position));
                        hiddenServices.remove(hiddenServices.get(position));
                        recommendAdapter.notifyDataSetChanged();// 刷新已显示的栏目
                        moreAdapter.notifyDataSetChanged();// 刷新可以新增的栏目
                    } else {// 当前栏目的个数大于可以新增的个数
                        hiddenServices.add(selectedServices.get(size - 1));
                        selectedServices.remove(size - 1);
                        selectedServices.add(size - 1, hiddenServices.get(position));
                        hiddenServices.remove(hiddenServices.get(position));
                        recommendAdapter.notifyDataSetChanged();// 刷新已显示的栏目
                        moreAdapter.notifyDataSetChanged();// 刷新可以新增的栏目
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            saveServices();
            finish();
        }
    }

    /**
     * Each test stops at the first null link, so the later getters are called only on non-null
     * parents.
     */
    private boolean hasNoServices(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null
                || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null;
    }

    /**
     * Same chain as hasNoServices, and also true when the recommends list is null.
     */
    private boolean hasNoRecommends(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null
                || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null
                || entity.getMenu().getService().getServices().getRecommends() == null;
    }

    /**
     * Same chain as hasNoServices, and also true when the plain service list is null.
     */
    private boolean hasNoServiceList(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null
                || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null
                || entity.getMenu().getService().getServices().getService() == null;
    }

    @Override
    public void onServiceChecked(boolean isTrue) {

    }

    @Override
    public void onServiceItemSelected(PersonalServiceItemEntity entity) {
        hiddenServices.add(entity);
        moreAdapter.notifyDataSetChanged();
    }
}
