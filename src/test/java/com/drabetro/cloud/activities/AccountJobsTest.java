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

    private static final long WAIT_MS = 5000;
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void newDevice() {
        StartFlow.freshProcess();
        ShadowToast.reset();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean toastShown(String text) {
        return StartFlow.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT_MS);
    }

    /** The captcha dialog the screen shows: its code is read from the server and typed in. */
    private static void answerCaptcha(String mobile) {
        // The progress dialog shows first; wait for the captcha dialog itself.
        assertTrue("the captcha dialog shows", StartFlow.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.verification_code_et) != null, WAIT_MS));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String captcha = cms.accountModules().captchaFor(mobile);
        assertNotNull(captcha);
        ((EditText) dialog.findViewById(R.id.verification_code_et)).setText(captcha);
    }

    @Test
    public void registerWithTheCaptchaAndTheSmsCodeThenLogIn() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = controller.get();
        type(regist, R.id.regist_phonenum, "13912345678");
        click(regist, R.id.regist_get_verification_code);
        answerCaptcha("13912345678");
        assertTrue("the SMS code is sent", StartFlow.idleUntil(
                () -> cms.accountModules().smsCodeFor("13912345678") != null, WAIT_MS));

        type(regist, R.id.regist_password, "secret123");
        type(regist, R.id.regist_verification_code, cms.accountModules().smsCodeFor("13912345678"));
        click(regist, R.id.iv_sel);
        click(regist, R.id.regist_bt);
        assertTrue("registered", StartFlow.idleUntil(() -> regist.isFinishing(), WAIT_MS));
        assertNotNull(cms.accounts().byMobile("13912345678"));
        assertEquals("13912345678", AccountUtils.getAccountEntity(regist).getMobile());

        AccountUtils.setAccountEntity(regist, null);
        ActivityController<LoginCloudActivity> login = Robolectric.buildActivity(LoginCloudActivity.class).setup();
        LoginCloudActivity screen = login.get();
        type(screen, R.id.logincloud_account, "13912345678");
        type(screen, R.id.logincloud_password, "wrongpass");
        click(screen, R.id.iv_sel);
        click(screen, R.id.logincloud_login);
        assertTrue("a wrong password is refused with the server's message", toastShown("账号或密码错误"));
        type(screen, R.id.logincloud_password, "secret123");
        click(screen, R.id.logincloud_login);
        assertTrue("logged in", StartFlow.idleUntil(() -> AccountUtils.isLogin(screen), WAIT_MS));
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        cms.accountModules().setCaptchaRequired(false);
        try {
            ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
            RegistActivity regist = controller.get();
            type(regist, R.id.regist_phonenum, "13912340000");
            click(regist, R.id.regist_get_verification_code);
            assertTrue(StartFlow.idleUntil(() -> cms.accountModules().smsCodeFor("13912340000") != null, WAIT_MS));
            type(regist, R.id.regist_password, "secret123");
            type(regist, R.id.regist_verification_code, "000000".equals(cms.accountModules().smsCodeFor("13912340000")) ? "111111" : "000000");
            click(regist, R.id.iv_sel);
            click(regist, R.id.regist_bt);
            assertTrue(toastShown("验证码错误"));
            assertNull(cms.accounts().byMobile("13912340000"));
        } finally {
            cms.accountModules().setCaptchaRequired(true);
        }
    }

    @Test
    public void registerRulesAreCheckedBeforeTheServerIsAsked() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = controller.get();
        int before = cms.requests().size();
        click(regist, R.id.regist_bt);
        assertEquals(regist.getString(R.string.input_phonenum), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_phonenum, "13912341111");
        type(regist, R.id.regist_password, "12345");
        type(regist, R.id.regist_verification_code, "123456");
        click(regist, R.id.regist_bt);
        assertEquals(regist.getString(R.string.password_gt_six), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_phonenum, "1391234");
        type(regist, R.id.regist_password, "123456");
        click(regist, R.id.regist_bt);
        assertEquals(regist.getString(R.string.input_valid_phonenum), ShadowToast.getTextOfLatestToast());
        assertFalse(cms.requests().subList(before, cms.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/member") && r.param("modules").startsWith("regist")));
    }

    @Test
    public void aLostPasswordIsResetByPhoneAndOnlyTheNewOneLogsIn() throws Exception {
        cms.accounts().register("13955556666", "oldpass1");
        ActivityController<FindPasswordActivity> controller = Robolectric.buildActivity(FindPasswordActivity.class).setup();
        FindPasswordActivity find = controller.get();
        type(find, R.id.findpassword_accountnum, "13955556666");
        click(find, R.id.findpassword_nextstep);
        answerCaptcha("13955556666");
        assertTrue(StartFlow.idleUntil(() -> cms.accountModules().smsCodeFor("13955556666") != null, WAIT_MS));
        assertTrue(StartFlow.idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null, WAIT_MS));
        Intent byPhone = shadowOf(find).getNextStartedActivity();
        assertEquals(FindByPhonenumActivity.class.getName(), byPhone.getComponent().getClassName());

        FindByPhonenumActivity phone = Robolectric.buildActivity(FindByPhonenumActivity.class, byPhone).setup().get();
        type(phone, R.id.findbyphone_verification_code, cms.accountModules().smsCodeFor("13955556666"));
        click(phone, R.id.findbyphone_nextstep);
        assertTrue(StartFlow.idleUntil(() -> shadowOf(phone).peekNextStartedActivity() != null, WAIT_MS));
        Intent newPw = shadowOf(phone).getNextStartedActivity();

        NewPasswordActivity reset = Robolectric.buildActivity(NewPasswordActivity.class, newPw).setup().get();
        type(reset, R.id.newpassword_password, "newpass1");
        type(reset, R.id.newpassword_password_confirm, "newpass2");
        click(reset, R.id.newpassword_complete);
        assertEquals(reset.getString(R.string.two_password_not_same), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.newpassword_password_confirm, "newpass1");
        click(reset, R.id.newpassword_complete);
        assertTrue(StartFlow.idleUntil(() -> reset.isFinishing(), WAIT_MS));

        assertTrue(cms.accounts().checkPassword("13955556666", "newpass1"));
        assertFalse(cms.accounts().checkPassword("13955556666", "oldpass1"));
    }

    @Test
    public void theRealNameDetailsAreKeptByTheServer() throws Exception {
        JSONObject member = cms.accounts().register("13977778888", "abc12345");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(),
                JSON.parseObject(member.toJSONString(), AccountEntity.class));
        EditVerifiedActivity edit = Robolectric.buildActivity(EditVerifiedActivity.class).setup().get();
        type(edit, R.id.edit_verified_real_name, "张三");
        type(edit, R.id.edit_verified_id_card_number, "4201");
        click(edit, R.id.edit_verified_next_step);
        assertEquals(edit.getString(R.string.input_valid_id_card_number), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_verified_id_card_number, "42010619900101123X");
        click(edit, R.id.edit_verified_next_step);
        assertTrue(StartFlow.idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null, WAIT_MS));
        assertEquals(UploadIDCardPhotoActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        JSONObject kept = cms.accounts().byMobile("13977778888");
        assertEquals("张三", kept.getString("truename"));
        assertEquals("42010619900101123X", kept.getString("id_card_number"));
    }
}
