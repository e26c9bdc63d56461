/*
 * Tests a media account's page and following it. The page is opened with only a property id; the
 * test waits for its header name and first page of news, taps follow and checks the member's
 * follows on the server. It then opens the personal centre's follows row and reads the followed
 * accounts' news. Without a signed-in account the follow tap must start a login screen and send
 * nothing. The header and news adapter are private fields read by reflection, so renaming them
 * breaks these tests.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.PropertyModules;

/** A media account's page and following it, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFollowTest {

    private static CmsServer cms;
    /**
     * Mobile suffix for registration, using a different prefix from the other tests' members; e.g.
     * 0 gives "13600000000".
     */
    private static int nextMobile = 0;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(condition, 5000);
    }

    /**
     * Registers a new member, stores it as the app's account and returns its member id.
     */
    private static String signIn() throws CmsServer.CmsError {
        JSONObject account = cms.accounts().register("1360000" + String.format("%04d", nextMobile++), "secret1");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account.toJSONString(), AccountEntity.class));
        return account.getString("memberid");
    }

    /** The news list's adapter of the screen. */
    private static MyPropertyAdapter adapterOf(Object screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the "adapter" field must be
        // declared there and not in a superclass.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("adapter");
        field.setAccessible(true);
        return (MyPropertyAdapter) field.get(screen);
    }

    /** The account's header, which the list shows above its news. */
    private static View header(DetailPropertyActivity page) throws Exception {
        // The header view lives in a private field of the page, read the same way.
        java.lang.reflect.Field field = DetailPropertyActivity.class.getDeclaredField("propertyHeader");
        field.setAccessible(true);
        return (View) field.get(page);
    }

    private static DetailPropertyActivity openAccount(String id) {
        // Only the id is set; the name and news come from the server once the page loads.
        PropertyEntity property = new PropertyEntity();
        property.propertyid = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPropertyActivity.class);
        intent.putExtra("property", property);
        return Robolectric.buildActivity(DetailPropertyActivity.class, intent).setup().get();
    }

    @Test
    public void followingAnAccountIsKeptAndItsNewsAreListedAsMine() throws Exception {
        String member = signIn();
        DetailPropertyActivity page = openAccount("11");
        final View header = header(page);
        final TextView name = header.findViewById(R.id.category_name);
        final MyPropertyAdapter news = adapterOf(page);
        // Waits for both the header's name and the news, which load separately.
        waitFor(() -> "湖北发布".contentEquals(name.getText()) && news.getCount() > 0);
        assertEquals("湖北发布", name.getText().toString());
        // the first page holds 20 of the account's 25 news
        assertEquals(20, news.getCount());
        assertEquals("湖北发布：第1条消息", news.getItems().get(0).getTitle());

        // The follow control sits in the header, and following is checked on the server rather
        // than on screen.
        header.findViewById(R.id.category_subscribe).performClick();
        final PropertyModules property = PropertyModules.of(cms);
        waitFor(() -> property.follows(member).contains("11"));
        assertTrue(property.follows(member).contains("11"));

        // the personal centre's "my follows" lists the followed accounts' news
        SettingActivity centre = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StartFlow.tapRow(centre.findViewById(R.id.personal_listview), centre.getString(R.string.my_attention));
        Intent opened = shadowOf(centre).getNextStartedActivity();
        MyDetailPropertyActivity mine = Robolectric.buildActivity(MyDetailPropertyActivity.class, opened).setup().get();
        final MyPropertyAdapter myNews = adapterOf(mine);
        waitFor(() -> myNews.getCount() > 0);
        // The follows list also shows a first page of 20 news, sourced from "湖北发布".
        assertEquals(20, myNews.getCount());
        assertEquals("湖北发布", myNews.getItems().get(0).getSource());

        // a second tap unfollows
        shadowOf(Looper.getMainLooper()).idle();
        // The same control toggles, so this tap removes the follow.
        header.findViewById(R.id.category_subscribe).performClick();
        waitFor(() -> !property.follows(member).contains("11"));
        assertFalse(property.follows(member).contains("11"));
    }

    @Test
    public void withoutSigningInTheFollowTapAsksForTheLoginInstead() throws Exception {
        // Clears the stored account so the page runs signed out.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        DetailPropertyActivity page = openAccount("12");
        final View header = header(page);
        final TextView name = header.findViewById(R.id.category_name);
        waitFor(() -> "武汉交通".contentEquals(name.getText()));
        // Requests so far, to prove the tap sends nothing.
        int before = cms.requests().size();
        header.findViewById(R.id.category_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        // Only the class name containing "Login" is checked, not one exact screen.
        assertTrue(next != null && next.getComponent().getClassName().contains("Login"));
        assertEquals(before, cms.requests().size());
    }
}
