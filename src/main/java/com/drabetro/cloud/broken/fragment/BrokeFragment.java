/*
 * Drives one refreshable list whose source is set by two fields. selected is an index into
 * menuItems, and mine swaps the chosen type's list for the member's own. menuItems always begins
 * with a local entry, so index 0 is valid before the type request answers, and that request only
 * replaces the entries after it. Clicks, login results and menu events all end in showType or
 * showList. The fragment registers with EventBus in initData and unregisters in onDestroy, and
 * receives the menu, login and edit events on the main thread.
 */
package com.drabetro.cloud.broken.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.column.RefreshListFragment;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.broken.views.BrokeBannerView;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.drabetro.cloud.broken.views.BrokeMenuPopup;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Citizen reports (the menu app 10003): the report types the server offers are fetched and kept
 * for the report editor; the type bar opens the types' menu (its first entry, id "-1", is every
 * type), the chosen type's banner shows above its reports, newest first. "My reports" lists the
 * member's own and "send" opens the editor, each after a login when needed; a sent report is
 * listed at once.
 */
public class BrokeFragment extends RefreshListFragment<BrokeItem> {

    /**
     * Passed by reference to BrokeMenuPopup. Index 0 is always the local entry, and the rest
     * mirror the last server list.
     */
    private final List<BrokeMenuEntity.BrokeMenuItem> menuItems = new ArrayList<>();
    /**
     * Index into menuItems; it is 0 until a menu event sets it.
     */
    private int selected;
    /**
     * True while the member's own reports are listed. It changes the label, hides the banner and
     * picks the endpoint in requestPage.
     */
    private boolean mine;
    private TextView typeView;
    private BrokeBannerView bannerView;
    /**
     * Kept so onDestroy can cancel a type request that has not answered yet.
     */
    private OpenCmsClient menuRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // showType, run from initView, reads menuItems.get(selected), so this entry has to exist
        // before any view work. The clear in the type reply starts at index 1, so the entry is
        // never removed.
        BrokeMenuEntity.BrokeMenuItem all = new BrokeMenuEntity.BrokeMenuItem();
        all.setId("-1");
        all.setName(getString(R.string.broke_all));
        menuItems.add(all);
        // Paired with the unregister in onDestroy; without it none of the onEventMainThread
        // methods would run.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        typeView = findView(R.id.broke_type);
        typeView.setOnClickListener(this);
        findView(R.id.broke_mine).setOnClickListener(this);
        findView(R.id.broke_add).setOnClickListener(this);
        bannerView = new BrokeBannerView(currentActivity);
        ((LinearLayout) findView(R.id.broke_root)).addView(bannerView, 1);
        showType();
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Sent once per view setup. Until it answers, menuItems holds only the local entry, so the
        // size checks in onClick keep the type menu and the editor closed.
        menuRequest = CTMediaCloudRequest.getInstance().requestBrokeBrand(BrokeMenuEntity.class, new CmsSubscriber<BrokeMenuEntity>(currentActivity) {
            @Override
            public void onSuccess(BrokeMenuEntity entity) {
                if (entity == null || entity.getList() == null) {
                    return;
                }
                // AppData gets its own copy of the server list, without the local entry, so later
                // changes to menuItems do not reach it.
                AppData.getInstance().setBrokeMenu(currentActivity, new ArrayList<>(entity.getList()));
                // Clears everything after index 0 and appends the new types, so a repeat answer
                // replaces the types instead of doubling them. For example, [all, A, B] with a
                // reply of [C] becomes [all, C].
                menuItems.subList(1, menuItems.size()).clear();
                menuItems.addAll(entity.getList());
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void showType() {
        BrokeMenuEntity.BrokeMenuItem item = menuItems.get(selected);
        // In mine mode the label shows the "my reports" string and the banner is given null;
        // otherwise both follow the selected type.
        typeView.setText(mine ? getString(R.string.my_newsbroke) : item.getName());
        bannerView.bindItem(mine ? null : item);
    }

    private void showList(boolean mine) {
        // Set before showType and refresh because both depend on it; requestPage uses it to choose
        // the endpoint.
        this.mine = mine;
        showType();
        loadingView.showLoading();
        refresh();
    }

    private void openEditor() {
        Intent intent = new Intent(currentActivity, BrokeEditActivity.class);
        // The selected entry is sent as it is, so when the first entry is chosen the editor
        // receives id "-1".
        intent.putExtra("menuItem", menuItems.get(selected));
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onClick(View v) {
        // The size check keeps the popup closed until the server's types arrive, so it never opens
        // with only the local entry.
        if (v.getId() == R.id.broke_type && menuItems.size() > 1) {
            int[] location = new int[2];
            typeView.getLocationOnScreen(location);
            // The popup's top is the screen y of the type bar's bottom edge. A bar at y 200 with
            // height 48 gives 248.
            new BrokeMenuPopup(menuItems, location[1] + typeView.getHeight(), currentActivity, selected).show(typeView);
        } else if (v.getId() == R.id.broke_mine) {
            // Without a login this opens the login screen tagged MYNEWSBROKE, and the list opens
            // later from the login event.
            if (AccountUtils.isLogin(currentActivity)) {
                showList(true);
            } else {
                ActivityUtils.startLoginActivity(currentActivity, LoginType.MYNEWSBROKE);
            }
        } else if (v.getId() == R.id.broke_add && menuItems.size() > 1) {
            // Same gate as the type menu, so the editor stays closed until the server's types have
            // loaded. The ADDNEWSBROKE tag lets the login event reopen it.
            if (AccountUtils.isLogin(currentActivity)) {
                openEditor();
            } else {
                ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDNEWSBROKE);
            }
        }
    }

    /** The types' menu: a type picked (2) shows its reports; a reorder (1) moves the chosen one. */
    public void onEventMainThread(EBBrokeMenuEntity event) {
        // Stored whatever the event type, so even an event that does not reload the list moves the
        // label and banner to that entry.
        selected = event.position;
        // Only type 2 resets mine and reloads; any other type keeps the current list and only
        // redraws the label and banner.
        if (event.type == 2) {
            showList(false);
        } else {
            showType();
        }
    }

    /**
     * Resumes the action that needed the login; a failed login or another login type does nothing
     * here.
     */
    public void onEventMainThread(LoginAccountEntity event) {
        if (event.isSuccess && event.loginType == LoginType.ADDNEWSBROKE) {
            openEditor();
        } else if (event.isSuccess && event.loginType == LoginType.MYNEWSBROKE) {
            showList(true);
        }
    }

    public void onEventMainThread(ContentEditEnum event) {
        // Only BROKE_ADD reloads the list; other edit events are ignored.
        if (event == ContentEditEnum.BROKE_ADD) {
            refresh();
        }
    }

    @Override
    protected RefreshItemListener<BrokeItem> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new BrokeAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // One subscriber serves both endpoints. It turns the reply's "lists" array into BrokeItems
        // and its "nextpage" flag into the more-pages argument.
        CmsSubscriber<JSONObject> subscriber = new CmsSubscriber<JSONObject>(currentActivity) {
            @Override
            public void onSuccess(JSONObject page) {
                // A null reply or a missing "lists" array passes a null list. A missing "nextpage"
                // reads as false.
                onPageLoaded(page == null || page.getJSONArray("lists") == null ? null : page.getJSONArray("lists").toJavaList(BrokeItem.class),
                        page != null && page.getBooleanValue("nextpage"));
            }

            @Override
            public void onFailure(String error) {
                onPageFailed();
            }
        };
        if (mine) {
            // The member's own reports ignore the selected type and are requested by member id.
            return CTMediaCloudRequest.getInstance().requestMyBrokeListData(page, pageSize, AccountUtils.getMemberId(currentActivity),
                    JSONObject.class, subscriber);
        }
        // Otherwise the selected type's id is sent, which is "-1" for the local first entry.
        return CTMediaCloudRequest.getInstance().requestBrokeListData(page, pageSize, menuItems.get(selected).getId(),
                JSONObject.class, subscriber);
    }

    @Override
    protected void onItemClicked(BrokeItem item, int position, View view) {
        Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
        intent.putExtra("entity", item);
        intent.putExtra("isMyBroke", mine);
        // The bar's current label is sent as the page source, so it is either the type's name or
        // the "my reports" string.
        intent.putExtra("pageSource", typeView.getText().toString());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a type request still in flight, so its onSuccess does not write to the menu of a
        // destroyed fragment.
        cancelApiRequest(menuRequest);
        EventBus.getDefault().unregister(this);
    }

    /** A report's row: its title, its first picture and its time, author and state. */
    static class BrokeAdapter extends RefreshItemListener<BrokeItem> {

        BrokeAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Each row is built in code from three child views in a fixed order.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new BrokeItemTopView(parent.getContext()));
            row.addView(new BrokeItemCenterView(parent.getContext()));
            row.addView(new BrokeItemBottomView(parent.getContext()));
            return new RecyclerViewWithHeaderFooter.ItemViewHolder(row);
        }

        @Override
        public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            BrokeItem item = list.get(position);
            // The casts below rely on the child order set in onCreateItemViewHolder (top 0, center
            // 1, bottom 2), so the two methods must keep the same order.
            ViewGroup row = (ViewGroup) holder.itemView;
            ((BrokeItemTopView) row.getChildAt(0)).bindItem(item);
            ((BrokeItemCenterView) row.getChildAt(1)).bindItem(item);
            ((BrokeItemBottomView) row.getChildAt(2)).bind(item, null, false);
        }
    }
}
