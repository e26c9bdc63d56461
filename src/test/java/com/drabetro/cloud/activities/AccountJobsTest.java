/*
 * Drives the account screens with Robolectric against a CmsServer that is started once for the
 * whole class: it types into fields, clicks views and idles the main looper, then checks the toast
 * or next screen as well as what the server recorded. The server is static and shared by every
 * test, so each test uses its own mobile number. Any switch a test changes, such as the captcha
 * requirement or a sharesdk system property, is restored in a finally block. Codes the screens
 * need are read back from the server, and every wait goes through StartFlow.idleUntil, bounded by
 * WAIT_MS.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.widget.AgreementDialog;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmsstub.CmsServer;

/**
 * Account jobs driven from their screens against the stand-in server: register with the picture
 * captcha and an SMS code, find a lost password and log in with the new one, and the rules the
 * screens check before asking the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountJobsTest {

    /**
     * The limit passed to every idleUntil wait in this class.
     */
    private static final long WAIT_MS = 5000;
    /**
     * Shared by all tests; accounts registered by one test stay on the server for the rest, hence
     * the distinct mobile numbers.
     */
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        // useForApp points the app at this server, which is why the screens' requests later show
        // up in cms.requests().
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void newDevice() {
        // Each test starts from StartFlow's fresh process state with an empty toast record, so
        // getTextOfLatestToast can only show toasts from this test.
        StartFlow.freshProcess();
        ShadowToast.reset();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so the caller can assert straight
        // after without waiting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean toastShown(String text) {
        // Only the latest toast is compared, so a matching toast that was followed by another one
        // does not count.
        return StartFlow.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT_MS);
    }

    /** The captcha dialog the screen shows: its code is read from the server and typed in. */
    private static void answerCaptcha(String mobile) {
        // The progress dialog shows first; wait for the captcha dialog itself.
        assertTrue("the captcha dialog shows", StartFlow.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.verification_code_et) != null, WAIT_MS));
        // Taken only after the wait has confirmed that the latest dialog holds the code field, so
        // this is not the progress dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The captcha is read from the server's record for this mobile; assertNotNull fails the
        // test if none was issued.
        String captcha = cms.accountModules().captchaFor(mobile);
        assertNotNull(captcha);
        ((EditText) dialog.findViewById(R.id.verification_code_et)).setText(captcha);
    }

    @Test
    public void registerWithTheCaptchaAndTheSmsCodeThenLogIn() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = controller.get();
        type(regist, R.id.regist_phonenum, "13912345678");
        // Tapping get-code brings up the captcha dialog first; the SMS code is only awaited after
        // the captcha has been typed.
        click(regist, R.id.regist_get_verification_code);
        answerCaptcha("13912345678");
        assertTrue("the SMS code is sent", StartFlow.idleUntil(
                () -> cms.accountModules().smsCodeFor("13912345678") != null, WAIT_MS));

        type(regist, R.id.regist_password, "secret123");
        // The SMS code typed here is the one the server recorded for this mobile.
        type(regist, R.id.regist_verification_code, cms.accountModules().smsCodeFor("13912345678"));
        // iv_sel is ticked before submitting; the empty-fields test shows that on the login screen
        // an unticked box brings up an AgreementDialog instead of a request.
        click(regist, R.id.iv_sel);
        click(regist, R.id.regist_bt);
        // The screen finishing is the sign that registration succeeded; both the server and the
        // local account are then checked.
        assertTrue("registered", StartFlow.idleUntil(() -> regist.isFinishing(), WAIT_MS));
        assertNotNull(cms.accounts().byMobile("13912345678"));
        assertEquals("13912345678", AccountUtils.getAccountEntity(regist).getMobile());

        // Clears the local account so the login screen opens signed out.
        AccountUtils.setAccountEntity(regist, null);
        ActivityController<LoginCloudActivity> login = Robolectric.buildActivity(LoginCloudActivity.class).setup();
        LoginCloudActivity screen = login.get();
        type(screen, R.id.logincloud_account, "13912345678");
        type(screen, R.id.logincloud_password, "wrongpass");
        click(screen, R.id.iv_sel);
        click(screen, R.id.logincloud_login);
        // The wrong password must be rejected with the server's own message text, which shows that
        // the request reached the server.
        assertTrue("a wrong password is refused with the server's message", toastShown("账号或密码错误"));
        type(screen, R.id.logincloud_password, "secret123");
        click(screen, R.id.logincloud_login);
        assertTrue("logged in", StartFlow.idleUntil(() -> AccountUtils.isLogin(screen), WAIT_MS));
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        // With the captcha off, get-code sends the SMS without a dialog; the finally block turns
        // it back on for the other tests that share the server.
        cms.accountModules().setCaptchaRequired(false);
        try {
            ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
            RegistActivity regist = controller.get();
            type(regist, R.id.regist_phonenum, "13912340000");
            click(regist, R.id.regist_get_verification_code);
            assertTrue(StartFlow.idleUntil(() -> cms.accountModules().smsCodeFor("13912340000") != null, WAIT_MS));
            type(regist, R.id.regist_password, "secret123");
            // Always types a code that differs from the one sent: if the server sent 000000 it
            // types 111111, otherwise it types 000000.
            type(regist, R.id.regist_verification_code, "000000".equals(cms.accountModules().smsCodeFor("13912340000")) ? "111111" : "000000");
            click(regist, R.id.iv_sel);
            click(regist, R.id.regist_bt);
            assertTrue(toastShown("验证码错误"));
            // The rejected code must leave no account on the server.
            assertNull(cms.accounts().byMobile("13912340000"));
        } finally {
            cms.accountModules().setCaptchaRequired(true);
        }
    }

    @Test
    public void registerRulesAreCheckedBeforeTheServerIsAsked() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = controller.get();
        // Requests counted now mark where this test's requests begin, so the check at the end
        // looks only at requests this test caused.
        int before = cms.requests().size();
        click(regist, R.id.regist_bt);
        assertEquals(regist.getString(R.string.input_phonenum), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_phonenum, "13912341111");
        // A five-character password with a valid eleven-digit number and a code triggers the
        // password-length message.
        type(regist, R.id.regist_password, "12345");
        type(regist, R.id.regist_verification_code, "123456");
        click(regist, R.id.regist_bt);
        assertEquals(regist.getString(R.string.password_gt_six), ShadowToast.getTextOfLatestToast());
        // A seven-digit number with a six-character password triggers the valid-number message
        // instead.
        type(regist, R.id.regist_phonenum, "1391234");
        type(regist, R.id.regist_password, "123456");
        click(regist, R.id.regist_bt);
        assertEquals(regist.getString(R.string.input_valid_phonenum), ShadowToast.getTextOfLatestToast());
        // None of the three taps may have sent a request to a path ending in /member whose modules
        // parameter starts with regist.
        assertFalse(cms.requests().subList(before, cms.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/member") && r.param("modules").startsWith("regist")));
    }

    @Test
    public void aLostPasswordIsResetByPhoneAndOnlyTheNewOneLogsIn() throws Exception {
        // The account is created directly on the server with the old password, so the screens only
        // have to reset it.
        cms.accounts().register("13955556666", "oldpass1");
        ActivityController<FindPasswordActivity> controller = Robolectric.buildActivity(FindPasswordActivity.class).setup();
        FindPasswordActivity find = controller.get();
        type(find, R.id.findpassword_accountnum, "13955556666");
        click(find, R.id.findpassword_nextstep);
        answerCaptcha("13955556666");
        assertTrue(StartFlow.idleUntil(() -> cms.accountModules().smsCodeFor("13955556666") != null, WAIT_MS));
        // peek waits without consuming the intent; getNextStartedActivity then removes it so the
        // class check reads the right one.
        assertTrue(StartFlow.idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null, WAIT_MS));
        Intent byPhone = shadowOf(find).getNextStartedActivity();
        assertEquals(FindByPhonenumActivity.class.getName(), byPhone.getComponent().getClassName());

        // The next screen is built from the started intent, so whatever extras the find screen
        // added carry over.
        FindByPhonenumActivity phone = Robolectric.buildActivity(FindByPhonenumActivity.class, byPhone).setup().get();
        type(phone, R.id.findbyphone_verification_code, cms.accountModules().smsCodeFor("13955556666"));
        click(phone, R.id.findbyphone_nextstep);
        assertTrue(StartFlow.idleUntil(() -> shadowOf(phone).peekNextStartedActivity() != null, WAIT_MS));
        Intent newPw = shadowOf(phone).getNextStartedActivity();

        NewPasswordActivity reset = Robolectric.buildActivity(NewPasswordActivity.class, newPw).setup().get();
        type(reset, R.id.newpassword_password, "newpass1");
        // The two passwords differ, so the screen rejects them with the mismatch message before
        // the matching retry.
        type(reset, R.id.newpassword_password_confirm, "newpass2");
        click(reset, R.id.newpassword_complete);
        assertEquals(reset.getString(R.string.two_password_not_same), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.newpassword_password_confirm, "newpass1");
        click(reset, R.id.newpassword_complete);
        assertTrue(StartFlow.idleUntil(() -> reset.isFinishing(), WAIT_MS));

        // After the reset the new password must be accepted and the old one refused.
        assertTrue(cms.accounts().checkPassword("13955556666", "newpass1"));
        assertFalse(cms.accounts().checkPassword("13955556666", "oldpass1"));
    }

    @Test
    public void theRealNameDetailsAreKeptByTheServer() throws Exception {
        // The member JSON from the server is converted into the local AccountEntity, which puts
        // the screen in the signed-in state.
        JSONObject member = cms.accounts().register("13977778888", "abc12345");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(),
                JSON.parseObject(member.toJSONString(), AccountEntity.class));
        EditVerifiedActivity edit = Robolectric.buildActivity(EditVerifiedActivity.class).setup().get();
        type(edit, R.id.edit_verified_real_name, "张三");
        // A four-character ID number is rejected on the screen before the valid one is tried.
        type(edit, R.id.edit_verified_id_card_number, "4201");
        click(edit, R.id.edit_verified_next_step);
        assertEquals(edit.getString(R.string.input_valid_id_card_number), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_verified_id_card_number, "42010619900101123X");
        click(edit, R.id.edit_verified_next_step);
        assertTrue(StartFlow.idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null, WAIT_MS));
        Intent toPhotos = shadowOf(edit).getNextStartedActivity();
        assertEquals(UploadIDCardPhotoActivity.class.getName(), toPhotos.getComponent().getClassName());
        // The real name and ID number must already be on the server by the time the photo screen
        // is started.
        JSONObject kept = cms.accounts().byMobile("13977778888");
        assertEquals("张三", kept.getString("truename"));
        assertEquals("42010619900101123X", kept.getString("id_card_number"));

        UploadIDCardPhotoActivity photos = (UploadIDCardPhotoActivity) StartFlow.open(toPhotos).get();
        // Tapping next without any photo brings up the prompt to upload the front of the card.
        click(photos, R.id.next_step);
        assertEquals(photos.getString(R.string.upload_id_card_photo_positive), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tickingTheAgreementOnTheLoginOpensItWithItsAgreeButtonCountingDown() {
        StartFlow.keepStartData();
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        click(login, R.id.iv_sel);
        // startedFrom skips any other activities the tick started and returns the one for the
        // agreement screen.
        UserAgreementPrivacyActivity agreement = (UserAgreementPrivacyActivity) StartFlow.open(
                startedFrom(login, UserAgreementPrivacyActivity.class)).get();
        // Idled once more so the opened agreement screen can run its posted start-up work before
        // the label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView agree = agreement.findViewById(R.id.txt_agree);
        // The agree label must begin with its text and an opening bracket that holds the
        // countdown, and it must not be clickable while the countdown runs.
        assertTrue(agree.getText().toString(), agree.getText().toString().startsWith("同意  ("));
        assertFalse(agree.isClickable());
    }

    /** The next screen activity started of the given class, skipping others (the agreement page). */
    private static Intent startedFrom(Activity activity, Class<? extends Activity> type) {
        // A one-element array lets the lambda pass the match out, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName() + " opens", StartFlow.idleUntil(() -> {
            Intent next;
            // Each getNextStartedActivity call removes one intent, so intents of other classes are
            // dropped; when no match has arrived yet the lambda returns false and idleUntil tries
            // again.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, WAIT_MS));
        // Can only be null if the assertion above has already failed.
        return found[0];
    }

    private static AccountEntity signedIn(JSONObject member) {
        // Converts the server's member JSON into an AccountEntity and stores it as the signed-in
        // account, then returns it for later comparisons.
        AccountEntity account = JSON.parseObject(member.toJSONString(), AccountEntity.class);
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        return account;
    }

    private static LoginCloudActivity socialSignIn(Intent intent, int icon) {
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class, intent).setup().get();
        // The social icon must be visible before it is tapped; the assertion message credits the
        // server's start data for showing it.
        assertTrue("the server's start data offers the sign-in", login.findViewById(icon).isShown());
        // The agreement is ticked first so that tapping the icon starts the sign-in and not the
        // agreement dialog.
        click(login, R.id.iv_sel);
        click(login, icon);
        return login;
    }

    @Test
    public void aSocialSignInWithNoMemberRegistersABoundAccountThenSignsInAtOnce() {
        // These properties are set only for this test and cleared in finally, so later tests do
        // not see a signed-in Wechat user.
        System.setProperty("sharesdk.Wechat.userId", "wx-openid-1");
        System.setProperty("sharesdk.Wechat.userName", "微信用户");
        // The captcha is off so the bind screen's get-code sends the SMS straight away; it is
        // turned back on in finally.
        cms.accountModules().setCaptchaRequired(false);
        try {
            StartFlow.keepStartData();
            LoginCloudActivity login = socialSignIn(new Intent(StartFlow.app(), LoginCloudActivity.class), R.id.login_wechat);
            Intent toBind = startedFrom(login, BoundRegistActivity.class);
            // The bind screen receives the platform name through the platName extra.
            assertEquals("Wechat", toBind.getStringExtra("platName"));

            BoundRegistActivity bind = Robolectric.buildActivity(BoundRegistActivity.class, toBind).setup().get();
            type(bind, R.id.boundregist_phonenum, "13911112222");
            click(bind, R.id.boundregist_get_verification_code);
            assertTrue(StartFlow.idleUntil(() -> cms.accountModules().smsCodeFor("13911112222") != null, WAIT_MS));
            type(bind, R.id.boundregist_verification_code, cms.accountModules().smsCodeFor("13911112222"));
            type(bind, R.id.boundregist_password, "secret123");
            click(bind, R.id.boundregist_bt);
            assertTrue("bound and registered", StartFlow.idleUntil(bind::isFinishing, WAIT_MS));
            // The bind screen finishes with RESULT_OK, and the local member id must equal the one
            // the server gave the new account.
            assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
            String memberId = cms.accounts().byMobile("13911112222").getString("memberid");
            assertEquals(memberId, AccountUtils.getMemberId(bind));
            // Passing that result back to the login screen makes the login screen finish too.
            shadowOf(login).receiveResult(toBind, Activity.RESULT_OK, null);
            assertTrue(login.isFinishing());

            // Signed out, the same social account now signs in to the bound member at once.
            AccountUtils.setAccountEntity(login, null);
            // After signing out, the same Wechat user must sign in to the bound member without
            // reaching the bind screen, which shows the server kept the link.
            LoginCloudActivity again = socialSignIn(new Intent(StartFlow.app(), LoginCloudActivity.class), R.id.login_wechat);
            assertTrue(StartFlow.idleUntil(() -> memberId.equals(AccountUtils.getMemberId(again)), WAIT_MS));
            assertTrue(again.isFinishing());
        } finally {
            cms.accountModules().setCaptchaRequired(true);
            System.clearProperty("sharesdk.Wechat.userId");
            System.clearProperty("sharesdk.Wechat.userName");
        }
    }

    @Test
    public void aRememberedAccountLogsInWithOneTapAndASocialSignInIsBoundToIt() throws Exception {
        JSONObject member = cms.accounts().register("13922223333", "secret123");
        AccountEntity remembered = signedIn(member);
        // logged out in the personal centre, the account is offered again when a login is asked for
        SettingActivity centre = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out from the centre keeps the account remembered; the next tap on an entry that
        // needs a login opens QuickLoginActivity.
        tapEntry(centre, R.string.login_out);
        assertTrue(StartFlow.idleUntil(() -> !AccountUtils.isLogin(centre), WAIT_MS));
        Intent quick = tapEntry(centre, R.string.my_comment);
        assertEquals(QuickLoginActivity.class.getName(), quick.getComponent().getClassName());
        // The quick-login intent records which entry asked for the login, in this case
        // LoginType.MYCOMMENT.
        assertEquals(LoginType.MYCOMMENT, quick.getSerializableExtra("LoginType"));
        QuickLoginActivity oneTap = Robolectric.buildActivity(QuickLoginActivity.class, quick).setup().get();
        assertEquals(remembered.getNickname(), ((TextView) oneTap.findViewById(R.id.quicklogin_name)).getText().toString());
        // Tapping the remembered name signs in straight away with no password and finishes the
        // screen.
        click(oneTap, R.id.quicklogin_name);
        assertEquals(member.getString("memberid"), AccountUtils.getMemberId(oneTap));
        assertTrue(oneTap.isFinishing());

        // Another way in from the same screen: a QQ sign-in with no member yet is bound to the remembered account.
        AccountUtils.setAccountEntity(oneTap, null);
        System.setProperty("sharesdk.QQ.userId", "qq-openid-2");
        try {
            StartFlow.keepStartData();
            // Built again from the same quick intent, this time to take the other sign-in route.
            QuickLoginActivity other = Robolectric.buildActivity(QuickLoginActivity.class, quick).setup().get();
            click(other, R.id.quicklogin_other);
            Intent toLogin = startedFrom(other, LoginCloudActivity.class);
            LoginCloudActivity login = socialSignIn(toLogin, R.id.login_qq);
            // A QQ user with no member yet is sent to QuickBoundLoginActivity, where one tap binds
            // the user to the remembered account.
            Intent toBind = startedFrom(login, QuickBoundLoginActivity.class);
            QuickBoundLoginActivity bind = Robolectric.buildActivity(QuickBoundLoginActivity.class, toBind).setup().get();
            click(bind, R.id.quickboundlogin_login);
            assertTrue(StartFlow.idleUntil(bind::isFinishing, WAIT_MS));
            assertEquals(member.getString("memberid"), AccountUtils.getMemberId(bind));

            AccountUtils.setAccountEntity(bind, null);
            // A direct QQ sign-in after signing out must land on the same member id, which shows
            // that the binding is on the server.
            LoginCloudActivity direct = socialSignIn(new Intent(StartFlow.app(), LoginCloudActivity.class), R.id.login_qq);
            assertTrue("the server kept the binding", StartFlow.idleUntil(
                    () -> member.getString("memberid").equals(AccountUtils.getMemberId(direct)), WAIT_MS));
        } finally {
            System.clearProperty("sharesdk.QQ.userId");
        }
    }

    @Test
    public void loginAndBindingRefuseEmptyFieldsThemselvesAndWrongPasswordsWithTheServersMessage() throws Exception {
        cms.accounts().register("13944445555", "secret123");
        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        // Marks where this test's requests begin, so the check below looks only at the taps that
        // follow.
        int before = cms.requests().size();
        click(login, R.id.logincloud_login);
        assertEquals(login.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
        type(login, R.id.logincloud_account, "13944445555");
        click(login, R.id.logincloud_login);
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        type(login, R.id.logincloud_password, "12345");
        click(login, R.id.logincloud_login);
        // The checks run in order: an empty account, then an empty password, then a five-character
        // password, which gets the account-or-password message without any request.
        assertEquals(login.getString(R.string.account_or_password_fail), ShadowToast.getTextOfLatestToast());
        type(login, R.id.logincloud_password, "secret123");
        click(login, R.id.logincloud_login);
        // With valid fields but the agreement unticked, an AgreementDialog is shown instead of
        // sending the login.
        assertTrue("the agreement is asked for first", ShadowDialog.getLatestDialog() instanceof AgreementDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Every refusal above stayed on the device: no request to a path ending in /member was
        // made.
        assertFalse(cms.requests().subList(before, cms.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/member")));

        // Binding a social sign-in to an existing account checks its password on the server.
        System.setProperty("sharesdk.SinaWeibo.userId", "weibo-openid-3");
        try {
            // isHaveCloudAccount set to true opens the bind screen in the mode that binds to an
            // existing account with its password.
            Intent existing = new Intent(StartFlow.app(), BoundRegistActivity.class)
                    .putExtra("platName", "SinaWeibo").putExtra("isHaveCloudAccount", true);
            cn.sharesdk.framework.ShareSDK.getPlatform("SinaWeibo").showUser(null);
            BoundRegistActivity bind = Robolectric.buildActivity(BoundRegistActivity.class, existing).setup().get();
            click(bind, R.id.boundregist_bt);
            assertEquals(bind.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
            type(bind, R.id.boundregist_phonenum, "13944445555");
            type(bind, R.id.boundregist_password, "wrongpass");
            click(bind, R.id.boundregist_bt);
            // The wrong password is refused with the server's message, and the screen stays open
            // for another try.
            assertTrue(toastShown("账号或密码错误"));
            assertFalse(bind.isFinishing());
            type(bind, R.id.boundregist_password, "secret123");
            click(bind, R.id.boundregist_bt);
            assertTrue(StartFlow.idleUntil(bind::isFinishing, WAIT_MS));
        } finally {
            System.clearProperty("sharesdk.SinaWeibo.userId");
        }
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        AccountEntity account = signedIn(cms.accounts().register("13933334444", "secret123"));
        Intent intent = new Intent(StartFlow.app(), BoundMobileActivity.class).putExtra("accountEntity", account);
        BoundMobileActivity bind = Robolectric.buildActivity(BoundMobileActivity.class, intent).setup().get();
        type(bind, R.id.bound_mobile_phonenum, "13933335555");
        click(bind, R.id.bound_mobile_bt);
        // Submitting without a code is refused on the screen before any code has been requested.
        assertEquals(bind.getString(R.string.input_verificationcode), ShadowToast.getTextOfLatestToast());
        click(bind, R.id.bound_mobile_get_code);
        assertTrue(StartFlow.idleUntil(() -> cms.accountModules().smsCodeFor("13933335555") != null, WAIT_MS));
        String sent = cms.accountModules().smsCodeFor("13933335555");
        // Same choice as before: the typed code is always different from the one sent.
        type(bind, R.id.bound_mobile_code, "000000".equals(sent) ? "111111" : "000000");
        click(bind, R.id.bound_mobile_bt);
        assertTrue("a wrong code is refused with the server's message", toastShown("验证码错误"));
        type(bind, R.id.bound_mobile_code, sent);
        click(bind, R.id.bound_mobile_bt);
        assertTrue(StartFlow.idleUntil(bind::isFinishing, WAIT_MS));
        // The new mobile now belongs to the signed-in member on the server, and the local account
        // shows it too.
        assertEquals(account.getMemberid(), cms.accounts().byMobile("13933335555").getString("memberid"));
        assertEquals("13933335555", AccountUtils.getAccountEntity(bind).getMobile());
    }

    /** Taps the personal centre's entry named by the string and gives the screen it starts. */
    private static Intent tapEntry(SettingActivity centre, int entry) {
        // tapRow finds the list row whose text matches the string, and the intent that row started
        // is returned.
        StartFlow.tapRow(centre.findViewById(R.id.personal_listview), centre.getString(entry));
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void theNicknameAddressAndPasswordAreEditedFromThePersonalCentre() throws Exception {
        signedIn(cms.accounts().register("13966667777", "secret123"));
        SettingActivity centre = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent toNick = tapEntry(centre, R.string.edit_nickname);
        EditNickNameActivity nick = Robolectric.buildActivity(EditNickNameActivity.class, toNick).setup().get();
        type(nick, R.id.editnickname_nickname, "一二三四五六七八九");
        click(nick, R.id.editnickname_edit);
        // A nine-character nickname is refused with the nickname-length message.
        assertEquals(nick.getString(R.string.nickname_gt_sixteen_char), ShadowToast.getTextOfLatestToast());
        type(nick, R.id.editnickname_nickname, "新的昵称");
        click(nick, R.id.editnickname_edit);
        assertTrue(StartFlow.idleUntil(nick::isFinishing, WAIT_MS));
        assertEquals("新的昵称", cms.accounts().byMobile("13966667777").getString("nickname"));
        // Handing the editor's result intent back is what updates the centre's name label and the
        // stored nickname.
        shadowOf(centre).receiveResult(toNick, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("新的昵称", ((TextView) centre.findViewById(R.id.personal_name)).getText().toString());
        assertEquals("新的昵称", AccountUtils.getNickName(centre));

        Intent toAddress = tapEntry(centre, R.string.edit_address);
        EditAddressActivity address = Robolectric.buildActivity(EditAddressActivity.class, toAddress).setup().get();
        type(address, R.id.editaddress_address, "武汉市洪山区");
        click(address, R.id.editaddress_edit);
        assertTrue(StartFlow.idleUntil(address::isFinishing, WAIT_MS));
        assertEquals("武汉市洪山区", cms.accounts().byMobile("13966667777").getString("address"));
        shadowOf(centre).receiveResult(toAddress, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        // Reopening each editor from the centre shows that it is prefilled with the saved value.
        EditAddressActivity again = Robolectric.buildActivity(EditAddressActivity.class,
                tapEntry(centre, R.string.edit_address)).setup().get();
        assertEquals("武汉市洪山区", ((EditText) again.findViewById(R.id.editaddress_address)).getText().toString());
        EditNickNameActivity nickAgain = Robolectric.buildActivity(EditNickNameActivity.class,
                tapEntry(centre, R.string.edit_nickname)).setup().get();
        assertEquals("新的昵称", ((EditText) nickAgain.findViewById(R.id.editnickname_nickname)).getText().toString());

        EditPasswordActivity password = Robolectric.buildActivity(EditPasswordActivity.class,
                tapEntry(centre, R.string.edit_password)).setup().get();
        type(password, R.id.editpassword_old, "wrongpass");
        type(password, R.id.editpassword_new, "secret456");
        click(password, R.id.editpassword_complete);
        // The wrong old password is refused with the server's message, and the screen stays open.
        assertTrue("a wrong old password is refused with the server's message", toastShown("原密码错误"));
        assertFalse(password.isFinishing());
        type(password, R.id.editpassword_old, "secret123");
        click(password, R.id.editpassword_complete);
        assertTrue(StartFlow.idleUntil(password::isFinishing, WAIT_MS));
        assertTrue(cms.accounts().checkPassword("13966667777", "secret456"));
    }

    @Test
    public void aCancelledAccountIsGoneAndCanNoLongerLogIn() throws Exception {
        signedIn(cms.accounts().register("13988889999", "secret123"));
        Intent intent = new Intent(StartFlow.app(), ConfirmCancellationActivity.class).putExtra("title", 1);
        ConfirmCancellationActivity cancel = Robolectric.buildActivity(ConfirmCancellationActivity.class, intent).setup().get();
        click(cancel, R.id.txt_confirm);
        // Tapping confirm shows an AgreementDialog; its confirm button sends the cancellation.
        AgreementDialog confirm = (AgreementDialog) ShadowDialog.getLatestDialog();
        confirm.getConfirmButton().performClick();
        // A different dialog showing means the server has replied; its single button closes the
        // screen.
        assertTrue("the server says it is done", StartFlow.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().isShowing(), WAIT_MS));
        ((AgreementDialog) ShadowDialog.getLatestDialog()).getSingleButton().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cancel.isFinishing());
        // The account is removed from the server and the app is left signed out.
        assertNull(cms.accounts().byMobile("13988889999"));
        assertFalse(AccountUtils.isLogin(cancel));

        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        type(login, R.id.logincloud_account, "13988889999");
        type(login, R.id.logincloud_password, "secret123");
        click(login, R.id.iv_sel);
        click(login, R.id.logincloud_login);
        // Logging in with the old details now gets the server's wrong-password message.
        assertTrue(toastShown("账号或密码错误"));
        assertFalse(AccountUtils.isLogin(login));
    }
}
