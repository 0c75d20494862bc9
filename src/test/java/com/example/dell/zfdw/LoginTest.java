/*
 * Checks the login screen against the test service. A good login stores a token and the account's
 * user, child, school and card in the shared preferences. Each refused login shows the service's
 * reason as a toast and leaves both the session and the service's token table empty. toastAfter
 * fills the form, taps login and waits for the next toast, so the attempts are read one after
 * another.
 */
package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    /**
     * The same preferences the app writes, so values saved by logIn can be read back here.
     */
    private final SharedPreferencesUtil session = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());

    @Test
    public void logInSavesTheSession() {
        logIn();
        // The saved token must map back to the logged-in phone in the service's table, which ties
        // it to this login.
        assertEquals("13800000000", service.tokens.get(session.getValue("App_token", "")));
        assertEquals("1", session.getValue("UserId", ""));
        assertEquals("王丽", session.getValue("Username", ""));
        assertEquals("101", session.getValue("SutId", ""));
        assertEquals("张小明", session.getValue("StuName", ""));
        assertEquals("1", session.getValue("SchoolId", ""));
        assertEquals("860000000000001", session.getValue("SignId", ""));
    }

    /** The login's error codes as the screen shows them; none of them logs in. */
    @Test
    public void refusedLoginsTellWhy() {
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class).setup().get();
        assertEquals("账号和密码不能为空!", toastAfter(login, "13800000000", ""));
        assertEquals("手机号或密码错误，请重新输入!", toastAfter(login, "13800000000", "654321"));
        assertEquals("手机号未注册!", toastAfter(login, "13900000000", "123456"));
        assertEquals("手机格式错误!", toastAfter(login, "1380000", "123456"));
        // No attempt so far opened another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", session.getValue("App_token", ""));
        // None of the four refused attempts created a token on the service side.
        assertTrue(service.tokens.isEmpty());
        // any other answer (here a fault of the service, 500) ends the wait too
        service.children.remove(101);
        assertEquals("登录失败!", toastAfter(login, "13800000000", "123456"));
        // The waiting dialog is dismissed after the failure instead of staying open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String toastAfter(LogingActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.name)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The count is taken before the tap, so a toast with the same text as an earlier attempt
        // still counts as new; waiting on the text alone could pass at once.
        int before = ShadowToast.shownToastCount();
        login.findViewById(R.id.login).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }
}
