/*
 * Drives the government-account screens under Robolectric against a CmsServer the class starts and
 * stops, signing in a new member before each test. Server state is read back through
 * PlatformModules.of(cms, "govmedia") for subscriptions, consults, ratings, scores and
 * suggestions, and through PlatformModules.of(cms) for questions. Each test builds a screen, acts
 * on its views, and polls with waitFor until lists or toasts change before asserting. Private
 * helpers read list items from recycler lists and ListViews, reusing PlatformAccountsTest.views
 * for the tree walk. tapOpens, pickFromPopup and logsInFromThePrompt chain one screen to the next
 * through the intents Robolectric captures.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.StartFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.cloud.modules.poa.fragment.MyAnswerFragment;
import app.cloud.modules.poa.fragment.MyQuestionFragment;
import app.column.RefreshListFragment;
import app.news.common.poa.fragment.POAConsultSearchPoliticsFragment;
import app.news.common.poa.fragment.POAConsultSearchRecommendFragment;
import app.ui.module.poa.fragment.MyAttentionConsultFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.consult.activity.ConsultCompleteActivity;
import com.drabetro.cloud.consult.activity.ConsultFillQuestionActivity;
import com.drabetro.cloud.consult.activity.ConsultSubmitActivity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.adapters.MenuPagerAdapter2;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.officialaccount.activity.PlatformAccountsTest;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POARankItem;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultModuleListView;
import com.drabetro.cloud.politicalofficialaccount.view.POAInfoModuleListView;
import com.drabetro.cloud.politicalofficialaccount.view.POASearchHistoryView;
import com.drabetro.cloud.politicalofficialaccount.view.POAServiceView;
import com.drabetro.cloud.politicalofficialaccount.view.POASlideNewsView;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.PlatformModules;

/**
 * The government accounts: listed by area with search and subscribe, my subscriptions with swipe to
 * unsubscribe, an account's page and one news item, asking a question, consulting an account.
 */
@RunWith(RobolectricTestRunner.class)
public class GovernmentAccountsTest {

    /**
     * Shared by all tests, so consults, ratings and subscriptions left by one test remain on the
     * server for later ones. Counts are therefore taken before acting.
     */
    private static CmsServer cms;
    /**
     * Static so each test of this class signs in a different member. The 135 prefix keeps these
     * numbers apart from the 136 numbers in PlatformAccountsTest.
     */
    private static int nextMobile = 0;
    private String memberId;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void signIn() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        AppData.getInstance().setStartEntity(JSON.parseObject("{\"start\":{\"supersetting\":{}}}", StartEntity.class), context);
        // The first test gets "13500000001": the counter is zero-padded to eight digits.
        String mobile = String.format("135%08d", ++nextMobile);
        memberId = StartFlow.signIn(context, cms, mobile);
    }

    /**
     * Each poll runs 100 ms of simulated main-looper time before the condition is checked.
     */
    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 5000);
    }

    /** The questions the screen's lists hold. */
    private static List<String> listedQuestions(View view, List<String> found) {
        // Reads a recycler list only once it has an item adapter, and treats a null item list as
        // empty. Only POAItemEntity items add their question.
        if (view instanceof RecyclerViewWithHeaderFooter && ((RecyclerViewWithHeaderFooter) view).getItemAdapter() != null) {
            List<?> items = ((RecyclerViewWithHeaderFooter) view).getItemAdapter().getList();
            for (Object item : items == null ? new ArrayList<Object>() : items) {
                if (item instanceof POAItemEntity) {
                    found.add(((POAItemEntity) item).getQuestion());
                }
            }
        }
        // Recursion goes on into every ViewGroup, including recycler lists, so questions in nested
        // lists are collected too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listedQuestions(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The names of the accounts the screen's lists hold, with the list that holds them. */
    private static List<String> listedAccounts(Activity activity, ListView[] holder) {
        List<String> names = new ArrayList<>();
        // Reads every ListView in the window, in layout order. Items that are not POADetailEntity,
        // such as area rows, are skipped.
        for (ListView list : PlatformAccountsTest.views(activity.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof POADetailEntity) {
                    names.add(((POADetailEntity) list.getAdapter().getItem(i)).getAccountName());
                    // holder[0] is left as the last ListView found holding an account.
                    if (holder != null) {
                        holder[0] = list;
                    }
                }
            }
        }
        return names;
    }

    /** The government accounts' page as the home pager makes it for their menu (app id 700). */
    private static View governmentAccountsTab() {
        // A menu entry of type "app" with app id 700 is what MenuPagerAdapter2 turns into the
        // government accounts' page.
        MenuChildEntity menu = new MenuChildEntity();
        menu.setType("app");
        menu.setAppid(700);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = new MenuPagerAdapter2(host.getSupportFragmentManager(), Arrays.asList(menu), "", null).createItem(0);
        // commitNow attaches the fragment synchronously, so getView returns the inflated page.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    /** The screen a tap on the view opened. */
    private static <T extends Activity> T tapOpens(View view, Class<T> screen) {
        view.performClick();
        // The view's context must be an Activity, because the next started intent is read from
        // that activity's shadow. The intent is consumed here.
        Intent opened = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // Builds and sets up the opened screen with the captured intent, so it receives the same
        // extras the tap passed.
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHomeShowsItsSectionsWhoseRowsOpenTheConsultHomeItsSearchANewsItemAndAService() {
        // Starts from a fresh app process and opens the 政务号 entry through StartFlow. The returned
        // decor view is searched for the home's sections.
        StartFlow.freshProcess();
        View home = StartFlow.openFromFind(2, "政务号").getWindow().getDecorView();
        waitFor(() -> StartFlow.findShown(home, POAServiceView.class) != null);
        // the slide, then the politics, information and service sections under the subscriptions row
        assertTrue(StartFlow.findShown(home, POASlideNewsView.class) != null);
        POAConsultModuleListView politics = StartFlow.findShown(home, POAConsultModuleListView.class);
        // The politics section is expected to show the server's three most recently kept consults,
        // newest first. With five kept, it shows indices 4, 3 and 2.
        List<JSONObject> kept = PlatformModules.of(cms, "govmedia").consults();
        assertEquals(Arrays.asList(kept.get(kept.size() - 1).getString("title"), kept.get(kept.size() - 2).getString("title"),
                kept.get(kept.size() - 3).getString("title")), titles(consults(politics)));

        POAConsultActivity consult = tapOpens(politics.findViewById(R.id.enter_rl), POAConsultActivity.class);
        // The consult home receives its title "问政" as the consult_title extra.
        assertEquals("问政", consult.getIntent().getStringExtra("consult_title"));
        POAConsultSearchActivity search = tapOpens(consult.findViewById(R.id.poa_consult_search_view), POAConsultSearchActivity.class);
        EditText word = search.findViewById(R.id.et_search);
        word.setText("社保");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = Arrays.asList("社保卡丢失如何补办", "社保卡补办指南");
        // The search results live in the recommend fragment's view. page() returns an empty view
        // until that fragment exists, so the wait keeps polling.
        waitFor(() -> foundTitles(page(search, POAConsultSearchRecommendFragment.class)).containsAll(found));
        assertTrue(foundTitles(page(search, POAConsultSearchRecommendFragment.class)).containsAll(found));

        ViewGroup news = StartFlow.findShown(home, POAInfoModuleListView.class).findViewById(R.id.module_recycler_view);
        // Clicking the first news row opens the news detail for contentid "9701".
        news.getChildAt(0).performClick();
        Intent article = StartFlow.nextStarted();
        assertEquals(POANewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("9701", article.getStringExtra("contentid"));
        ViewGroup services = StartFlow.findShown(home, POAServiceView.class).findViewById(R.id.module_recycler_view);
        // In the first service row, the second child holds the service name.
        assertEquals("社保查询", ((TextView) ((ViewGroup) services.getChildAt(0)).getChildAt(1)).getText().toString());
        services.getChildAt(0).performClick();
        Intent service = StartFlow.nextStarted();
        assertEquals(LinkActivity.class.getName(), service.getComponent().getClassName());
        // A service opens LinkActivity with a url built from the server root plus service/shebao.
        assertEquals(cms.rootUrl() + "service/shebao", service.getStringExtra("url"));
    }

    @Test
    public void accountsByAreaSearchSubscribeAndSwipeToUnsubscribe() {
        View tab = governmentAccountsTab();
        // The subscriptions row of the government page opens the account list, which first shows
        // three area rows and the accounts of the first one.
        POAMoreActivity more = tapOpens(tab.findViewById(R.id.subscribe_more_ll), POAMoreActivity.class);
        ListView types = more.findViewById(R.id.lv_platform_type);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3 && !listedAccounts(more, null).isEmpty());
        assertEquals(Arrays.asList("武汉人社", "宜昌交通"), listedAccounts(more, null));

        EditText word = more.findViewById(R.id.et_search);
        word.requestFocus();
        word.setText("交通");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView[] holder = new ListView[1];
        waitFor(() -> listedAccounts(more, holder).equals(Arrays.asList("宜昌交通")));
        assertEquals(Arrays.asList("宜昌交通"), listedAccounts(more, holder));
        int row = 0;
        while (!(holder[0].getAdapter().getItem(row) instanceof POADetailEntity)) {
            row++;
        }
        // The row index is passed as both position and id. Clicking an account row opens its page
        // with accountid "9".
        holder[0].performItemClick(null, row, row);
        assertEquals("9", shadowOf(more).getNextStartedActivity().getStringExtra("accountid"));
        // button1 on a freshly inflated row subscribes to 宜昌交通. The server then holds "9" as this
        // member's only govmedia subscription.
        holder[0].getAdapter().getView(row, null, holder[0]).findViewById(android.R.id.button1).performClick();
        PlatformModules gov = PlatformModules.of(cms, "govmedia");
        waitFor(() -> gov.subscriptions(memberId).contains("9"));
        assertEquals(Arrays.asList("9"), gov.subscriptions(memberId));
        // an area is picked on a screen of its own: this one's search results stay in its adapter
        POAMoreActivity byArea = Robolectric.buildActivity(POAMoreActivity.class).setup().get();
        // A new screen starts without the earlier search, so its accounts come from browsing by
        // area.
        ListView areas = byArea.findViewById(R.id.lv_platform_type);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3 && !listedAccounts(byArea, null).isEmpty());
        byArea.findViewById(R.id.search_cancel).performClick();
        // Picking the second area row lists 武汉人社 and 武汉公安.
        areas.performItemClick(null, 1, 1);
        waitFor(() -> listedAccounts(byArea, null).equals(Arrays.asList("武汉人社", "武汉公安")));
        assertEquals(Arrays.asList("武汉人社", "武汉公安"), listedAccounts(byArea, null));

        POAMySubscriptionActivity mine = tapOpens(tab.findViewById(R.id.my_subscription_ll), POAMySubscriptionActivity.class);
        ListView[] rows = new ListView[1];
        waitFor(() -> !listedAccounts(mine, rows).isEmpty());
        assertEquals(Arrays.asList("宜昌交通"), listedAccounts(mine, rows));
        // getHeaderViewsCount is the adapter position of the first data row, because the
        // ListView's adapter counts header views first.
        int first = rows[0].getHeaderViewsCount();
        View swiped = rows[0].getAdapter().getView(first, null, rows[0]);
        ((View) StartFlow.findText(swiped, mine.getString(R.string.attention_cancel)).getParent()).performClick();
        // The row's attention_cancel text sits inside the swipe action's clickable parent.
        // Clicking it removes the subscription on the server and the row from the list.
        waitFor(() -> gov.subscriptions(memberId).isEmpty() && listedAccounts(mine, null).isEmpty());
        assertTrue(gov.subscriptions(memberId).isEmpty());
        assertTrue(listedAccounts(mine, null).isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void accountPageListsItsNewsAndOpensOne() {
        // Account "7" is 武汉人社. The wait holds until the name is shown and two news items are
        // listed.
        Intent intent = new Intent().putExtra("accountid", "7");
        POADetailActivity page = Robolectric.buildActivity(POADetailActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.poa_account_name);
        waitFor(() -> "武汉人社".equals(name.getText().toString()) && news(page).size() == 2);
        assertEquals(Arrays.asList("社保卡补办指南", "灵活就业人员参保须知"), news(page));

        // the first row is the date row, the first news item the second
        RecyclerViewWithHeaderFooter list = ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_to_refresh_recycler_view)).getRefreshableView();
        // on a 360x640 screen the rows show under the account's header, and the entries below carry their words
        assertTrue(list.getHeight() > 100 && list.getChildCount() > 2);
        // The consult entry under the news must carry the consult label.
        assertEquals(page.getString(R.string.consult), ((TextView) page.findViewById(R.id.poa_detail_consult)).getText().toString());
        // Invokes the item click listener directly at position 1, which opens the news with
        // contentid "9701".
        list.getItemAdapter().getOnItemClickListener().onItemClick(1, null);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("9701", opened.getStringExtra("contentid"));
        // The detail screen shows the news title and, in poa_name, the account it belongs to.
        POANewsDetailActivity detail = Robolectric.buildActivity(POANewsDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.news_title);
        waitFor(() -> "社保卡补办指南".equals(title.getText().toString()));
        assertEquals("社保卡补办指南", title.getText().toString());
        assertEquals("武汉人社", ((TextView) detail.findViewById(R.id.poa_name)).getText().toString());
    }

    /** The titles of the news an account's page lists (its date rows left out). */
    private static List<String> news(Activity page) {
        List<String> titles = new ArrayList<>();
        for (RecyclerViewWithHeaderFooter list : PlatformAccountsTest.views(page.getWindow().getDecorView(), RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>())) {
            List<?> items = list.getItemAdapter() == null ? null : list.getItemAdapter().getList();
            for (Object item : items == null ? new ArrayList<Object>() : items) {
                // Items whose content_id is null are skipped, so only real news titles are
                // collected.
                if (item instanceof POAInfoItemEntity && ((POAInfoItemEntity) item).getContent_id() != null) {
                    titles.add(((POAInfoItemEntity) item).getTitle());
                }
            }
        }
        return titles;
    }

    @Test
    public void replyIsRatedOnlyOnceAllThreeAreChosen() {
        // Reply "301" has no rating on the server yet. The same intent is reused below for a
        // second rating attempt.
        Intent intent = new Intent().putExtra("replyid", "301");
        POAConsultEvaluationActivity rating = Robolectric.buildActivity(POAConsultEvaluationActivity.class, intent).setup().get();
        View commit = rating.findViewById(R.id.commit_evaluation);
        // unrated: the button stays off until each of the three criteria has a choice
        assertTrue(!commit.isEnabled());
        ((RadioButton) rating.findViewById(R.id.worker_attitude_satisfied)).setChecked(true);
        ((RadioButton) rating.findViewById(R.id.solve_common)).setChecked(true);
        assertTrue(!commit.isEnabled());
        ((RadioButton) rating.findViewById(R.id.result_dissatisfied)).setChecked(true);
        // Only when a choice exists in each of the three groups does the commit button become
        // enabled.
        assertTrue(commit.isEnabled());

        ((EditText) rating.findViewById(R.id.et_suggestion)).setText("办理时间太长");
        commit.performClick();
        PlatformModules gov = PlatformModules.of(cms, "govmedia");
        waitFor(() -> gov.rating("301") != null && rating.isFinishing());
        JSONObject kept = gov.rating("301");
        // The stored values map satisfied to 1, common to 2 and dissatisfied to 3.
        // worker_attitude_satisfied, solve_common and result_dissatisfied therefore give rate1 1,
        // rate2 2 and rate3 3.
        assertEquals(1, kept.getIntValue("rate1"));
        assertEquals(2, kept.getIntValue("rate2"));
        assertEquals(3, kept.getIntValue("rate3"));
        assertEquals("办理时间太长", kept.getString("rate_message"));
        assertEquals(rating.getString(R.string.evaluation_success), ShadowToast.getTextOfLatestToast());

        // a reply is rated once: the second rating is refused and the first kept
        POAConsultEvaluationActivity again = Robolectric.buildActivity(POAConsultEvaluationActivity.class, intent).setup().get();
        ((RadioButton) again.findViewById(R.id.worker_attitude_dissatisfied)).setChecked(true);
        ((RadioButton) again.findViewById(R.id.solve_dissatisfied)).setChecked(true);
        ((RadioButton) again.findViewById(R.id.result_dissatisfied)).setChecked(true);
        again.findViewById(R.id.commit_evaluation).performClick();
        // A second rating of the same reply is answered with the evaluation_fail toast, and the
        // screen stays open.
        waitFor(() -> again.getString(R.string.evaluation_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again.getString(R.string.evaluation_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
        // The first rating is still stored: rate1 is 1, not the 3 that the dissatisfied choice
        // would give.
        assertEquals(1, gov.rating("301").getIntValue("rate1"));
    }

    @Test
    public void servicesAreListedByType() {
        POAServiceActivity services = Robolectric.buildActivity(POAServiceActivity.class).setup().get();
        // Both the type titles and the services are POAServiceEntity items in the same list, in
        // the order shown.
        waitFor(() -> !serviceTypes(services).isEmpty());
        // each type's title, then its services
        assertEquals(Arrays.asList("社保服务", "社保查询", "医保缴费", "交通出行", "违章查询"), serviceTypes(services));
    }

    @Test
    public void answeredQuestionShowsWithItsAnswer() {
        // The faqid extra is put as an int, not a String.
        POAQaDetailActivity detail = Robolectric.buildActivity(POAQaDetailActivity.class, new Intent().putExtra("faqid", 501)).setup().get();
        // Waits for the answer text, which is the part that arrives last, before checking both the
        // question and the answer.
        waitFor(() -> StartFlow.findText(detail.getWindow().getDecorView(), "携带身份证到社区服务站即可激活，也可在线上办理。") != null);
        assertTrue(StartFlow.findText(detail.getWindow().getDecorView(), "退休人员医保卡怎么激活？") != null);
        assertTrue(StartFlow.findText(detail.getWindow().getDecorView(), "携带身份证到社区服务站即可激活，也可在线上办理。") != null);
    }

    @Test
    public void servicesAreSearchedByName() {
        POAServiceSearchActivity search = Robolectric.buildActivity(POAServiceSearchActivity.class).setup().get();
        EditText word = search.findViewById(R.id.et_search);
        // Searching with an empty field is refused at once with the input_search_content toast,
        // without a request.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());
        // "查询" matches the names of two services, listed without their type titles.
        word.setText("查询");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !serviceTypes(search).isEmpty());
        assertEquals(Arrays.asList("社保查询", "违章查询"), serviceTypes(search));
    }

    private static List<String> serviceTypes(Activity activity) {
        // Every item of every recycler list is cast to POAServiceEntity, so a list holding any
        // other type would throw.
        List<String> names = new ArrayList<>();
        for (RecyclerViewWithHeaderFooter list : PlatformAccountsTest.views(activity.getWindow().getDecorView(), RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>())) {
            List<?> items = list.getItemAdapter() == null ? null : list.getItemAdapter().getList();
            for (Object item : items == null ? new ArrayList<Object>() : items) {
                names.add(((POAServiceEntity) item).getName());
            }
        }
        return names;
    }

    @Test
    public void askedQuestionIsKeptAndListedAmongMyQuestions() {
        // an account with questions opens its Q&A home, whose ask button opens the editor
        POADetailActivity page = Robolectric.buildActivity(POADetailActivity.class, new Intent().putExtra("accountid", "7")).setup().get();
        // The Q&A entry becomes visible once the account page has loaded, and the wait holds until
        // then.
        View qa = page.findViewById(R.id.ll_qa);
        waitFor(() -> qa.getVisibility() == View.VISIBLE);
        POAQaHomeActivity home = tapOpens(qa, POAQaHomeActivity.class);
        POAQaEditActivity editor = tapOpens(home.findViewById(R.id.tv_ask_question), POAQaEditActivity.class);
        ((EditText) editor.findViewById(android.R.id.edit)).setText("社保卡在哪里补办？");
        // The govmedia question count goes from one to two, so the new question is at index 1 with
        // accountId "7".
        editor.findViewById(android.R.id.button1).performClick();
        PlatformModules modules = PlatformModules.of(cms);
        waitFor(() -> modules.questions("govmedia").size() == 2 && editor.isFinishing());
        assertEquals("社保卡在哪里补办？", modules.questions("govmedia").get(1).getString("question"));
        assertEquals("7", modules.questions("govmedia").get(1).getString("accountId"));
        assertTrue(editor.isFinishing());
        // A fresh Q&A home built from the same intent must list the new question first, ahead of
        // the existing one.
        POAQaHomeActivity again = Robolectric.buildActivity(POAQaHomeActivity.class, home.getIntent()).setup().get();
        waitFor(() -> listedQuestions(again.getWindow().getDecorView(), new ArrayList<String>()).contains("社保卡在哪里补办？"));
        assertEquals(Arrays.asList("社保卡在哪里补办？", "退休人员医保卡怎么激活？"), listedQuestions(again.getWindow().getDecorView(), new ArrayList<String>()));

        // My questions is expected to include the new question among the member's own.
        POAMyQaActivity mine = Robolectric.buildActivity(POAMyQaActivity.class).setup().get();
        waitFor(() -> listedQuestions(mine.getWindow().getDecorView(), new ArrayList<String>()).contains("社保卡在哪里补办？"));
        assertTrue(listedQuestions(mine.getWindow().getDecorView(), new ArrayList<String>()).contains("社保卡在哪里补办？"));
    }

    /** The consults the screen's lists hold, in their order. */
    private static List<ConsultNewsItem> consults(Activity activity) {
        // Looks in the whole window; the View overload is used when only one fragment's view
        // should be searched.
        return consults(activity.getWindow().getDecorView());
    }

    private static List<ConsultNewsItem> consults(View root) {
        List<ConsultNewsItem> found = new ArrayList<>();
        for (RecyclerViewWithHeaderFooter list : PlatformAccountsTest.views(root, RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>())) {
            List<?> items = list.getItemAdapter() == null ? null : list.getItemAdapter().getList();
            for (Object item : items == null ? new ArrayList<Object>() : items) {
                // Only ConsultNewsItem entries are collected, so other item types in the same list
                // do not break the cast.
                if (item instanceof ConsultNewsItem) {
                    found.add((ConsultNewsItem) item);
                }
            }
        }
        return found;
    }

    /** The view of the activity's page (fragment) of the type, or the window when there is none yet. */
    private static View page(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        // Matches the exact fragment class and needs a created view. A subclass or an uncreated
        // fragment falls through.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        // The fallback is a new, empty, unattached view, so the list helpers return nothing and
        // waitFor keeps polling instead of failing on null.
        return new View(activity);
    }

    private static List<String> titles(List<ConsultNewsItem> items) {
        List<String> titles = new ArrayList<>();
        for (ConsultNewsItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void consultAskedOfAnAccountIsKeptListedPagedAndShownWithItsReply() {
        POADetailActivity page = Robolectric.buildActivity(POADetailActivity.class, new Intent().putExtra("accountid", "7")).setup().get();
        waitFor(() -> "武汉人社".equals(((TextView) page.findViewById(R.id.poa_account_name)).getText().toString()));
        // The consult button shows a drop-down; its first entry opens the question form.
        page.findViewById(R.id.poa_detail_consult).performClick();
        pickFromPopup(0);
        ConsultFillQuestionActivity fill = Robolectric.buildActivity(ConsultFillQuestionActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) fill.findViewById(R.id.et_title)).setText("社保断缴怎么补");
        ((EditText) fill.findViewById(R.id.et_content)).setText("换工作断缴两个月，能否补缴？");
        // The form's next button starts the submit screen. The wait holds until that launch has
        // been recorded.
        fill.findViewById(R.id.title_right).performClick();
        waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
        ConsultSubmitActivity submit = Robolectric.buildActivity(ConsultSubmitActivity.class, shadowOf(fill).getNextStartedActivity()).setup().get();
        ((EditText) submit.findViewById(R.id.confirm_name)).setText("王五");
        PlatformModules gov = PlatformModules.of(cms, "govmedia");
        // The count before submitting makes index before the position of the new consult in the
        // server's list.
        int before = gov.consults().size();
        submit.findViewById(R.id.title_right).performClick();
        waitFor(() -> gov.consults().size() == before + 1 && submit.isFinishing());
        JSONObject kept = gov.consults().get(before);
        // The stored consult carries the account id, the title, the signed-in member and the real
        // name typed on the submit screen.
        assertEquals(Arrays.asList("7", "社保断缴怎么补", memberId, "王五"), Arrays.asList(kept.getString("accountid"),
                kept.getString("title"), kept.getString("memberid"), kept.getString("realname")));
        assertEquals(ConsultCompleteActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        POAMyConsultActivity mine = Robolectric.buildActivity(POAMyConsultActivity.class).setup().get();
        waitFor(() -> !consults(mine).isEmpty());
        assertEquals(Arrays.asList("社保断缴怎么补"), titles(consults(mine)));

        // the account's consults, newest first: the new one waits for its reply, the first was answered
        POAAccountConsultListActivity asked = Robolectric.buildActivity(POAAccountConsultListActivity.class, new Intent().putExtra("accountId", "7")).setup().get();
        // The account's consults are ordered newest first, with status 0 for one still waiting and
        // 1 for one answered.
        waitFor(() -> !consults(asked).isEmpty());
        List<ConsultNewsItem> listed = consults(asked);
        ConsultNewsItem oldest = listed.get(listed.size() - 1);
        assertEquals(Arrays.asList("社保断缴怎么补", "社保卡丢失如何补办"), Arrays.asList(listed.get(0).getTitle(), oldest.getTitle()));
        assertEquals(Arrays.asList(0, 1), Arrays.asList(listed.get(0).getStatus(), oldest.getStatus()));
        // A consult that belongs to another account must not appear in account 7's list.
        assertTrue(!titles(listed).contains("小区周边夜间飙车"));

        // every account's consults on the consult home, twenty a page
        POAConsultActivity home = Robolectric.buildActivity(POAConsultActivity.class).setup().get();
        // The consult home's first page holds 20 consults. onLoadMore on the first pull-to-refresh
        // list then fetches the rest.
        waitFor(() -> consults(home).size() == 20);
        assertEquals(20, consults(home).size());
        assertEquals("社保断缴怎么补", consults(home).get(0).getTitle());
        RefreshListFragment<?> homeList = (RefreshListFragment<?>) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        homeList.onLoadMore(PlatformAccountsTest.views(home.getWindow().getDecorView(), PullToRefreshRecyclerView.class, new ArrayList<PullToRefreshRecyclerView>()).get(0));
        // After loading more, the list holds every kept consult, before plus the new one, with the
        // oldest at index before. With 24 consults kept earlier, the pages give 20 and then 5, and
        // index 24 is the oldest.
        waitFor(() -> consults(home).size() == before + 1);
        assertEquals("社保卡丢失如何补办", consults(home).get(before).getTitle());

        // a consult's page: the question and its account's reply
        RecyclerViewWithHeaderFooter list = PlatformAccountsTest.views(asked.getWindow().getDecorView(), RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>()).get(0);
        // Clicks the oldest consult, the answered one, to open its detail with the reply.
        list.getItemAdapter().getOnItemClickListener().onItemClick(listed.size() - 1, null);
        POAConsultDetailActivity detail = Robolectric.buildActivity(POAConsultDetailActivity.class, shadowOf(asked).getNextStartedActivity()).setup().get();
        waitFor(() -> StartFlow.findText(detail.getWindow().getDecorView(), "携带本人身份证到任一社保卡服务网点办理，即时制卡。") != null);
        assertEquals("社保卡丢失如何补办", ((TextView) detail.findViewById(R.id.poa_consult_detail_title)).getText().toString());
        assertTrue(StartFlow.findText(detail.getWindow().getDecorView(), "社保卡不慎丢失，请问补办需要带哪些材料，多久能拿到？") != null);
        assertEquals("武汉人社", ((TextView) detail.findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void consultWithoutTitleTextNameOrAMobileIsRefused() {
        PlatformModules gov = PlatformModules.of(cms, "govmedia");
        int before = gov.consults().size();
        ConsultFillQuestionActivity fill = Robolectric.buildActivity(ConsultFillQuestionActivity.class, new Intent().putExtra("accountId", "7")).setup().get();
        // The next button stays disabled while the content is empty or only whitespace, even with
        // a title.
        View next = fill.findViewById(R.id.title_right);
        ((EditText) fill.findViewById(R.id.et_title)).setText("公积金提取");
        assertTrue(!next.isEnabled());
        ((EditText) fill.findViewById(R.id.et_content)).setText("   ");
        assertTrue(!next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No screen was started, so the disabled button did nothing.
        assertTrue(shadowOf(fill).peekNextStartedActivity() == null);

        ConsultUploadFileEntity question = new ConsultUploadFileEntity();
        question.setGroupId("7");
        question.setTitle("公积金提取");
        question.setContent("租房能否提取公积金？");
        // The submit screen is built directly from a ConsultUploadFileEntity extra holding the
        // account, title and content.
        ConsultSubmitActivity submit = Robolectric.buildActivity(ConsultSubmitActivity.class, new Intent().putExtra("ConsultUploadFileEntity", question)).setup().get();
        View commit = submit.findViewById(R.id.title_right);
        assertTrue(!commit.isEnabled());
        ((EditText) submit.findViewById(R.id.confirm_name)).setText("王五");
        // A real name alone enables commit, so the mobile check happens only on submit.
        assertTrue(commit.isEnabled());
        ((EditText) submit.findViewById(R.id.confirm_phone)).setText("12345");
        commit.performClick();
        // The condition never holds, so the wait runs its whole length. Any request gets time to
        // reach the server before the unchanged count is checked.
        waitFor(() -> false);
        // "12345" is refused with the input_valid_phonenum toast. The server count stays the same
        // and the screen stays open.
        assertEquals(submit.getString(R.string.input_valid_phonenum), ShadowToast.getTextOfLatestToast());
        assertEquals(before, gov.consults().size());
        assertTrue(!submit.isFinishing());
    }

    @Test
    public void consultFollowedAndLikedOnItsPageIsListedAmongMineUntilUnfollowed() {
        // Consult "7002" is read through the contentId extra. The wait holds until its title
        // shows.
        POAConsultDetailActivity detail = Robolectric.buildActivity(POAConsultDetailActivity.class, new Intent().putExtra("contentId", "7002")).setup().get();
        waitFor(() -> StartFlow.findText(detail.getWindow().getDecorView(), "小区周边夜间飙车") != null);
        detail.findViewById(R.id.rl_attention).performClick();
        waitFor(() -> detail.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.rl_digg).performClick();
        // After one digg, the digg_num text formatted with 1 must be shown.
        waitFor(() -> detail.getString(R.string.digg_num, 1).equals(((TextView) detail.findViewById(R.id.digg_num)).getText().toString()));
        assertEquals(detail.getString(R.string.digg_num, 1), ((TextView) detail.findViewById(R.id.digg_num)).getText().toString());

        // For account "8", the followed consults are in MyAnswerFragment on pager page 1. The
        // member's own questions page, MyQuestionFragment, stays empty.
        POAAccountMyConsultActivity ofAccount = Robolectric.buildActivity(POAAccountMyConsultActivity.class, new Intent().putExtra("accountId", "8")).setup().get();
        // the followed ones are the second page, loaded when shown
        ((ViewPager) ofAccount.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> !consults(page(ofAccount, MyAnswerFragment.class)).isEmpty());
        assertEquals(Arrays.asList("小区周边夜间飙车"), titles(consults(page(ofAccount, MyAnswerFragment.class))));
        assertTrue(consults(page(ofAccount, MyQuestionFragment.class)).isEmpty());
        POAMyConsultActivity mine = Robolectric.buildActivity(POAMyConsultActivity.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.viewpager)).setCurrentItem(1);
        // My consults also lists the followed consult, on page 1 in MyAttentionConsultFragment.
        waitFor(() -> !consults(page(mine, MyAttentionConsultFragment.class)).isEmpty());
        assertEquals(Arrays.asList("小区周边夜间飙车"), titles(consults(page(mine, MyAttentionConsultFragment.class))));

        // a second tap stops following it
        detail.findViewById(R.id.rl_attention).performClick();
        // The second tap is confirmed by the attention_cancel toast.
        waitFor(() -> detail.getString(R.string.attention_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // Calls refresh on the attention fragment so its list reloads from the server before the
        // empty check.
        for (androidx.fragment.app.Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyAttentionConsultFragment) {
                ((MyAttentionConsultFragment) fragment).refresh();
            }
        }
        waitFor(() -> consults(page(mine, MyAttentionConsultFragment.class)).isEmpty());
        assertTrue(consults(page(mine, MyAttentionConsultFragment.class)).isEmpty());
    }

    @Test
    public void aGuestFollowsAConsultOnceLoggedInFromItsPage() {
        // Clearing the account entity makes the detail screen open for a guest.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        POAConsultDetailActivity detail = Robolectric.buildActivity(POAConsultDetailActivity.class, new Intent().putExtra("contentId", "7002")).setup().get();
        waitFor(() -> StartFlow.findText(detail.getWindow().getDecorView(), "小区周边夜间飙车") != null);
        // A guest's tap on follow shows a login prompt instead of following. logsInFromThePrompt
        // then logs in through it.
        detail.findViewById(R.id.rl_attention).performClick();
        logsInFromThePrompt(detail);
        waitFor(() -> AccountUtils.isLogin(detail));
        // The follow tap is repeated after login, and this time the success toast appears.
        detail.findViewById(R.id.rl_attention).performClick();
        waitFor(() -> detail.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.attention_success), ShadowToast.getTextOfLatestToast());
        POAMyConsultActivity mine = Robolectric.buildActivity(POAMyConsultActivity.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> !consults(page(mine, MyAttentionConsultFragment.class)).isEmpty());
        assertEquals(Arrays.asList("小区周边夜间飙车"), titles(consults(page(mine, MyAttentionConsultFragment.class))));
    }

    @Test
    public void theAskerLogsInFromTheAccountPageAndRatesTheReplyToHisConsult() {
        // The entry under poa_detail_my, for a guest, leads to login. Afterwards the page starts
        // the member's consults for the account.
        POADetailActivity page = guestLogsInFromTheAccountPage(R.id.poa_detail_my);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The logged-in member is expected to be the asker of 社保卡丢失如何补办 at this account.
        POAAccountMyConsultActivity mine = Robolectric.buildActivity(POAAccountMyConsultActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> !consults(page(mine, MyQuestionFragment.class)).isEmpty());
        assertEquals(Arrays.asList("社保卡丢失如何补办"), titles(consults(page(mine, MyQuestionFragment.class))));

        RecyclerViewWithHeaderFooter list = PlatformAccountsTest.views(page(mine, MyQuestionFragment.class), RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>()).get(0);
        // Opening the first of the member's consults shows its reply and the rating offer.
        list.getItemAdapter().getOnItemClickListener().onItemClick(0, null);
        POAConsultDetailActivity detail = Robolectric.buildActivity(POAConsultDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        String rate = detail.getString(R.string.poa_evaluation_service);
        // the rating offer closes the page, under the reply: scrolled to
        androidx.recyclerview.widget.RecyclerView rows = detail.findViewById(R.id.recycler_view);
        waitFor(() -> {
            // Scrolls to the last row on each poll, because the rating offer is only found once
            // that row is laid out.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return StartFlow.findText(detail.getWindow().getDecorView(), rate) != null;
        });
        StartFlow.findText(detail.getWindow().getDecorView(), rate).performClick();
        Intent asked = shadowOf(detail).getNextStartedActivity();
        POAConsultEvaluationActivity rating = Robolectric.buildActivity(POAConsultEvaluationActivity.class, asked).setup().get();
        ((RadioButton) rating.findViewById(R.id.worker_attitude_satisfied)).setChecked(true);
        ((RadioButton) rating.findViewById(R.id.solve_satisfied)).setChecked(true);
        ((RadioButton) rating.findViewById(R.id.result_satisfy_common)).setChecked(true);
        rating.findViewById(R.id.commit_evaluation).performClick();
        waitFor(rating::isFinishing);
        // result_satisfy_common is stored as rate3 2 for reply "r7001".
        assertEquals(2, PlatformModules.of(cms, "govmedia").rating("r7001").getIntValue("rate3"));
        // Delivers the rating screen's result intent back to the detail page, which has to show
        // the rating afterwards.
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, shadowOf(rating).getResultIntent());
        // Builds the expected text from the satisfy_degree_of_result label, a full-width colon and
        // the basic_satisfied label, which stands for level 2.
        String shown = detail.getString(R.string.satisfy_degree_of_result) + "：" + detail.getString(R.string.basic_satisfied);
        waitFor(() -> StartFlow.findText(detail.getWindow().getDecorView(), shown) != null);
        assertTrue(StartFlow.findText(detail.getWindow().getDecorView(), shown) != null);
        assertTrue("rated once, it is offered no more", StartFlow.findText(detail.getWindow().getDecorView(), rate) == null);
    }

    /** The rank's rows: each account's name and rate. */
    private static List<String> ranked(POAConsultRankActivity rank) {
        List<String> rows = new ArrayList<>();
        // Each row reads as the account's name, a space and its rate. Every item is cast to
        // POARankItem.
        RecyclerViewWithHeaderFooter list = ((PullToRefreshRecyclerView) rank.findViewById(R.id.pull_to_refresh_recycler_view)).getRefreshableView();
        List<?> items = list.getItemAdapter() == null ? null : list.getItemAdapter().getList();
        for (Object item : items == null ? new ArrayList<Object>() : items) {
            rows.add(((POARankItem) item).getName() + " " + ((POARankItem) item).getRate());
        }
        return rows;
    }

    @Test
    public void accountsAreRankedBySatisfactionThenByReplyRate() {
        // Rates reply "r7002" satisfied, common and satisfied. The satisfaction rank must then put
        // 武汉公安 first at 100, with the others at 0.
        POAConsultEvaluationActivity rating = Robolectric.buildActivity(POAConsultEvaluationActivity.class, new Intent().putExtra("replyid", "r7002")).setup().get();
        ((RadioButton) rating.findViewById(R.id.worker_attitude_satisfied)).setChecked(true);
        ((RadioButton) rating.findViewById(R.id.solve_common)).setChecked(true);
        ((RadioButton) rating.findViewById(R.id.result_satisfied)).setChecked(true);
        rating.findViewById(R.id.commit_evaluation).performClick();
        waitFor(() -> PlatformModules.of(cms, "govmedia").rating("r7002") != null);

        POAConsultRankActivity rank = Robolectric.buildActivity(POAConsultRankActivity.class).setup().get();
        waitFor(() -> ranked(rank).size() == 3);
        // by satisfaction: only the public security account's reply was rated, and rated satisfying
        assertEquals(Arrays.asList("武汉公安 100", "武汉人社 0", "宜昌交通 0"), ranked(rank));

        // by reply rate: none of the Yichang account's consults has a reply
        rank.findViewById(R.id.type_spinner).performClick();
        // The type spinner's second entry switches the rank to reply rate.
        pickFromPopup(1);
        // Waits until the top row no longer ends in " 100", so the assertions read the reply-rate
        // list rather than the previous one.
        waitFor(() -> ranked(rank).size() == 3 && !ranked(rank).get(0).endsWith(" 100"));
        assertEquals("宜昌交通 0", ranked(rank).get(2));
        // The top row is a 武汉 account with a two-character name suffix and a rate from 10 to 19.
        assertTrue(ranked(rank).get(0).matches("武汉.. 1[0-9]"));
    }

    /** The titles of the consults and news the view's lists hold, in their order. */
    private static List<String> foundTitles(View root) {
        List<String> titles = new ArrayList<>();
        for (RecyclerViewWithHeaderFooter list : PlatformAccountsTest.views(root, RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>())) {
            List<?> items = list.getItemAdapter() == null ? null : list.getItemAdapter().getList();
            for (Object item : items == null ? new ArrayList<Object>() : items) {
                // Collects both consult and news titles in list order. Other item types are
                // skipped.
                if (item instanceof ConsultNewsItem) {
                    titles.add(((ConsultNewsItem) item).getTitle());
                } else if (item instanceof POAInfoItemEntity) {
                    titles.add(((POAInfoItemEntity) item).getTitle());
                }
            }
        }
        return titles;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void consultsAndNewsAreSearchedAndTheWordIsKept() {
        POAConsultSearchActivity search = Robolectric.buildActivity(POAConsultSearchActivity.class).setup().get();
        EditText word = search.findViewById(R.id.et_search);
        // An empty search is refused at once with the input_search_content toast.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());

        word.setText("补办");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The recommend page lists the two matching consults first, then the matching news item.
        List<String> found = Arrays.asList("身份证异地办理", "社保卡丢失如何补办", "社保卡补办指南");
        waitFor(() -> foundTitles(page(search, POAConsultSearchRecommendFragment.class)).equals(found));
        assertEquals(found, foundTitles(page(search, POAConsultSearchRecommendFragment.class)));
        View results = PlatformAccountsTest.views(page(search, POAConsultSearchRecommendFragment.class), RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>()).get(0);
        // On the 360x640 screen, the results list must be taller than 100 pixels and lay out more
        // than two rows.
        assertTrue(results.getHeight() > 100 && ((ViewGroup) results).getChildCount() > 2);

        // the consults' page pages the consults alone
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> !foundTitles(page(search, POAConsultSearchPoliticsFragment.class)).isEmpty());
        // The consult page, at pager index 1, lists only the consults, which are the first two
        // titles.
        assertEquals(found.subList(0, 2), foundTitles(page(search, POAConsultSearchPoliticsFragment.class)));

        POAConsultSearchActivity again = Robolectric.buildActivity(POAConsultSearchActivity.class).setup().get();
        POASearchHistoryView history = again.findViewById(R.id.search_history);
        // A new search screen still shows "补办" in its history, so the history outlives the screen
        // that searched it.
        waitFor(() -> history.getList() != null && history.getList().contains("补办"));
        assertTrue(history.getList().contains("补办"));

        // cleared, the history holds only the word searched after
        history.findViewById(R.id.delete).performClick();
        // After the history is cleared, only the next word, "社保", is kept.
        EditText next = again.findViewById(R.id.et_search);
        next.setText("社保");
        next.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> history.getList().contains("社保"));
        assertEquals(Arrays.asList("社保"), history.getList());

        // a word searched while another still loads is searched after it, each under its own word
        next.setText("办理");
        // A second word is searched while the first still loads. Both are kept, giving three
        // entries in all.
        next.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        next.setText("补办");
        next.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> history.getList().size() == 3);
        assertTrue(history.getList().containsAll(Arrays.asList("社保", "办理", "补办")));
    }

    /**
     * A guest opens 武汉人社's page, picks the first entry of the menu under menuId, confirms the
     * login prompt and logs in as the member the server's data ships, with its password.
     */
    private static POADetailActivity guestLogsInFromTheAccountPage(int menuId) {
        // Clears the signed-in account so the page opens for a guest and the menu entry asks for
        // login.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        POADetailActivity page = Robolectric.buildActivity(POADetailActivity.class, new Intent().putExtra("accountid", "7")).setup().get();
        waitFor(() -> "武汉人社".equals(((TextView) page.findViewById(R.id.poa_account_name)).getText().toString()));
        page.findViewById(menuId).performClick();
        // Picks the first entry of the drop-down the menu button opened.
        pickFromPopup(0);
        logsInFromThePrompt(page);
        return page;
    }

    /** Confirms the login prompt the screen shows and logs in as the member the server's data ships. */
    private static void logsInFromThePrompt(Activity screen) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The prompt must be the latest dialog and an AlertDialog. One idle runs the launch of the
        // login screen, whose intent is then read from the screen.
        shadowOf(Looper.getMainLooper()).idle();
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.logincloud_account)).setText("18600000901");
        ((EditText) login.findViewById(R.id.logincloud_password)).setText("gov12345");
        // iv_sel is tapped before logincloud_login. Callers confirm the login themselves, by
        // AccountUtils.isLogin or by the next screen started.
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.logincloud_login).performClick();
    }

    /** Picks the entry at position of the drop-down list last shown. */
    private static void pickFromPopup(int position) {
        // Reads the content of the latest popup window the application showed, so a popup must
        // have been shown just before.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks the first ListView of that popup at position, using position as the id too.
        PlatformAccountsTest.views(menu, ListView.class, new ArrayList<ListView>()).get(0).performItemClick(null, position, position);
    }

    @Test
    public void aGuestLogsInFromTheAccountPagesRatingPromptAndScoresAndSendsASuggestion() {
        POADetailActivity page = guestLogsInFromTheAccountPage(R.id.title_right);
        // After login, the page's rating dialog shows the stars. The wait holds until star_four
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.star_four) != null);
        // This local value hides the field, because the member here is the one logged in from the
        // prompt, not the one signed in before the test.
        String memberId = AccountUtils.getMemberId(page);
        AlertDialog stars = (AlertDialog) ShadowDialog.getLatestDialog();
        stars.findViewById(R.id.star_four).performClick();
        stars.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlatformModules gov = PlatformModules.of(cms, "govmedia");
        waitFor(() -> page.getString(R.string.commit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        // Four stars are stored as score 4 for account "7" and that member.
        assertEquals(Integer.valueOf(4), gov.score("7", memberId));

        page.findViewById(R.id.title_right).performClick();
        // The menu's second entry opens the suggestion screen.
        pickFromPopup(1);
        POAFeedBackActivity feedback = Robolectric.buildActivity(POAFeedBackActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View send = feedback.findViewById(R.id.title_right);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
        // Send stays disabled while the content is only whitespace.
        assertTrue(!send.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("窗口排队时间太长");
        int before = gov.suggestions().size();
        send.performClick();
        waitFor(() -> gov.suggestions().size() == before + 1 && feedback.isFinishing());
        // The new suggestion is at index before and holds the account, the member and the message.
        JSONObject kept = gov.suggestions().get(before);
        assertEquals(Arrays.asList("7", memberId, "窗口排队时间太长"),
                Arrays.asList(kept.getString("accountid"), kept.getString("memberid"), kept.getString("message")));
    }
}
