/*
 * Tests InviteActivity against a CMS server shared by the class. The tests cover entering another
 * member's code once, the refusals for an unknown, empty or repeated code, and the my-code tab
 * that shows and shares one's own code. Each test registers fresh members through register, stores
 * one locally with signIn, and opens the screen with openInvite. A code is always built as INV
 * followed by a memberid, so a test can make any member's code. Outcomes are checked in three
 * ways: on screen, through the latest dialog via alertShows, and on the server through
 * PointsModules and the recorded requests.
 */
package com.drabetro.cloud.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.StartFlow;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.PointsModules;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Entering someone's invite code once, and sharing one's own code, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * One server for all tests: started in startServer and stopped in stopServer, so members and
     * points from earlier tests remain on it.
     */
    private static CmsServer cms;
    /**
     * Post-increment: the first registration uses 0, padded to four digits after the seven-digit
     * prefix, and each later call is one higher.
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

    /** The main-thread scheduler keeps the looper it was first asked on: point it at this test's. */
    @Before
    public void newProcess() {
        StartFlow.freshProcess();
    }

    private static void waitFor(BooleanSupplier condition) {
        // All idling is left to StartFlow.idleUntil with 5000 as the limit. No extra looper
        // stepping is added here.
        StartFlow.idleUntil(condition, 5000);
    }

    /**
     * Registers a new member with the next number and a fixed password. It returns the server's
     * answer, which the tests read for memberid and nickname.
     */
    private static JSONObject register() throws CmsServer.CmsError {
        return cms.accounts().register("1390000" + String.format("%04d", nextMobile++), "secret1");
    }

    private static void signIn(JSONObject account) {
        // Turns the server's member JSON into an AccountEntity by serialising it and parsing it
        // again. Fields whose names match the entity are copied; this is set as the local account
        // only.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account.toJSONString(), AccountEntity.class));
    }

    private static boolean alertShows(String message) {
        // Only the latest recorded dialog is checked, so an older dialog that is still open cannot
        // satisfy the check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only when that dialog exists, is showing, and has the exact message text somewhere
        // in its window.
        return dialog != null && dialog.isShowing() && StartFlow.findText(dialog.getWindow().getDecorView(), message) != null;
    }

    private static InviteActivity openInvite() {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // One idle lets work posted during setup run before the caller looks at the screen.
        // Results from the server still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void enteringAnotherMembersCodeOnceRewardsTheInviter() throws Exception {
        JSONObject inviter = register();
        JSONObject member = register();
        signIn(member);
        PointsModules points = PointsModules.of(cms);
        // The inviter's points are read before the code is used, so the final check is relative to
        // any earlier awards.
        int before = points.points(inviter.getString("memberid"));

        final InviteActivity activity = openInvite();
        final View input = activity.findViewById(R.id.invite_input_layout);
        // The input form must become visible, which shows that this member has no inviter yet.
        waitFor(() -> input.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, input.getVisibility());

        // a code nobody has is refused with the server's words
        ((EditText) activity.findViewById(R.id.et_invite)).setText("INV99999");
        activity.findViewById(R.id.invite_submit).performClick();
        waitFor(() -> alertShows("邀请码不存在"));
        assertEquals(true, alertShows("邀请码不存在"));
        // After a refused code, the server must hold no inviter for the member.
        assertNull(points.inviterOf(member.getString("memberid")));
        // The alert is dismissed so that it no longer counts as the latest showing dialog for the
        // next submit.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.et_invite)).setText("INV" + inviter.getString("memberid"));
        activity.findViewById(R.id.invite_submit).performClick();
        final View invited = activity.findViewById(R.id.invited_layout);
        waitFor(() -> invited.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, invited.getVisibility());
        assertEquals("已接受邀请，邀请人：" + inviter.getString("nickname"),
                ((TextView) activity.findViewById(R.id.invited_message)).getText().toString());
        assertEquals(inviter.getString("memberid"), points.inviterOf(member.getString("memberid")));
        // One accepted code adds exactly INVITE_POINTS to the inviter's points.
        assertEquals(before + PointsModules.INVITE_POINTS, points.points(inviter.getString("memberid")));

        // coming back, the screen shows who invited the member instead of the form
        InviteActivity again = openInvite();
        final View invitedAgain = again.findViewById(R.id.invited_layout);
        waitFor(() -> invitedAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, invitedAgain.getVisibility());
        // The reopened screen must have asked the server on the app/invited path.
        assertNotNull(cms.lastRequest("app/invited"));
    }

    @Test
    public void myCodeTabShowsTheCodeAndInvitingAFriendSharesItsLink() throws Exception {
        JSONObject member = register();
        signIn(member);
        InviteActivity activity = openInvite();
        // All three tab labels must be visible before any tab is chosen.
        assertTrue(StartFlow.visibleTexts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(
                activity.getString(R.string.invite_input), activity.getString(R.string.invite_my_code), activity.getString(R.string.invite_record))));
        activity.findViewById(R.id.my_invite_layout).performClick();
        String code = "INV" + member.getString("memberid");
        // The wait tolerates the code view being absent at first. contentEquals compares the
        // expected code with the CharSequence text without converting it.
        waitFor(() -> activity.findViewById(R.id.invite_code) != null
                && code.contentEquals(((TextView) activity.findViewById(R.id.invite_code)).getText()));
        TextView inviteFriend = activity.findViewById(R.id.invite_frind);
        assertEquals(activity.getString(R.string.invite_friend), inviteFriend.getText().toString());

        // Shared records are counted first, so the checks below read only this test's entry. Each
        // entry holds the platform name at index 0 and the ShareParams at index 1.
        int before = ShareSDK.getSharedRecords().size();
        inviteFriend.performClick();
        // The share sheet is a PopupWindow, found as the application's latest one.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the share sheet opens", sheet != null && sheet.isShowing());
        // its first platform is WeChat
        GridView platforms = sheet.getContentView().findViewById(R.id.gv_detail_share);
        // The first cell is built from the adapter and its icon is clicked. It is not taken from
        // the grid's children, so the grid does not need to have been laid out.
        platforms.getAdapter().getView(0, null, platforms).findViewById(R.id.adp_gvshareiv).performClick();
        List<Object[]> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        assertEquals(Wechat.NAME, shared.get(before)[0]);
        // The shared link is the server root plus invite?code= followed by the member's own code.
        assertEquals(cms.rootUrl() + "invite?code=" + code, ((Platform.ShareParams) shared.get(before)[1]).getUrl());
    }

    @Test
    public void anEmptyCodeIsRefusedOnTheDevice() throws Exception {
        signIn(register());
        final InviteActivity activity = openInvite();
        final View input = activity.findViewById(R.id.invite_input_layout);
        waitFor(() -> input.getVisibility() == View.VISIBLE);
        // The request count before the submit. An equal count afterwards proves the empty code
        // never reached the server.
        int requests = cms.requests().size();
        activity.findViewById(R.id.invite_submit).performClick();
        String message = activity.getString(R.string.invite_cannot_null);
        // The alert is checked straight after the click with no waiting, so the refusal must
        // happen on the device.
        assertEquals(true, alertShows(message));
        // Idling gives any posted request a chance to go out before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, cms.requests().size());
    }

    @Test
    public void aSecondCodeIsRefusedByTheServer() throws Exception {
        JSONObject first = register();
        JSONObject second = register();
        JSONObject member = register();
        signIn(member);
        InviteActivity activity = openInvite();
        final View input = activity.findViewById(R.id.invite_input_layout);
        waitFor(() -> input.getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.et_invite)).setText("INV" + first.getString("memberid"));
        activity.findViewById(R.id.invite_submit).performClick();
        final PointsModules points = PointsModules.of(cms);
        // Waits until the server has recorded the first inviter before trying a second code.
        waitFor(() -> points.inviterOf(member.getString("memberid")) != null);

        // a second code sent for the same member is refused, and the first inviter stays
        ((EditText) activity.findViewById(R.id.et_invite)).setText("INV" + second.getString("memberid"));
        activity.findViewById(R.id.invite_submit).performClick();
        waitFor(() -> alertShows("您已经填写过邀请码"));
        assertEquals(true, alertShows("您已经填写过邀请码"));
        // The refused second code leaves the first inviter in place.
        assertEquals(first.getString("memberid"), points.inviterOf(member.getString("memberid")));
    }
}
