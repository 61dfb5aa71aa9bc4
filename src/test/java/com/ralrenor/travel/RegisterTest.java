/*
 * Walks the registration screens through the helpers inherited from AppTest. registerScreen
 * reaches the register screen from the login screen after the splash delay. sendCode asks for an
 * SMS code and waits for the button's countdown label. stepTwo then types the code reported by
 * server.smsCode to reach the personal-information screen. The tests cover a full
 * register-and-login round trip and the validation message of each step, using answer to click a
 * button and read the dialog it raises.
 */
package com.ralrenor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralrenor.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Registering from the login screen in two steps. */
public class RegisterTest extends AppTest {

    private static Activity registerScreen() throws Exception {
        Activity splash = launch();
        // Lets 2000 ms pass on the splash screen before next looks for the screen it started.
        idleFor(2000);
        Activity login = next(splash);
        click(login, R.id.activity_login_btnRegister);
        return next(login);
    }

    /** Clicks and returns the message shown, closing it. */
    private static String answer(Activity screen, int button) {
        click(screen, button);
        String message = waitForMessage();
        // Closes the dialog so it is not left over the screen for the steps that follow.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    private static void sendCode(Activity register, String phone) {
        type(register, R.id.txtPhone, phone);
        click(register, R.id.btnGetValidateCode);
        // The wait ends only once the button shows the countdown label beginning 已发送(; the
        // step-one test later expects that label to become 重新发送 after 60000 ms.
        waitUntil(() -> text(register, R.id.btnGetValidateCode).startsWith("已发送("));
    }

    private static Activity stepTwo(String phone) throws Exception {
        Activity register = registerScreen();
        sendCode(register, phone);
        type(register, R.id.txtValidateCode, server.smsCode(phone));
        click(register, R.id.btnRegisterNext);
        return next(register);
    }

    private static void fill(Activity info, String password, String confirm, String name, String identity) {
        type(info, R.id.txtPassword, password);
        type(info, R.id.txtConfirmPassword, confirm);
        type(info, R.id.txtName, name);
        type(info, R.id.txtIdentity, identity);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Activity info = stepTwo("13911110001");
        // The phone number checked in step one is handed on to step two as the "phone" intent
        // extra.
        assertEquals("13911110001", info.getIntent().getStringExtra("phone"));
        // The password holds & and =, the same signs that separate request parameters, so the
        // login at the end shows it came through registration unchanged.
        fill(info, "ab&c=123", "ab&c=123", "王芳", "51010419920101002X");
        click(info, R.id.btnRegister);
        Activity success = next(info);
        assertEquals(RegisterSuccessActivity.class, success.getClass());
        // Once registration succeeds, the information screen is finished, so back does not return
        // to it.
        assertTrue(info.isFinishing());

        click(success, R.id.activity_register_success_btnLogin);
        Activity login = next(success);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.activity_login_tvAccount, "13911110001");
        type(login, R.id.activity_login_tvPassword, "ab&c=123");
        click(login, R.id.activity_login_btnLogin);
        Activity main = next(login);
        // The new user's name on the self tab shows the login used the account just created.
        assertEquals("王芳", text(main, R.id.fragment_self_tvName));
    }

    @Test
    public void stepOneChecksPhoneCodeAndCountdown() throws Exception {
        Activity register = registerScreen();
        type(register, R.id.txtPhone, "1391111");
        assertEquals("请输入正确的手机号码！", answer(register, R.id.btnGetValidateCode));
        type(register, R.id.txtPhone, PHONE);
        // PHONE from AppTest counts as already registered, so sending a code to it is refused.
        assertEquals("验证码发送失败：该手机号码已注册。", answer(register, R.id.btnGetValidateCode));

        sendCode(register, "13911110002");
        type(register, R.id.txtValidateCode, "123");
        assertEquals("请输入正确的验证码！", answer(register, R.id.btnRegisterNext));
        // Types a six-digit code that surely differs from the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        type(register, R.id.txtValidateCode, server.smsCode("13911110002").equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误。", answer(register, R.id.btnRegisterNext));
        // the code was sent to another number
        type(register, R.id.txtPhone, "13911110003");
        type(register, R.id.txtValidateCode, server.smsCode("13911110002"));
        assertEquals("手机号码已经变更，请重新获取验证码！", answer(register, R.id.btnRegisterNext));

        // After 60000 ms the countdown has run out and the button offers to send again.
        idleFor(60000);
        assertEquals("重新发送", text(register, R.id.btnGetValidateCode));
    }

    @Test
    public void stepTwoChecksFields() throws Exception {
        Activity info = stepTwo("13911110004");
        // Five characters fails the length check; abc123 in the later rows passes it and reaches
        // the next check.
        fill(info, "abc12", "abc12", "王芳", "51010419920101002X");
        assertEquals("请设置长度大于6为的密码！", answer(info, R.id.btnRegister));
        fill(info, "abc123", "abc124", "王芳", "51010419920101002X");
        assertEquals("两次输入的密码不一致！", answer(info, R.id.btnRegister));
        fill(info, "abc123", "abc123", "", "51010419920101002X");
        assertEquals("请输入真实姓名！", answer(info, R.id.btnRegister));
        fill(info, "abc123", "abc123", "王芳", "");
        assertEquals("请输入证件号码！", answer(info, R.id.btnRegister));
        // Seventeen digits is not empty, so the format check runs instead of the missing-field
        // one.
        fill(info, "abc123", "abc123", "王芳", "51010419920101002");
        assertEquals("请输入正确的证件号码！", answer(info, R.id.btnRegister));
    }
}
