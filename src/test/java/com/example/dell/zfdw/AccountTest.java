/*
 * Drives the account screens as a user does. Each test opens a screen from the login screen or the
 * me tab, types into its fields, taps a button and reads the toast that follows. It then checks
 * the test service's accounts and SMS codes, or the app's preferences.
 */
package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Activity.ModifyPasswordActivity;
import com.example.dell.zfdw.Activity.NewPasswordActivity;
import com.example.dell.zfdw.Activity.RegisterActivity;
import com.example.dell.zfdw.Activity.StartActivity;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import positionservice.PositionService;

/** Register, forgotten and changed password, logging out. */
public class AccountTest extends AppTest {
    /**
     * NEW_PHONE has no account until registration succeeds; PHONE is the seed account that logIn
     * signs in, with password 123456.
     */
    private static final String NEW_PHONE = "13900000000", PHONE = "13800000000";
    /**
     * Reads the same preferences file the app writes its session to.
     */
    private final SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());

    @Test
    public void registerCreatesTheAccountWithThePickedChild() {
        RegisterActivity register = open(login(), R.id.zc, RegisterActivity.class);
        type(register, R.id.name, NEW_PHONE);
        type(register, R.id.pwd, "abc123");
        type(register, R.id.pwd2, "abc123");
        type(register, R.id.pwd5, "李明");
        // With no verification code and no child picked, the form is still incomplete.
        assertEquals("注册项不能为空!", toastAfter(register, R.id.login));
        // an area alone, the school picker cancelled, is no child either
        type(register, R.id.phone_num, "000000");
        register.findViewById(R.id.pwd4).performClick();
        pick("郑州市");
        // The school picker shows only after its list has come from the service.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("注册项不能为空!", toastAfter(register, R.id.login));

        register.findViewById(R.id.pwd4).performClick();
        pick("郑州市");
        pick("郑州市第一中学");
        pick("初一(1)班");
        pick("李华");
        // The child field shows the child picked last in the cascade.
        assertEquals("李华", ((TextView) register.findViewById(R.id.pwd4)).getText().toString());
        assertEquals("验证码已发送", toastAfter(register, R.id.msgs_times));
        // The service keeps each code it sent, keyed by phone number.
        String code = service.smsCodes.get(NEW_PHONE);
        // Appending a digit makes a wrong code (1234 becomes 12340), and no account may be
        // created.
        type(register, R.id.phone_num, code + "0");
        assertEquals("验证码错误", toastAfter(register, R.id.login));
        assertFalse(service.accounts.containsKey(NEW_PHONE));

        type(register, R.id.phone_num, code);
        assertEquals("注册成功!", toastAfter(register, R.id.login));
        assertTrue(register.isFinishing());
        PositionService.Account account = service.accounts.get(NEW_PHONE);
        // The new account binds only the picked child, id 103.
        assertEquals(List.of(103), account.children);
        assertEquals("abc123", account.password);
        assertEquals("李明", account.name);
    }

    /** An answer of the area list without data is an empty list. */
    @Test
    public void areaListWithoutDataIsEmpty() {
        // With no area data no picker is shown, and a toast reports the empty list.
        service.areas = null;
        RegisterActivity register = open(login(), R.id.zc, RegisterActivity.class);
        assertEquals("部门列表为空！", toastAfter(register, R.id.pwd4));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        NewPasswordActivity screen = open(login(), R.id.newpassword, NewPasswordActivity.class);
        type(screen, R.id.phone, PHONE);
        assertEquals("验证码已发送", toastAfter(screen, R.id.msg_time));
        type(screen, R.id.phone_num, service.smsCodes.get(PHONE));
        type(screen, R.id.pwd, "654321");
        // The repeat field is still empty, so the form is refused.
        assertEquals("不能为空！", toastAfter(screen, R.id.login));
        type(screen, R.id.pwds, "654321");
        assertEquals("密码修改成功", toastAfter(screen, R.id.login));
        assertTrue(screen.isFinishing());
        assertEquals("654321", service.accounts.get(PHONE).password);
    }

    @Test
    public void passwordChangedFromTheMeTab() {
        logIn();
        ModifyPasswordActivity screen = open(meTab(), R.id.sj9, ModifyPasswordActivity.class);
        type(screen, R.id.phone, PHONE);
        assertEquals("验证码已发送", toastAfter(screen, R.id.msg_time));
        type(screen, R.id.phone_num, service.smsCodes.get(PHONE));
        type(screen, R.id.pwd, "654321");
        type(screen, R.id.pwds, "654322");
        // Different new passwords are refused, and the stored password stays the seed's.
        assertEquals("修改密码失败!", toastAfter(screen, R.id.login));
        assertEquals("123456", service.accounts.get(PHONE).password);
        type(screen, R.id.pwds, "654321");
        assertEquals("密码修改成功", toastAfter(screen, R.id.login));
        assertEquals("654321", service.accounts.get(PHONE).password);
    }

    /** clearData on logout takes the session; Privacy is set again, so the next start asks nothing. */
    @Test
    public void logoutClearsTheSessionButKeepsPrivacy() {
        // Set before the session begins, so the test can tell that it survives the logout.
        prefs.setValue("Privacy", "true");
        logIn();
        MainActivity main = meTab();
        // The me tab's logout entry.
        main.findViewById(R.id.sj1).performClick();
        assertEquals(LogingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        for (String key : new String[]{"App_token", "UserId", "SutId", "SignId"}) {
            // The key is the assertion message, so a failure names the key that is still set.
            assertEquals(key, "", prefs.getValue(key, ""));
        }
        assertEquals("true", prefs.getValue("Privacy", ""));

        // Kept to tell whether the start screen shows a dialog of its own.
        Dialog before = ShadowDialog.getLatestDialog();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs the main looper's work due in the next 5.1 s, so the start screen's delayed steps
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(LogingActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    private static LogingActivity login() {
        return Robolectric.buildActivity(LogingActivity.class).setup().get();
    }

    /**
     * Opens the me tab only after the other pages' loads have landed, so their answers don't
     * arrive while a test acts.
     */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the 定位 page beside home saves its card's SignId in the session: its load lands first
        TextView address = locateTabView(main).findViewById(R.id.address);
        waitFor(() -> address.length() > 0);
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.sj1) != null);
        ImageView avatar = main.findViewById(R.id.heard_image);
        waitFor(() -> avatar.getDrawable() != null); // the saved avatar has landed: its load does not outlive the test
        return main;
    }

    /**
     * Taps the view, checks that the started screen is the expected one, and builds it with that
     * intent so its extras reach it.
     */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * setText stands for typing; no key events are sent.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String toastAfter(Activity screen, int clicked) {
        // Counting toasts before the tap means a toast from an earlier step is never taken for
        // this tap's answer.
        int before = ShadowToast.shownToastCount();
        screen.findViewById(clicked).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }
}
