/*
 * Covers the account flow from app start: the splash screen waits and then opens login or main
 * depending on the stored session, and login, quitting, the main tabs, the profile and log out are
 * checked through views, stored values and server call counts. Helpers fill and submit the login
 * form and read stored strings through DataUtils with a none default, so a key never written reads
 * as none while a cleared one reads as empty. The quit test swaps the JVM security manager to
 * catch System.exit and restores it in finally.
 */
package com.ralrenor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.AppTest;
import com.ralrenor.control.RalrenorButton;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.DataUtils;
import com.ralrenor.core.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Start, session, log in, quit, tabs, profile and log out. */
public class AccountTest extends AppTest {

    private static Activity loginScreen() throws Exception {
        Activity splash = launch();
        // The splash holds for two seconds before moving on, so the clock is advanced that far.
        idleFor(2000);
        return next(splash);
    }

    private static Activity logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.activity_login_tvAccount, phone);
        type(login, R.id.activity_login_tvPassword, password);
        click(login, R.id.activity_login_btnLogin);
        return next(login);
    }

    /** Clicks Login and returns the message shown, closing it. */
    private static String submit(Activity login) {
        click(login, R.id.activity_login_btnLogin);
        String message = waitForMessage();
        // Dismissing the box keeps it from being taken for the next message.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    private static String stored(String key) {
        return (String) DataUtils.get(app(), key, "none");
    }

    @Test
    public void startErrorsRetryThenUnknownTokenOpensLogin() throws Exception {
        // An unknown token and an unreachable API address make the start-up check fail with a
        // network error.
        CoreConfig.getInstance().setToken(app(), "unknown-token");
        CoreConfig.getInstance().setApiUrl("http://127.0.0.1:1/");
        Activity splash = launch();
        idleFor(2000);
        assertEquals("访问网络出错，请您尝试重试~", waitForMessage());

        // Pointing back at the server before pressing sure lets the retry reach it, and the
        // unknown token then leads to login.
        CoreConfig.getInstance().setApiUrl(server.url());
        ShadowDialog.getLatestDialog().findViewById(com.ralrenor.control.R.id.btnSure).performClick();
        assertEquals(LoginActivity.class, next(splash).getClass());
    }

    @Test
    public void savedSessionOpensMain() throws Exception {
        // Logging in stores a session, so the next launch skips login and shows the user on main.
        logIn();
        Activity splash = launch();
        idleFor(2000);
        Activity main = next(splash);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("张伟", text(main, R.id.fragment_self_tvName));
    }

    @Test
    public void logInStoresTokenAndUser() throws Exception {
        assertEquals(MainActivity.class, logIn().getClass());
        assertFalse(stored("travel_token").isEmpty());
        // After login the token and the device token hold the same value, and the stored user info
        // parses back to the test account.
        assertEquals(stored("travel_token"), stored("travel_device_token"));
        assertEquals(PHONE, new UserInfo(stored("travel_login_user_info")).UserAccount);
    }

    @Test
    public void logInChecksFieldsShowsServerErrorAndEscapesPassword() throws Exception {
        Activity login = loginScreen();
        // Recording the call count shows that empty fields are rejected locally: only the wrong
        // password reaches the server, one call in all.
        int calls = server.calls("login");
        type(login, R.id.activity_login_tvPassword, PASSWORD);
        assertEquals("登录手机号码不能为空。", submit(login));
        type(login, R.id.activity_login_tvAccount, PHONE);
        type(login, R.id.activity_login_tvPassword, "");
        assertEquals("登录密码不能为空。", submit(login));
        type(login, R.id.activity_login_tvPassword, "654321");
        assertEquals("手机号码或密码错误。", submit(login));
        assertEquals(calls + 1, server.calls("login"));

        // Login succeeds with a password holding & and =, which the request has to encode to
        // arrive intact.
        assertEquals(MainActivity.class, logIn(login, "13900000003", "a&b=c123").getClass());
    }

    @Test
    public void loginButtonsShowTheirFocusColorWhenPressed() throws Exception {
        Activity login = loginScreen();
        RalrenorButton logIn = login.findViewById(R.id.activity_login_btnLogin);
        RalrenorButton register = login.findViewById(R.id.activity_login_btnRegister);
        logIn.setPressed(true);
        register.setPressed(true);
        // Pressed, the filled login button paints its background in the dark primary color.
        assertEquals(login.getResources().getColor(R.color.primaryDark),
                shadowOf((GradientDrawable) logIn.getBackground().getCurrent()).getLastSetColor());
        // The hollow register button keeps its fill and draws its border in the focus color.
        assertEquals(register.getFocusColor(),
                shadowOf((GradientDrawable) register.getBackground().getCurrent()).getStrokeColor());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws Exception {
        Activity login = loginScreen();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        // Two seconds later the window has passed, so this press warns again instead of quitting.
        assertFalse(login.isFinishing());

        // The next press comes within two seconds and calls System.exit; this manager allows every
        // permission but throws on exit, so the test can catch the call and read its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(login.isFinishing());
        idleFor(2000); // clears the flag, which is static
    }

    private static String tabs(Activity main) {
        // Encodes the pager's page and, per tab label, * when it is drawn in the selected color,
        // so the first tab selected reads 0:*--.
        String s = ((ViewPager) main.findViewById(R.id.main_Pager)).getCurrentItem() + ":";
        for (int id : new int[] {R.id.main_tvOrders, R.id.main_tvBook, R.id.main_tvSelf}) {
            s += ((TextView) main.findViewById(id)).getCurrentTextColor() == 0xFF035098 ? "*" : "-";
        }
        return s;
    }

    @Test
    public void tabsFollowTapsSwipesAndPageExtra() throws Exception {
        MainActivity main = (MainActivity) logIn();
        assertEquals("0:*--", tabs(main));
        click(main, R.id.main_llSelf);
        assertEquals("2:--*", tabs(main));
        ((ViewPager) main.findViewById(R.id.main_Pager)).setCurrentItem(1); // as a swipe ends
        assertEquals("1:-*-", tabs(main));
        // singleTask: the system hands a later intent (goHome, PayResultActivity) to this screen
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("page", 0));
        assertEquals("0:*--", tabs(main));
    }

    private static String profile(Activity main) {
        String s = "";
        for (int id : new int[] {R.id.fragment_self_tvName, R.id.fragment_self_tvIdentityType,
                R.id.fragment_self_tvIdentity, R.id.fragment_self_tvPhone, R.id.fragment_self_tvCompany,
                R.id.fragment_self_tvDepartment}) {
            s += text(main, id) + " ";
        }
        ImageView head = main.findViewById(R.id.fragment_self_ivHead);
        int icon = shadowOf(head.getDrawable()).getCreatedFromResId();
        // Maps the head icon to gentleman, lady or ? by the resource it was created from.
        return s + (icon == R.drawable.ico_gentleman ? "gentleman" : icon == R.drawable.ico_lady ? "lady" : "?");
    }

    @Test
    public void profileShowsLoggedInUser() throws Exception {
        Activity main = logIn();
        click(main, R.id.main_llSelf);
        // The phone shows its first four and last four digits with the middle masked.
        assertEquals("张伟 身份证 510104198503120017 1380***0001 蓉城示范科技有限公司 技术部 gentleman", profile(main));
    }

    @Test
    public void logOutClearsSessionAndNextStartLogsInAnotherUser() throws Exception {
        Activity main = logIn();
        click(main, R.id.main_llSelf);
        click(main, R.id.fragment_self_tvExit);
        assertEquals(LoginActivity.class, next(main).getClass());
        assertTrue(main.isFinishing());
        // Log out writes empty strings rather than removing the keys, so they read as empty and
        // not as the default.
        assertEquals("", stored("travel_token"));
        assertEquals("", stored("travel_login_user_info"));

        Activity login = loginScreen();
        assertEquals(LoginActivity.class, login.getClass());
        main = logIn(login, "13800000002", "654321");
        click(main, R.id.main_llSelf);
        // A second account shows its own profile data and the lady icon, so nothing from the first
        // session is left.
        assertEquals("李娜 身份证 510105199007230028 1380***0002 蓉城示范科技有限公司 财务部 lady", profile(main));
    }
}
