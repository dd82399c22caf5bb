/*
 * Tests the main screen: tab switching, the back key's exit toast, and the red hint dot driven by
 * MsgService and the local message store. The service is built from the intent the login started,
 * and the dot tracks unread messages for user 1 as they are marked read, saved for another user,
 * or added on the server later. The second test reads the same dot through the system news screen,
 * where tapping a row marks it read. msg builds a local message for a given recipient.
 */
package com.obrevan.housekeeping.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.huaweiji.healson.db.msg.Msg;
import com.huaweiji.healson.db.msg.MsgDBServer;
import com.huaweiji.healson.service.MsgService;
import com.kxyiyang.housekeeping.R;
import com.obrevan.housekeeping.myorder.MyOrderFrg;
import com.obrevan.housekeeping.set.SystemNewsActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cms.CmsData;

public class MainActivityTest extends MainTestBase {

    private static Msg msg(int id, int toUid) {
        Msg m = new Msg();
        m.setId(id);
        m.setToUID(toUid);
        return m;
    }

    @Test
    public void tabsBackKeyAndRedDot() throws Exception {
        MainActivity main = loginToMain();
        View dot = main.findViewById(R.id.iv_hint_red3);
        // Login only records the service start, so the test builds the service from that same
        // intent and starts it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MsgService.class.getName(), started.getComponent().getClassName());
        ServiceController<MsgService> service = Robolectric.buildService(MsgService.class, started).create().startCommand(0, 1);
        waitFor("red dot for the server's unread messages", () -> dot.getVisibility() == View.VISIBLE);

        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("WORK_TAG") instanceof MyOrderFrg);
        assertTrue(tab(main, R.id.btn_hint, "HINT_TAG") instanceof MyPerformanceFrg);
        // Selecting another tab hides the work fragment rather than removing it.
        assertTrue(fm.findFragmentByTag("WORK_TAG").isHidden());
        assertTrue(tab(main, R.id.btn_nurse, "NURSE_TAG") instanceof HousekeepingCircleFrg);
        assertTrue(tab(main, R.id.btn_setting, "SETTING_TAG") instanceof SettingFrg);
        assertTrue(tab(main, R.id.btn_work, "WORK_TAG") instanceof MyOrderFrg);

        // The first back press is consumed and shows the exit toast instead of closing.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.healson_exit), ShadowToast.getTextOfLatestToast());

        MsgDBServer store = MsgDBServer.getInstance(main);
        // Marking messages 2 and 3 read clears the dot, and a new message for user 2 leaves it
        // off, so only user 1's unread messages count.
        store.markRead(2);
        store.markRead(3);
        assertEquals(View.GONE, dot.getVisibility());
        store.save(Arrays.asList(msg(20, 2)));
        assertEquals(View.GONE, dot.getVisibility());

        // a message that reaches the server later shows at the service's next load, a minute on
        CmsData.Msg later = new CmsData.Msg();
        later.id = 21;
        later.toUID = 1;
        later.sendDate = CmsData.now();
        server.data.msgs.add(later);
        // Moving the main looper's clock a minute on lets the service's scheduled reload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("red dot for the later message", () -> dot.getVisibility() == View.VISIBLE);
        // Destroying the service stops its repeating reload after the test.
        service.destroy();
    }

    @Test
    public void systemNewsMarksReadAndRedDotFollows() throws Exception {
        MainActivity main = loginToMain();
        View centre = tab(main, R.id.btn_setting, "SETTING_TAG").getView();
        View dot = main.findViewById(R.id.iv_hint_red3);
        centre.findViewById(R.id.ll_system_news).performClick();
        SystemNewsActivity news = next(SystemNewsActivity.class);
        ListView lv = (ListView) news.findViewById(R.id.lv_news);
        waitForRows(lv, 3);
        String[] titles = { "培训通知", "新工单提醒", "系统通知" };
        // The first two messages are unread and the third was already read.
        int[] unread = { View.VISIBLE, View.VISIBLE, View.GONE };
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(lv, i), R.id.tv_news_title));
            assertEquals(unread[i], row(lv, i).findViewById(R.id.tv_news_unread).getVisibility());
        }
        // Row 0 shows the send time of the server's third message.
        assertEquals(server.data.msgs.get(2).sendDate, text(row(lv, 0), R.id.tv_news_time));
        assertEquals(View.VISIBLE, dot.getVisibility());

        tapRow(lv, 0);
        // Tapping row 0 sets its local status to 1 and hides its unread mark, but row 1 is still
        // unread, so the dot stays until row 1 is tapped.
        assertEquals(1, MsgDBServer.getInstance(main).queryByUid(1).get(0).getStatus());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_news_unread).getVisibility());
        assertEquals(View.VISIBLE, dot.getVisibility());
        tapRow(lv, 1);
        assertEquals(View.GONE, dot.getVisibility());

        // opened again, the server's answer (still unread there) keeps the read state stored here
        click(news, R.id.tv_title_back);
        // Back closes the news screen, and resume replays the pause and resume the main screen
        // gets when a screen above it closes.
        resume(main);
        centre.findViewById(R.id.ll_system_news).performClick();
        next(SystemNewsActivity.class);
        // The reload shows a loading dialog; its closing marks the end of the server answer.
        waitFor("messages reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, dot.getVisibility());
    }
}
