package com.drabetro.cloud.officialaccount.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.PlatformModules;

/** Subscribing to public platform accounts and finding them in my subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAccountsTest {

    private static CmsServer cms;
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
        String mobile = String.format("136%08d", ++nextMobile);
        JSONObject member = cms.accounts().register(mobile, "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setNickname(member.getString("nickname"));
        account.setMobile(mobile);
        AccountUtils.setAccountEntity(context, account);
        memberId = account.getMemberid();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The accounts a screen lists, with the list that shows them. */
    private static List<PlatformDetailEntity> listed(Activity activity, ListView[] holder) {
        List<PlatformDetailEntity> accounts = new ArrayList<>();
        for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<ListView>())) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof PlatformDetailEntity) {
                    accounts.add((PlatformDetailEntity) adapter.getItem(i));
                    if (holder != null) {
                        holder[0] = list;
                    }
                }
            }
        }
        return accounts;
    }

    @Test
    public void subscribedAccountShowsInMySubscriptions() {
        PlatformMoreActivity more = Robolectric.buildActivity(PlatformMoreActivity.class).setup().get();
        ListView[] holder = new ListView[1];
        waitFor(() -> !listed(more, null).isEmpty());
        List<PlatformDetailEntity> accounts = listed(more, holder);
        assertTrue(accounts.size() > 0);
        PlatformDetailEntity first = accounts.get(0);
        assertEquals(0, first.getIssubscribed());

        ListAdapter adapter = holder[0].getAdapter();
        int position = 0;
        while (!(adapter.getItem(position) instanceof PlatformDetailEntity)) {
            position++;
        }
        View row = adapter.getView(position, null, holder[0]);
        row.findViewById(android.R.id.button1).performClick();
        PlatformModules platforms = PlatformModules.of(cms);
        waitFor(() -> platforms.subscriptions(memberId).contains(first.getAccountId()) && first.getIssubscribed() == 1);
        assertEquals(1, first.getIssubscribed());

        MySubscriptionActivity mine = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        waitFor(() -> !listed(mine, null).isEmpty());
        List<PlatformDetailEntity> subscribed = listed(mine, null);
        assertEquals(1, subscribed.size());
        assertEquals(first.getAccountName(), subscribed.get(0).getAccountName());
    }

    @Test
    public void emptyQuestionIsRefusedAndNotSent() {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("accountid", "501");
        intent.putExtra("type", "ASK");
        PlatformQaEditActivity editor = Robolectric.buildActivity(PlatformQaEditActivity.class, intent).setup().get();
        ((android.widget.EditText) editor.findViewById(android.R.id.edit)).setText("  ");
        editor.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(editor.getString(R.string.content_null_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlatformModules.of(cms).questions("ctmedia").size());

        ((android.widget.EditText) editor.findViewById(android.R.id.edit)).setText("请问报纸怎么订阅？");
        editor.findViewById(android.R.id.button1).performClick();
        waitFor(() -> PlatformModules.of(cms).questions("ctmedia").size() == 1 && editor.isFinishing());
        assertEquals("请问报纸怎么订阅？", PlatformModules.of(cms).questions("ctmedia").get(0).getString("question"));
        assertEquals(memberId, PlatformModules.of(cms).questions("ctmedia").get(0).getString("memberId"));
        assertTrue(editor.isFinishing());
    }
}
