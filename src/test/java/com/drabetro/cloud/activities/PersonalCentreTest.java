/*
 * Drives the personal-centre screens under Robolectric against a CmsServer that is started once
 * for the class and shared by every test, while StartFlow.freshProcess resets the app before each
 * one. Activities are built directly, never launched by the screens themselves. Each test reads
 * the intent the current screen asked to start from its shadow, asserts its target, and passes
 * that intent to the next activity it builds, so navigation is followed step by step. Asynchronous
 * work is drained by idling the main looper, or by polling StartFlow.idleUntil for at most
 * WAIT_MS.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cmsstub.CmsServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal centre signed in and out, choosing the personal page's services, opening a service
 * and the text size setting, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonalCentreTest {

    /**
     * Upper bound in milliseconds for every idleUntil poll; the polls sit inside assertTrue, so a
     * condition not reached in time fails the test.
     */
    private static final long WAIT_MS = 5000;
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; useForApp sends the app's requests to it, and
        // rootUrl later builds the expected link from the same server.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void newDevice() {
        StartFlow.freshProcess();
    }

    /**
     * Idling the main looper after the click lets posted work, such as starting an activity or
     * refreshing text, run before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Service entities are compared by name and any other item by String.valueOf, so list entries
     * and grid services both become plain string lists; an empty adapter gives an empty list.
     */
    private static List<String> texts(ListAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            texts.add(item instanceof PersonalServiceItemEntity ? ((PersonalServiceItemEntity) item).getName() : String.valueOf(item));
        }
        return texts;
    }

    /**
     * A fresh row view from the adapter is passed to performItemClick, and the position is also
     * used as the row id; idling afterwards runs whatever the item listener posts.
     */
    private static void tap(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent off the shadow, so a later call only sees newer starts; the
     * null check comes first, so a missing start fails with the message instead of throwing.
     */
    private static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(type.getSimpleName() + " opens: " + next,
                next != null && type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void thePersonalCentreShowsTheMemberOrTheLoginEntry() throws Exception {
        // The controller is kept so the centre can later be paused, stopped and restarted around
        // the login, as if the login screen had covered it.
        ActivityController<SettingActivity> centre = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity me = centre.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(me.getString(R.string.please_login),
                ((TextView) me.findViewById(R.id.personal_name)).getText().toString());
        ListView entries = (ListView) me.findViewById(R.id.personal_listview);
        assertFalse(texts(entries.getAdapter()).contains(me.getString(R.string.confirm_cancellation)));
        click(me, R.id.personal_header_layout);
        Intent loginIntent = started(me, LoginCloudActivity.class);

        // Logging in on the login screen it opens, then coming back to it.
        StartFlow.keepStartData();
        // The account exists on the server before the login screen submits the same phone number
        // and password.
        JSONObject member = cms.accounts().register("13912120000", "secret123");
        // Stopping the centre here makes the later restart and resume the point where it must pick
        // up the new member.
        centre.pause().stop();
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.logincloud_account)).setText("13912120000");
        ((EditText) login.findViewById(R.id.logincloud_password)).setText("secret123");
        // Ticking iv_sel also opens the agreement screen; started consumes that intent so it is
        // not mistaken for a later start.
        click(login, R.id.iv_sel);
        started(login, UserAgreementPrivacyActivity.class);
        click(login, R.id.logincloud_login);
        // Logging in waits on the server, so the test polls AccountUtils.isLogin instead of
        // checking once.
        assertTrue("logged in", StartFlow.idleUntil(() -> AccountUtils.isLogin(login), WAIT_MS));
        centre.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) me.findViewById(R.id.personal_name)).getText().toString();
        // The header shows the nickname when it is present and non-empty, otherwise the memberid;
        // a member with an empty nickname and memberid "m1" would show "m1".
        assertEquals(member.getString("nickname") == null || member.getString("nickname").isEmpty()
                ? member.getString("memberid") : member.getString("nickname"), shown);
        click(me, R.id.personal_header_layout);
        assertNull("a member's header opens no login", shadowOf(me).getNextStartedActivity());
        ListView memberEntries = (ListView) me.findViewById(R.id.personal_listview);
        // indexOf gives -1 when the entry is missing, which the next assertion catches before
        // anything is tapped.
        int cancel = texts(memberEntries.getAdapter()).indexOf(me.getString(R.string.confirm_cancellation));
        assertTrue("a member may cancel the account", cancel >= 0);
        tap(memberEntries, cancel);
        Intent notice = started(me, UserAgreementPrivacyActivity.class);
        // getIntExtra falls back to 0, so a notice started without a title extra fails here.
        assertEquals("the cancellation notice comes first", 3, notice.getIntExtra("title", 0));
        UserAgreementPrivacyActivity read = Robolectric.buildActivity(UserAgreementPrivacyActivity.class, notice).setup().get();
        click(read, R.id.txt_agree);
        assertEquals(1, started(read, ConfirmCancellationActivity.class).getIntExtra("title", 0));
    }

    @Test
    public void loggingOutTellsTheServerAndShowsTheLoginEntryAgain() throws Exception {
        JSONObject member = cms.accounts().register("13912121111", "secret123");
        // Signs in without the login screen: the server's member JSON goes through its string form
        // and is parsed into an AccountEntity, which is stored for the app.
        AccountUtils.setAccountEntity(StartFlow.app(), JSON.parseObject(member.toJSONString(), AccountEntity.class));
        SettingActivity centre = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = (ListView) centre.findViewById(R.id.personal_listview);
        // The logout entry is found by its text, because the list's positions depend on whether a
        // member is signed in.
        tap(entries, texts(entries.getAdapter()).indexOf(centre.getString(R.string.login_out)));
        TextView name = (TextView) centre.findViewById(R.id.personal_name);
        // Logging out is asynchronous; the header is polled until it shows the please-login text
        // again.
        assertTrue(StartFlow.idleUntil(() -> centre.getString(R.string.please_login).equals(name.getText().toString()), WAIT_MS));
        assertFalse(AccountUtils.isLogin(centre));
        // The server's request log can hold requests from every test, so the match also requires
        // this member's memberid, along with the /member path and a modules value starting with
        // loginout.
        assertTrue(cms.requests().stream().anyMatch(r -> r.path.endsWith("/member")
                && r.param("modules").startsWith("loginout") && member.getString("memberid").equals(r.param("memberid"))));
        assertFalse(texts(entries.getAdapter()).contains(centre.getString(R.string.login_out)));
    }

    /** The personal page's data, as the personal page asks for it. */
    static PersonalEntity personalPage() {
        // A one-element array lets the anonymous subscriber hand back the entity; onFailure keeps
        // nothing, so a failed request only shows as the poll at 170 timing out.
        PersonalEntity[] got = new PersonalEntity[1];
        CTMediaCloudRequest.getInstance().requestPersonalData("33", LocationUtils.getInstance().getAreas(),
                AccountUtils.getMemberId(StartFlow.app()), PersonalEntity.class, new CmsSubscriber<PersonalEntity>(StartFlow.app()) {
                    @Override
                    public void onSuccess(PersonalEntity entity) {
                        got[0] = entity;
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
        assertTrue(StartFlow.idleUntil(() -> got[0] != null, WAIT_MS));
        return got[0];
    }

    @Test
    public void aChosenServiceIsKeptAndShownAgain() {
        // The personal page data travels to the more-services page as its "entity" extra.
        Intent intent = new Intent(StartFlow.app(), PersonalMoreActivity.class).putExtra("entity", personalPage());
        PersonalMoreActivity more = Robolectric.buildActivity(PersonalMoreActivity.class, intent).setup().get();
        ListView groups = (ListView) more.findViewById(R.id.personal_more_listview);
        // The page lists its groups once the data has been applied, so the test waits until two
        // groups are listed.
        assertTrue("all services are listed", StartFlow.idleUntil(() -> groups.getAdapter() != null
                && groups.getAdapter().getCount() == 2, WAIT_MS));
        click(more, R.id.title_right);
        SubscrberServiceActivity choose = Robolectric.buildActivity(SubscrberServiceActivity.class,
                started(more, SubscrberServiceActivity.class)).setup().get();
        GridView shown = (GridView) choose.findViewById(R.id.indi_seclect);
        GridView hidden = (GridView) choose.findViewById(R.id.gv_add);
        // The shown grid starts with the three recommended services and the hidden grid with the
        // other three, each in its listed order.
        assertEquals("the recommended services show", List.of("政务号", "办事指南", "领导之窗"), texts(shown.getAdapter()));
        assertEquals(List.of("天气", "社保查询", "公积金"), texts(hidden.getAdapter()));
        // Tapping position 1 of the hidden grid appends that service to the end of the shown grid;
        // the later checks show it also leaves the hidden grid.
        tap(hidden, 1);
        assertEquals(List.of("政务号", "办事指南", "领导之窗", "社保查询"), texts(shown.getAdapter()));
        // title_right on the chooser keeps the choice and closes the chooser.
        click(choose, R.id.title_right);
        assertTrue(choose.isFinishing());

        // Opened again from the more-services page, the choice shows.
        click(more, R.id.title_right);
        // A second chooser opened from the same page reads the kept choice: four shown, and the
        // two left hidden keep their order.
        SubscrberServiceActivity again = Robolectric.buildActivity(SubscrberServiceActivity.class,
                started(more, SubscrberServiceActivity.class)).setup().get();
        assertEquals(List.of("政务号", "办事指南", "领导之窗", "社保查询"),
                texts(((GridView) again.findViewById(R.id.indi_seclect)).getAdapter()));
        assertEquals(List.of("天气", "公积金"), texts(((GridView) again.findViewById(R.id.gv_add)).getAdapter()));
    }

    @Test
    public void aServiceOpensItsModuleOrItsPage() {
        Intent intent = new Intent(StartFlow.app(), PersonalMoreActivity.class).putExtra("entity", personalPage());
        PersonalMoreActivity more = Robolectric.buildActivity(PersonalMoreActivity.class, intent).setup().get();
        ListView groups = (ListView) more.findViewById(R.id.personal_more_listview);
        assertTrue(StartFlow.idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2, WAIT_MS));
        // Each group row holds its own grid, so row 0 is built from the adapter and its grid taken
        // from inside it; taps then go through that grid's adapter.
        GridView services = (GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.personal_more_gridview);
        // The service at position 1 opens LinkActivity with a detail link under the server's root
        // and the service's name as its title.
        tap(services, 1);
        Intent page = started(more, LinkActivity.class);
        assertEquals(cms.rootUrl() + "m-api/v2/detail/1900.html", page.getStringExtra("url"));
        assertEquals("办事指南", page.getStringExtra("title"));

        // The service at position 0 opens NewServiceActivity with local set and from "308", and
        // the built screen hosts PlatformAccountFragment in newservicecontent.
        tap(services, 0);
        Intent module = started(more, NewServiceActivity.class);
        assertTrue(module.getBooleanExtra("local", false));
        assertEquals("308", module.getStringExtra("from"));
        NewServiceActivity opened = Robolectric.buildActivity(NewServiceActivity.class, module).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the built-in module shows", opened.getSupportFragmentManager().findFragmentById(R.id.newservicecontent)
                instanceof app.platform.PlatformAccountFragment);
    }

    @Test
    public void theChosenTextSizeIsKeptAndShownAgain() {
        TextSizeActivity size = Robolectric.buildActivity(TextSizeActivity.class).setup().get();
        // Each size row has its own marker, and only the chosen size's marker is shown.
        assertTrue("the middle size by default", size.findViewById(R.id.textsize_middle).isShown());
        click(size, R.id.textsize_biger_layout);
        assertTrue(size.findViewById(R.id.textsize_biger).isShown());
        assertFalse(size.findViewById(R.id.textsize_middle).isShown());
        // A new TextSizeActivity shows the larger size again, because the choice is kept under
        // FIVE_TEXT_SIZE as 3; the 1 passed in is only the fallback for a missing key.
        TextSizeActivity again = Robolectric.buildActivity(TextSizeActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.textsize_biger).isShown());
        assertEquals(3, XmlUtils.getInstance(again).getKeyIntValue("FIVE_TEXT_SIZE", 1));
    }
}
