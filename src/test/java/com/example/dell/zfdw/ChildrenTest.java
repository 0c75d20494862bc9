/*
 * Lists, switches, unbinds and binds the seed account's children against the test service. The
 * list tests log in, open the children screen and read its two rows. The binding tests walk the
 * cascading area, school, class and child pickers, then save.
 */
package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dell.zfdw.Activity.AddConsigneeAddressActivity;
import com.example.dell.zfdw.Activity.ReceivingAddressListActivity;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChildrenTest extends AppTest {
    /**
     * The children list's rows, set by openList.
     */
    private RecyclerView rows;

    /**
     * The seed account's bound child ids as the service holds them, 101 and 102 at the start.
     */
    private List<Integer> bound() {
        return service.accounts.get("13800000000").children;
    }

    private void openList() {
        logIn();
        ReceivingAddressListActivity list = openLoadedTwice(ReceivingAddressListActivity.class, null, R.id.rv);
        rows = list.findViewById(R.id.rv);
        // One row per bound child must be present before any test acts.
        waitFor(() -> rows.getChildCount() == 2);
    }

    /**
     * i counts rows on screen, which match the list's positions while only two rows exist.
     */
    private TextView row(int i, int id) {
        return rows.getChildAt(i).findViewById(id);
    }

    private String text(int i, int id) {
        return text(rows.getChildAt(i), id);
    }

    /** Job 19: the bound children, the current one marked; switching changes the session's child. */
    @Test
    public void switchingTheChildChangesTheSession() {
        openList();
        assertEquals(Arrays.asList("张小明", "当前学生", "张小红", ""),
                Arrays.asList(text(0, R.id.tv1), text(0, R.id.tv2), text(1, R.id.tv1), text(1, R.id.tv2)));
        // The current child's switch button answers at once.
        row(0, R.id.tv7).performClick();
        assertEquals("此人已是当前绑定人员!", ShadowToast.getTextOfLatestToast());

        row(1, R.id.tv7).performClick();
        SharedPreferencesUtil session = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
        // The switch is done once the session holds the second child's id.
        waitFor(() -> "102".equals(session.getValue("SutId", "")));
        assertEquals("2", session.getValue("SchoolId", ""));
        assertEquals("张小红", session.getValue("StuName", ""));
        // The default x means the key must be stored empty, not merely missing.
        assertEquals("", session.getValue("SignId", "x"));
        // The mark moves from the first row to the second.
        waitFor(() -> text(1, R.id.tv2).equals("当前学生") && text(0, R.id.tv2).isEmpty());
    }

    /** Job 19: the current child can't be unbound; another one is removed from the service. */
    @Test
    public void onlyAChildThatIsNotCurrentCanBeUnbound() {
        openList();
        row(0, R.id.tv6).performClick();
        assertEquals("当前绑定人不能删除!", ShadowToast.getTextOfLatestToast());
        row(1, R.id.tv6).performClick();
        // Unbinding waits for the service, after which one row remains.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(101), bound());
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
    }

    /** Area, school, class and child in the cascading pickers. */
    private AddConsigneeAddressActivity pickChild(String child) {
        logIn();
        AddConsigneeAddressActivity add = Robolectric.buildActivity(AddConsigneeAddressActivity.class).setup().get();
        // Opens the area picker, and each pick waits for the next picker to load from the service.
        add.findViewById(R.id.sj1).performClick();
        for (String item : new String[]{"郑州市", "郑州市第一中学", "初一(1)班", child}) {
            pick(item);
        }
        return add;
    }

    /**
     * Types the name, which may be empty, and taps save.
     */
    private static void save(Activity add, String name) {
        ((EditText) add.findViewById(R.id.tv1)).setText(name);
        add.findViewById(R.id.save).performClick();
    }

    /** Job 20: the picked child is bound on save; an empty name is refused. */
    @Test
    public void aChildPickedInThePickersIsBound() {
        AddConsigneeAddressActivity add = pickChild("李华");
        assertEquals("李华", ((TextView) add.findViewById(R.id.tv2)).getText().toString());
        save(add, "");
        assertEquals("请填写绑定人姓名!", ShadowToast.getTextOfLatestToast());
        save(add, "李华");
        waitFor(add::isFinishing);
        // The picked child, id 103, is bound after the two seed children.
        assertEquals(Arrays.asList(101, 102, 103), bound());
    }

    /** Job 20: a new area picked after the child (the school picker cancelled) leaves no child to bind. */
    @Test
    public void anAreaPickedAfterTheChildIsNoChild() {
        AddConsigneeAddressActivity add = pickChild("李华");
        add.findViewById(R.id.sj1).performClick();
        pick("郑州市");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the school picker leaves only the new area, so save finds no child and asks
        // for the name although one is typed.
        ShadowDialog.getLatestDialog().cancel();
        save(add, "李华");
        assertEquals("请填写绑定人姓名!", ShadowToast.getTextOfLatestToast());
    }

    /** Job 20: a child already bound is refused. */
    @Test
    public void bindingABoundChildIsRefused() {
        AddConsigneeAddressActivity add = pickChild("张小明");
        save(add, "张小明");
        // The refusal comes with the service's answer; the screen stays open and nothing new is
        // bound.
        waitFor(() -> "此人已绑定!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(Arrays.asList(101, 102), bound());
    }
}
