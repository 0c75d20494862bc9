/*
 * Drives the main screen's three tabs and the screens they open against the test service. Helpers
 * find views inside a tab's fragment, switch tabs through the bottom bar, and open the next
 * started activity from its own intent so its extras arrive. Most tests log in first, then check
 * what loads asynchronously with waitFor. Clearing the service's tokens makes the saved token
 * unknown, so the service answers 401 and the screen must return to login and clear the saved
 * token.
 */
package com.example.dell.zfdw;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.zfdw.Activity.AboutActivity;
import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Activity.PersonalInformationActivity;
import com.example.dell.zfdw.Activity.ReceivingAddressListActivity;
import com.example.dell.zfdw.Activity.SchoolShow1Activity;
import com.example.dell.zfdw.Activity.SchoolShow3Activity;
import com.example.dell.zfdw.Activity.SchoolShowActivity;
import com.example.dell.zfdw.Activity.ShowData1Activity;
import com.example.dell.zfdw.Activity.ShowDataActivity;
import com.example.dell.zfdw.Fragment.TabFragment;
import com.example.dell.zfdw.Fragment.TabFragment1;
import com.example.dell.zfdw.Fragment.TabFragment2;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import positionservice.PositionService;

public class MainScreenTest extends AppTest {
    /**
     * Set by openMain, or directly in the first test; in() and tab() read it, so one of those must
     * run first.
     */
    private MainActivity main;

    private MainActivity openMain(boolean loggedIn) {
        if (loggedIn) {
            logIn();
        }
        // Granted before setup, unlike the first test, which builds the activity without them and
        // answers the permission request itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looks through the fragments attached to main and searches the first one of the given class;
     * if no such fragment is attached yet, the test fails with the tab's name.
     */
    private <T extends View> T in(Class<? extends Fragment> tab, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /**
     * Taps the i-th child of the bottom bar, as a user does.
     */
    private void tab(int i) {
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(i).performClick();
        // The condition is always true, so the call is there only for what waitFor does around its
        // check.
        waitFor(() -> true);
    }

    /**
     * The started intent is checked for its target class and then used to build that activity, so
     * extras such as an id reach it.
     */
    private static <T extends Activity> T open(Activity from, Class<T> next) {
        Intent intent = nextStarted(from);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static String title(ListView list, int row) {
        // The adapter builds the row afresh (no recycled view), so the row need not be on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv)).getText().toString();
    }

    /**
     * Waits until the list has an adapter, then requires exactly that many rows.
     */
    private ListView loaded(ListView list, int rows) {
        waitFor(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /**
     * A new helper on each call, always reading the current saved values.
     */
    private static SharedPreferencesUtil session() {
        return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
    }

    /** Job 5: the bar drives the pager; the permissions are asked, a denial tells the user. */
    @Test
    public void bottomBarShowsTheTabsAndPermissionsAreAsked() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request shows up as an activity started for a result, carrying the
        // requested names.
        IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION)));
        // The answer denies the first requested permission and grants the second; that denial is
        // enough for the toast below.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}));
        waitFor(() -> true);
        assertEquals("定位功能需要您,开启定位权限才能使用!", ShadowToast.getTextOfLatestToast());

        ViewPager pager = main.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        Class<?>[] pages = {TabFragment.class, TabFragment1.class, TabFragment2.class};
        // Visiting 1, 2, then 0 starts away from the first page, so every tap has to move the
        // pager.
        for (int i : new int[]{1, 2, 0}) {
            tab(i);
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            // The shown page must be the matching fragment class, marked visible to the user and
            // resumed.
            assertTrue(pages[i].isInstance(shown) && shown.getUserVisibleHint() && shown.isResumed());
        }
    }

    /** Job 6: banners and notices from the service; a notice opens its detail. */
    @Test
    public void homeShowsBannersAndNoticesAndANoticeOpensIt() {
        openMain(true);
        ListView notices = loaded(in(TabFragment.class, R.id.rv), 2);
        assertEquals("期末考试安排", title(notices, 0));
        // The banner's first child is its own pager; the service seeds two banners.
        ViewPager banner = (ViewPager) ((ViewGroup) in(TabFragment.class, R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        tapRow(notices, 1);
        Intent detail = nextStarted(main);
        assertEquals(SchoolShow3Activity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the second notice, so its id is passed as the string "2".
        assertEquals("2", detail.getStringExtra("id"));
    }

    /** Job 6: with the service down the home tab offers a retry, which loads once it is back. */
    @Test
    public void homeRetryReloadsAfterAFailure() throws IOException {
        logIn();
        // Stopped after logging in, so the session exists but the home tab's loads fail;
        // openMain(false) then skips a second login.
        service.stop();
        openMain(false);
        // The retry control of the home tab.
        View retry = in(TabFragment.class, android.R.id.button1);
        waitFor(retry::isShown);
        restartService();
        retry.performClick();
        loaded(in(TabFragment.class, R.id.rv), 2);
        // Once the data loads, the retry control is hidden again.
        assertFalse(retry.isShown());
        assertEquals("首页", ((TextView) in(TabFragment.class, R.id.tv)).getText().toString());
    }

    /** Job 6: a home notice opened once the session has ended (401) leads to the login screen. */
    @Test
    public void homeNoticeWithAnEndedSessionGoesToLogin() {
        logIn();
        // With no tokens on the service, the saved token is unknown and requests get 401.
        service.tokens.clear();
        Intent notice = new Intent().putExtra("id", "1").putExtra("type", "3");
        SchoolShow3Activity detail = Robolectric.buildActivity(SchoolShow3Activity.class, notice).setup().get();
        assertEquals(LogingActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
        // Besides going to login, the saved token is cleared.
        assertEquals("", session().getValue("App_token", ""));
    }

    /** Job 7: home's first entry lists the news; a row opens the article with its title. */
    @Test
    public void newsListOpensAnArticle() {
        openMain(true);
        in(TabFragment.class, R.id.ll1).performClick();
        ShowDataActivity news = open(main, ShowDataActivity.class);
        ListView rows = loaded(news.findViewById(R.id.rv), 2);
        assertEquals("科技节作品展", title(rows, 1));
        tapRow(rows, 1);
        TextView title = open(news, SchoolShowActivity.class).findViewById(R.id.tv_title);
        // The article's title arrives after its own request, so it is waited for.
        waitFor(() -> title.getText().toString().equals("科技节作品展"));
    }

    /** Job 8: home's second entry lists the notices; a row opens that notice. */
    @Test
    public void noticeListOpensANotice() {
        openMain(true);
        in(TabFragment.class, R.id.ll2).performClick();
        ShowData1Activity list = open(main, ShowData1Activity.class);
        ListView rows = loaded(list.findViewById(R.id.rv), 2);
        tapRow(rows, 0);
        TextView title = open(list, SchoolShow1Activity.class).findViewById(R.id.tv_title);
        waitFor(() -> title.getText().toString().equals("期末考试安排"));
    }

    /** Job 8: with the session ended (401) the notice list leads to the login screen, not "no data". */
    @Test
    public void noticeListWithAnEndedSessionGoesToLogin() {
        logIn();
        service.tokens.clear();
        ShowData1Activity list = Robolectric.buildActivity(ShowData1Activity.class).setup().get();
        assertEquals(LogingActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    /** Job 15: the Me tab shows the user and opens its screens. */
    @Test
    public void meTabShowsTheUserAndOpensItsScreens() {
        openMain(true);
        tab(2);
        ImageView avatar = in(TabFragment2.class, R.id.heard_image);
        waitFor(() -> avatar.getDrawable() != null); // the saved avatar has landed: its load does not outlive the test
        assertEquals("王丽", ((TextView) in(TabFragment2.class, R.id.name)).getText().toString());
        // Rows and screens are parallel arrays: the i-th row must open the i-th screen.
        int[] rows = {R.id.sj, R.id.sj19, R.id.sj14};
        Class<?>[] screens = {PersonalInformationActivity.class, AboutActivity.class, ReceivingAddressListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            in(TabFragment2.class, rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    /** Job 16: the account's name, phone and current child. */
    @Test
    public void personalInformationShowsTheAccount() {
        logIn();
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TextView child = info.findViewById(R.id.tv3);
        waitFor(() -> child.length() > 0);
        assertEquals("郑州市第一中学-初一(1)班-张小明", child.getText().toString());
        assertEquals("王丽", ((TextView) info.findViewById(R.id.tv1)).getText().toString());
        assertEquals("13800000000", ((TextView) info.findViewById(R.id.tv2)).getText().toString());
    }

    /** Job 16: an account with no bound child still shows its name and phone. */
    @Test
    public void personalInformationWithoutAChild() {
        logIn();
        // The account keeps its name and phone but has no child to show.
        service.accounts.get("13800000000").children.clear();
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TextView name = info.findViewById(R.id.tv1);
        waitFor(() -> name.length() > 0);
        assertEquals("王丽", name.getText().toString());
    }

    /** A token the service does not know (401) ends the session and opens the login screen. */
    @Test
    public void anUnknownTokenSendsTheUserToLogin() {
        logIn();
        service.tokens.clear();
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals(LogingActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        assertTrue(info.isFinishing());
        assertEquals("", session().getValue("App_token", ""));
    }

    /** Job 18: the policy page, and the service line called once CALL_PHONE is granted. */
    @Test
    public void aboutOpensThePolicyAndCallsWithPermission() {
        // Built without logging in; neither action here needs a session.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_gys).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://policy.example:8080/yszc.html", page.getDataString());

        about.findViewById(R.id.sj2).performClick();
        PermissionsRequest ask = shadowOf(about).getLastRequestedPermission();
        assertArrayEquals(new String[]{CALL_PHONE}, ask.requestedPermissions);
        // The next started intent must not be a call, so tapping the row alone dials nothing.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(about).getNextStartedActivity().getAction()));
        about.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());
        // A denial starts no activity, only the toast.
        assertNull(shadowOf(about).getNextStartedActivity());
        // Granted in the shadow application as well, so a check of the held permission agrees with
        // the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        about.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().startsWith("tel:"));
    }

    /** Job 21: a picture picked from the gallery is uploaded and becomes the session's avatar. */
    @Test
    public void aPickedPictureBecomesTheAvatar() throws IOException {
        openMain(true);
        tab(2);
        ImageView avatar = in(TabFragment2.class, R.id.heard_image);
        waitFor(() -> avatar.getDrawable() != null);
        Drawable shown = avatar.getDrawable().getCurrent();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        avatar.performClick();
        // Without write access, the tap only asks for it.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));
        // No new dialog appeared on that first tap.
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // An 8×8 PNG written to the cache stands as the picture picked from the gallery.
        File picture = new File(main.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar saved at login, kept so the change after the upload can be seen.
        String savedAvatar = session().getValue("ImageUrl", "");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the upload's answer saves the new avatar in the session (it held the old one since logging in)
        waitFor(() -> !savedAvatar.equals(session().getValue("ImageUrl", "")));
        PositionService.Account account = service.accounts.get("13800000000");
        assertEquals(account.avatar, session().getValue("ImageUrl", ""));
        // the picture is shown in place of the one before
        waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable().getCurrent() != shown);
        // The file name is the last path segment of the account's avatar; for example
        // ".../avatar1-x.png" gives "avatar1-x.png".
        String name = account.avatar.substring(account.avatar.lastIndexOf('/') + 1);
        assertTrue(name.startsWith("avatar1-"));
        // The service stored exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), service.avatars.get(name));
    }
}
