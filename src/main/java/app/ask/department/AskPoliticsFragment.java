/*
 * Shows the ask-politics home screen: a pull-to-refresh list of asked questions under three
 * headers (a search bar, a news slide, and a messages entry above a category grid). A refresh
 * resets page to 1 and calls loadAskList, which turns each returned AskListEntity into a
 * PlatformItem, hands the list to the adapter, loads the slide once the first page is in, and then
 * advances page and hasMoreData through updatePaging. Actions that need a member go through
 * checkLogin, which requires both a stored account and a stored "askkey"; without them it starts
 * the login with a LoginType. The login result comes back over EventBus to afterLogin, which
 * fetches and stores the ask key and then either opens the member's page or subscribes and opens
 * the ask page. initView must run before afterViewInit, because the grid that initCategories fills
 * is created by initHeaderViews.
 */
package app.ask.department;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.activities.AskMsgActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskNewsDetailsActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskQuestionActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskRankActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.AskStatementActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.DepartmentListActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.MyAskActivity;
import com.drabetro.cloud.askpoliticsaccount.activities.ThreeCommonActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.AskCategroyEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.MsgEntity;
import com.drabetro.cloud.askpoliticsaccount.view.AskSlideView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import app.adapter.CategoryAdapter;
import app.adapter.PlatformAdapter;
import app.cloud.ui.util.ViewTransitionHelper;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for refresh gestures, list item taps, category grid taps and slide taps
 * (onIndexChanged).
 */
public class AskPoliticsFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener, RefreshItemListener.OnItemClickListener, AdapterView.OnItemClickListener, IndexListener {

    /**
     * Created in initHeaderViews and null before it; initCategories sets its adapter.
     */
    private ScrollViewGridView categoryGrid;
    /**
     * Holds the unread message count set in onResume; tapping it reaches onClick.
     */
    private TextView msgView;
    /** The member's page (messages or questions) that asked for the login, opened once it is done. */
    private Class<?> myConsultPage = AskMsgActivity.class;
    private CategoryAdapter categoryAdapter;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformAdapter platformAdapter;
    /**
     * Taps on a slide come back through onIndexChanged, since this fragment is its single-touch
     * listener.
     */
    protected BaseSlideNewsView slideView;
    /**
     * Null until loadSlideNews succeeds; onIndexChanged does nothing while it is null.
     */
    private SlideNewsEntity slideEntity;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    /**
     * Read from the "entity" argument and may be null, in which case menuId stays null too.
     */
    private MenuChildEntity menuEntity;
    private String menuId;
    private OpenCmsClient extraRequest;
    /**
     * Each handle keeps the latest call of its kind so onDestroy can cancel it; a newer call
     * replaces the handle.
     */
    private OpenCmsClient askKeyRequest;
    private OpenCmsClient homeRequest;
    private OpenCmsClient subscribeRequest;
    /**
     * Seconds since the epoch, stored under menuId and multiplied by 1000 before it is formatted.
     */
    private long lastUpdateTime = 0;
    /**
     * One-based number of the next page to fetch: reset to 1 by a pull-down and raised by one
     * after each successful load.
     */
    private int page = 1;
    /**
     * Twenty items per request, also passed to the slide request.
     */
    private int pageSize = 20;
    /**
     * True when the last page had at least one item, so scroll loading stops only after an empty
     * page.
     */
    private boolean hasMoreData;
    /**
     * Index i holds the name and icon at index i of the two category arrays, and onItemClick reads
     * it by grid position.
     */
    private List<AskCategroyEntity> categories = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.ask_politics_fragment;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.ask_politics_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.ask_politics);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        // Pull-up loading is turned off and scroll loading on, so further pages arrive through
        // onPullUpToRefresh.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        platformAdapter = new PlatformAdapter(currentActivity);
        // Taps on list rows come back to onItemClick(int, View).
        platformAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(platformAdapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        // Builds the headers and the grid and messages views that initCategories and onResume use
        // later.
        initHeaderViews();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The menu id becomes the key under which the last refresh time is kept.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null)
            menuId = String.valueOf(menuEntity.getMenuid());
        getArguments().getString("pageSource");
        // Lets onEventMainThread receive login results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retries the same page, because a failed load leaves page unchanged.
                loadAskList();
            }
        });
        // Defaults to 0 when no refresh time has been stored under this menu id.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);
        if (refreshView != null) {
            // The stored value is in seconds and the formatter takes milliseconds, so 1500 becomes
            // 1500000.
            String pullDate = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(pullDate);
        }

        // Starts a pull-down refresh after 50 ms, which reaches onPullDownToRefresh and loads the
        // first page.
        refreshView.doPullRefreshing(true, 50L);
        // Runs after initView, so categoryGrid already exists.
        initCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending calls keeps their callbacks from running against this fragment after
        // it is gone.
        cancelApiRequest(homeRequest);
        cancelApiRequest(extraRequest);
        cancelApiRequest(askKeyRequest);
        cancelApiRequest(subscribeRequest);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the messages entry is given this click listener, in initHeaderViews.
        if (v.getId() == R.id.ask_msg) {
            openMyConsultPage(AskMsgActivity.class);
        }
    }

    /**
     * Records the target before the login check, so that after a login requestAskKey can reopen
     * this same page; with a member and a key present it opens at once.
     */
    private void openMyConsultPage(Class<?> page) {
        myConsultPage = page;
        // MYCONSULT makes afterLogin fetch the key and route back here through requestAskKey.
        if (checkLogin(LoginType.MYCONSULT)) {
            startActivity(new Intent(currentActivity, page));
            AnimationUtil.setActivityAnimation(getContext(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // the unread count of the member's messages, once the ask key is stored
        String askKeyStr = mViewLoaded ? XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "") : "";
        if (StringUtils.isEmpty(askKeyStr)) {
            return;
        }
        CTMediaCloudRequest.getInstance().GetNotReadMessageNum(askKeyStr, MsgEntity.class, new CmsSubscriber<MsgEntity>(currentActivity) {
            @Override
            public void onSuccess(MsgEntity entity) {
                if (entity != null) {
                    // The unread count fills the ask_message_num format string.
                    msgView.setText(getString(R.string.ask_message_num, entity.not_read));
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        AskCategroyEntity entity = categories.get(position);
        switch (position) {
            case 0:
                // Without a login this shows the dialog, and the flow continues through
                // afterLogin, requestAskKey and subscribeAsk.
                if (checkLogin(LoginType.ADDCONSULT)) {
                    String askKeyStr = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
                    subscribeAsk(askKeyStr);
                }
                break;
            case 1:
                Intent intent = new Intent(currentActivity, DepartmentListActivity.class);
                // The whole menu entity goes under "itemEntity".
                intent.putExtra("itemEntity", menuEntity);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 2:
                intent = new Intent(currentActivity, AskRankActivity.class);
                // Both ranking entries open the same activity and differ only in the title extra.
                intent.putExtra("tittle", currentActivity.getString(R.string.satisfaction_ranking));
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 3:
                intent = new Intent(currentActivity, AskRankActivity.class);
                intent.putExtra("tittle", currentActivity.getString(R.string.response_rate_ranking));
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 4:
                intent = new Intent(currentActivity, ThreeCommonActivity.class);
                intent.putExtra("tittle", currentActivity.getString(R.string.political_news));
                // The three ThreeCommonActivity entries differ only in their title and their int
                // "contentid" extra.
                intent.putExtra("contentid", 253);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 5:
                intent = new Intent(currentActivity, ThreeCommonActivity.class);
                intent.putExtra("tittle", currentActivity.getString(R.string.political_report));
                intent.putExtra("contentid", 258);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 6:
                intent = new Intent(currentActivity, ThreeCommonActivity.class);
                intent.putExtra("tittle", currentActivity.getString(R.string.daily_reply));
                intent.putExtra("contentid", 259);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case 7:
                // Goes through the same login-aware path as the messages entry, with MyAskActivity
                // as the recorded target.
                openMyConsultPage(MyAskActivity.class);
                break;
            default:
                break;
        }
    }

    private void openNewsDetail(String contentId) {
        Intent intent = new Intent(currentActivity, AskNewsDetailsActivity.class);
        // The content id is passed as a String under "id".
        intent.putExtra("id", contentId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }


    private void initCategories() {
        // The name array sets how many categories there are; the icon at the same index becomes
        // entity.url as a resource id, or 0 when that item is not a resource.
        TypedArray array = getResources().obtainTypedArray(R.array.politics_category_icon);
        String[] names = getResources().getStringArray(R.array.politics_category_name);
        for (int i = 0; i < names.length; i++) {
            AskCategroyEntity entity = new AskCategroyEntity();
            entity.name = names[i];
            entity.url = array.getResourceId(i, 0);
            categories.add(entity);
        }

        // The TypedArray is released after the loop and must not be read again.
        array.recycle();
        // The adapter is given the same list that onItemClick reads, so positions match.
        categoryAdapter = new CategoryAdapter(getContext(), categories);
        categoryGrid.setAdapter(categoryAdapter);

    }

    /**
     * Only a successful login started from a consult action or the member's pages goes on to fetch the
     * ask key. Other login types and failed logins are ignored here.
     */
    public void onEventMainThread(LoginAccountEntity eventEntity) {
        afterLogin(eventEntity);
    }

    /**
     * Uses the member id from stored account data rather than from the event, so that data must
     * already be saved when the event arrives.
     */
    public void afterLogin(LoginAccountEntity eventEntity) {
        if (eventEntity.isSuccess && (eventEntity.loginType == LoginType.ADDCONSULT || eventEntity.loginType == LoginType.MYCONSULT)) {
            String memberid = AccountUtils.getMemberId(currentActivity);
            requestAskKey(memberid, eventEntity.loginType);
        }
    }

    private void requestAskKey(String memberId, final LoginType loginType) {

        // loginType is final so the callback can use it, and the handle is kept for cancellation
        // in onDestroy.
        askKeyRequest = CTMediaCloudRequest.getInstance().requestAskkey(memberId, LoginEntity.class, new CmsSubscriber<LoginEntity>(currentActivity) {

            @Override
            public void onSuccess(LoginEntity loginEntity) {
                // A null response does nothing: no toast, no stored key.
                if (loginEntity == null) {
                    return;
                }
                String askKeyStr = loginEntity.app.skey;
                // The key is stored first, so checkLogin (the member's pages' too) finds it and does
                // not ask the user to log in again.
                XmlUtils.getInstance(currentActivity).saveKey("askkey", askKeyStr);
                // afterLogin passes only ADDCONSULT or MYCONSULT, so the else branch is the
                // ADDCONSULT path that subscribes and then opens the ask page.
                if (loginType == LoginType.MYCONSULT) {
                    openMyConsultPage(myConsultPage);
                } else {
                    subscribeAsk(askKeyStr);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(getContext(), error);
            }
        });
    }


    /**
     * Headers appear in the order they are added: the search bar, then the slide view, then the
     * messages entry over the category grid. The grid is created here, so this must run before
     * initCategories sets its adapter.
     */
    private void initHeaderViews() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.ask_search_view_five, null);
        recyclerView.addHeaderView(view);
        slideView = new AskSlideView(currentActivity);
        slideView.setSingleTouchListener(this);
        LinearLayout container = new LinearLayout(currentActivity);
        container.addView(slideView);
        recyclerView.addHeaderView(container);
        view = LayoutInflater.from(currentActivity).inflate(R.layout.ask_politics_head, null);
        categoryGrid = (ScrollViewGridView) view.findViewById(R.id.ask_cateryoy_grid);
        msgView = (TextView) view.findViewById(R.id.ask_msg);
        msgView.setOnClickListener(this);
        // A transparent selector removes the grid's press highlight.
        categoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        categoryGrid.setOnItemClickListener(this);
        container = new LinearLayout(currentActivity);
        container.addView(view);
        recyclerView.addHeaderView(container);

    }

    /**
     * Fetches page number page of pageSize items. A null response shows the empty state and
     * returns before updatePaging, so page stays where it was.
     */
    private void loadAskList() {
        homeRequest = CTMediaCloudRequest.getInstance().requestAskHomeActity(page, pageSize,
                AskListEntity.class, new CmsSubscriber<AskListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(AskListEntity entity) {
                        if (entity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.stopLoading();
                        stopRefreshing(true);
                        List<PlatformItem> lists = new ArrayList<>();
                        // A null app list gives an empty list, which still reaches
                        // showPlatformList and updatePaging.
                        for (int i = 0; entity.app != null && i < entity.app.size(); i++) {
                            PlatformItem item = new PlatformItem();
                            AskListEntity askListEntity = entity.app.get(i);
                            item.setTitle(askListEntity.title);
                            item.setThumb(askListEntity.attachments);
                            item.setStatus_str(askListEntity.status_str);
                            item.setStatus(askListEntity.cstatus);
                            item.setTime(askListEntity.updated_at);
                            item.setContentId(askListEntity.id);
                            lists.add(item);
                        }
                        // On page 1 this replaces the list; later pages are appended.
                        showPlatformList(lists);
                        // The slide request runs only after the first page of the list has loaded.
                        // It is given page before updatePaging advances it, so it uses the first
                        // page number.
                        if (page == 1) {
                            loadSlideNews(currentActivity, menuEntity);
                        }
                        // Runs last because it raises page, which showPlatformList and the slide
                        // check above read as the page just loaded.
                        updatePaging(entity);
                    }

                    @Override
                    public void onFailure(String error) {
                        // page is not advanced on failure, so the retry button or the next scroll
                        // asks for the same page.
                        stopRefreshing(false);
                        loadingView.showFailed();
                        ToastUtils.show(getContext(), getString(R.string.load_fail));
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Resetting to 1 makes showPlatformList clear the old rows before adding the new ones.
        page = 1;
        loadAskList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // hasMoreData starts false and is set only by updatePaging, so scroll loading does nothing
        // until a page has loaded.
        if (hasMoreData) {
            loadAskList();
        } else {
            // Ends both indicators and marks the end, so the footer stops asking for pages.
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    /**
     * Ends both refresh indicators; only a successful load refreshes the stored time and label.
     */
    private void stopRefreshing(boolean isSuccess) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (isSuccess)
            updateRefreshTime();
    }

    private void updateRefreshTime() {
        String pullDate = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds by integer division, so 1234567 ms is saved as 1234.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        refreshView.setLastUpdatedLabel(pullDate);
    }

    /**
     * The request uses the fixed cache key string "248". Slider and content ids are sent as
     * strings, or null when the menu lacks them, together with the member id and the current
     * areas. mMenuChild must not be null, because getSiteid is called on it unconditionally.
     */
    private void loadSlideNews(final Context context, MenuChildEntity mMenuChild) {
        String cacheKey = String.valueOf(248);
        CTMediaCloudRequest.getInstance().requestNewsListData(cacheKey, page, pageSize,
                "" + mMenuChild.getSiteid(), mMenuChild.getSlider() == null ? null : ""
                        + mMenuChild.getSlider().getId(), mMenuChild.getContent() == null ? null : ""
                        + mMenuChild.getContent().getId(), AccountUtils.getMemberId(context),
                LocationUtils.getInstance().getAreas(), MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(context) {
                    @Override
                    public void onSuccess(MenuListEntity data) {
                        // Missing slide data leaves the slide view as it was.
                        if (data == null || data.getSlide() == null) {
                            return;
                        }
                        // A fresh entity replaces the old one, so onIndexChanged reads the latest
                        // list.
                        slideEntity = new SlideNewsEntity();
                        slideEntity.setLists(data.getSlide().getLists());
                        slideView.bindSlideEntity(slideEntity);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed slide request also ends the refresh indicators, without
                        // touching the stored time.
                        stopRefreshing(false);
                    }
                });
    }

    @Override
    public void onIndexChanged(int position) {
        // position must be a valid index into the slide list.
        if (slideEntity != null && slideEntity.getLists().size() > 0) {
            NewItem newItem = slideEntity.getLists().get(position);
            NewsItemEntity newsEntity = new NewsItemEntity();
            // Wraps the tapped item alone in a one-item NewsItemEntity at position 0, so the
            // detail page gets only that item.
            List<NewItem> newItems = new ArrayList<>();
            newItems.add(newItem);
            newsEntity.setPosition(0);
            newsEntity.setLists(newItems);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsEntity);
            ActivityUtils.startNewsDetailActivity(currentActivity, new Intent(), bundle, newItem, true);
        }
    }

    private void showPlatformList(List<PlatformItem> lists) {
        // A null list is ignored and leaves the adapter unchanged.
        if (lists != null) {
            if (page == 1) {
                platformAdapter.clear();
            }
            platformAdapter.addData(lists);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // position indexes the adapter's list; an empty or missing list ignores the tap.
        if (platformAdapter != null && platformAdapter.getList() != null && platformAdapter.getList().size() > 0) {
            PlatformItem item = platformAdapter.getList().get(position);
            item.setIsReaded(1);
            // Marks the row as read both on the item and through the helper, under the key
            // "PLATFORM" plus the content id, so id "42" becomes "PLATFORM42".
            ViewTransitionHelper.markAsRead(currentActivity, view, "PLATFORM" + item.getContentId());
            openNewsDetail(item.getContentId());
        }
    }

    /**
     * Passes only when a stored account has a non-empty member id and a non-empty ask key is
     * stored; it makes no network call. Otherwise it shows a login dialog and returns false, and
     * the login is started with loginType so afterLogin knows which flow to resume.
     */
    protected boolean checkLogin(final LoginType loginType) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        String askKeyStr = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid()) || StringUtils.isEmpty(askKeyStr)) {
            // Not logged in or no ask key yet: offer to log in
            DialogUtils.getInstance(currentActivity).createAlertDialog(null,
                    getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog d, View view) {
                            d.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog d, View view) {
                            d.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, loginType);
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Reached only after checkLogin passed or a fresh key was stored, so askkey is non-empty. A
     * successful call ignores the response body and opens the ask page.
     */
    private void subscribeAsk(String askkey) {
        subscribeRequest = CTMediaCloudRequest.getInstance().requestallowsubActity(askkey, AskListEntity.class, new CmsSubscriber<AskListEntity>(currentActivity) {

            @Override
            public void onSuccess(AskListEntity entity) {
                openAskPage();
            }

            @Override
            public void onFailure(String error) {
                // A failure also ends the list's refresh indicators and shows the server's error
                // text.
                stopRefreshing(false);
                ToastUtils.show(getContext(), error);
            }
        });
    }

    private void openAskPage() {
        // Users with no stored "askstatement" value see the statement page first; once one is
        // stored, they go straight to the question page.
        String askStatement = XmlUtils.getInstance(currentActivity).getKeyStringValue("askstatement", "");
        if (StringUtils.isEmpty(askStatement)) {
            Intent intent = new Intent(currentActivity, AskStatementActivity.class);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            Intent intent = new Intent(currentActivity, AskQuestionActivity.class);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    /**
     * page advances even when the page came back empty. For example, page 1 with 20 items moves
     * page to 2 with hasMoreData true, while an empty page 3 moves page to 4 with hasMoreData
     * false, which stops scroll loading.
     */
    private void updatePaging(AskListEntity entity) {
        hasMoreData = entity.app != null && entity.app.size() > 0;
        page += 1;
        refreshView.setHasMoreData(hasMoreData);
    }
}
