package com.drabetro.cloud.politicalofficialaccount.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;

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

/** Asking a government account a question and finding it among my questions. */
@RunWith(RobolectricTestRunner.class)
public class GovernmentAccountsTest {

    private static CmsServer cms;
    private static int nextMobile = 0;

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
        String mobile = String.format("135%08d", ++nextMobile);
        JSONObject member = cms.accounts().register(mobile, "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setNickname(member.getString("nickname"));
        account.setMobile(mobile);
        AccountUtils.setAccountEntity(context, account);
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

    /** The questions the screen's lists hold. */
    private static List<String> listedQuestions(View view, List<String> found) {
        if (view instanceof RecyclerViewWithHeaderFooter && ((RecyclerViewWithHeaderFooter) view).getItemAdapter() != null) {
            List<?> items = ((RecyclerViewWithHeaderFooter) view).getItemAdapter().getList();
            for (Object item : items == null ? new ArrayList<Object>() : items) {
                if (item instanceof POAItemEntity) {
                    found.add(((POAItemEntity) item).getQuestion());
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listedQuestions(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void askedQuestionIsKeptAndListedAmongMyQuestions() {
        Intent intent = new Intent();
        intent.putExtra("accountid", 7);
        intent.putExtra("type", "ASK");
        POAQaEditActivity editor = Robolectric.buildActivity(POAQaEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(android.R.id.edit)).setText("社保卡在哪里补办？");
        editor.findViewById(android.R.id.button1).performClick();
        PlatformModules modules = PlatformModules.of(cms);
        waitFor(() -> modules.questions("govmedia").size() == 1 && editor.isFinishing());
        assertEquals("社保卡在哪里补办？", modules.questions("govmedia").get(0).getString("question"));
        assertEquals("7", modules.questions("govmedia").get(0).getString("accountId"));
        assertTrue(editor.isFinishing());

        POAMyQaActivity mine = Robolectric.buildActivity(POAMyQaActivity.class).setup().get();
        waitFor(() -> listedQuestions(mine.getWindow().getDecorView(), new ArrayList<String>()).contains("社保卡在哪里补办？"));
        assertTrue(listedQuestions(mine.getWindow().getDecorView(), new ArrayList<String>()).contains("社保卡在哪里补办？"));
    }
}
