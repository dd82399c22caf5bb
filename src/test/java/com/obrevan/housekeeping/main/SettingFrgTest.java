/*
 * Tests the personal centre on the setting tab and the staff profile editor it opens. dialog opens
 * a row's dialog fragment by tag; confirm types an optional value, presses OK and reports whether
 * the dialog closed; input checks that a bad value is refused with a toast and a good one
 * accepted. Saving writes to the server's staff 7 and sets the REFRESH_SETTING flag in sp, which
 * makes the centre reload on resume.
 */
package com.obrevan.housekeeping.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.kxyiyang.housekeeping.R;
import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.SpUtils;
import com.obrevan.housekeeping.photo.PhotosActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cms.CmsData;

public class SettingFrgTest extends MainTestBase {
    /**
     * Holds the REFRESH_SETTING flag that tells the personal centre to reload on resume.
     */
    private final SharedPreferences sp = SpUtils.getRefrshShare(RuntimeEnvironment.getApplication());

    private static DialogFragment dialog(ProviderstaffInfoActivity info, int row, String tag) {
        click(info, row);
        // The click only schedules the dialog; flushing it lets findFragmentByTag return it.
        info.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Confirms the dialog, typing the value first when given; true when it closed. */
    private static boolean confirm(ProviderstaffInfoActivity info, DialogFragment d, String value) {
        if (value != null) {
            ((EditText) d.getView().findViewById(R.id.et_name)).setText(value);
        }
        d.getView().findViewById(R.id.btn_dialog_confirm_ok).performClick();
        info.getSupportFragmentManager().executePendingTransactions();
        // An accepted value dismisses the dialog, so it is no longer added; a refused one keeps it
        // added.
        return !d.isAdded();
    }

    /** Refused: the dialog stays open with the toast; good: it closes. */
    private static void input(ProviderstaffInfoActivity info, int row, String tag, String bad, String toast, String good) {
        DialogFragment d = dialog(info, row, tag);
        assertFalse(confirm(info, d, bad));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The same dialog stays open after the refusal, so the good value is typed into it.
        assertTrue(confirm(info, d, good));
    }

    @Test
    public void personalCentreShowsNamePostAndHead() throws Exception {
        MainActivity main = loginToMain();
        View v = tab(main, R.id.btn_setting, "SETTING_TAG").getView();
        assertEquals("李秀兰", text(v, R.id.tv_nurse_name));
        assertEquals("保洁员", text(v, R.id.tv_nurse_poistion));
        // With no head photo the default normalhead picture is shown.
        assertEquals(R.drawable.normalhead, res(((ImageView) v.findViewById(R.id.iv_head)).getDrawable()));

        // refilled on resume when flagged: a post type without a code, then no profile at all
        HousekeepingApplication.getProviderStaffDto().setPostType("99");
        // The refresh flag makes resume reload the centre: post type "99" has no code and shows
        // "暂无职位", and with no profile at all the info row only gives a toast.
        SpUtils.refreshSetting(sp, true);
        resume(main);
        assertEquals("暂无职位", text(v, R.id.tv_nurse_poistion));
        HousekeepingApplication.setProviderStaffDto(null);
        SpUtils.refreshSetting(sp, true);
        resume(main);
        v.findViewById(R.id.rl_nurse_info).performClick();
        assertEquals("护理人员信息不完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileDialogsCheckThenSaveWithHeadPhoto() throws Exception {
        MainActivity main = loginToMain();
        final View centre = tab(main, R.id.btn_setting, "SETTING_TAG").getView();
        centre.findViewById(R.id.rl_nurse_info).performClick();
        ProviderstaffInfoActivity info = next(ProviderstaffInfoActivity.class);
        View p = info.getWindow().getDecorView();
        int[] ids = { R.id.tv_real_name, R.id.tv_position, R.id.tv_sex, R.id.tv_nation, R.id.tv_literacy, R.id.tv_maritalstatus };
        String[] shown = { "李秀兰", "保洁员", "女", "汉族", "中专", "已婚" };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(p, ids[i]));
        }

        input(info, R.id.rl_real_name, "RealNameFrg", " ", "请输入姓名", "王芳");
        input(info, R.id.rl_address, "IdCardFrg", " ", "请输入家庭住址！", "北京市海淀区");
        // The 14-digit number is refused, and the 18-character one ending in X is accepted.
        input(info, R.id.rl_idCard, "IdCardFrg", "11010519900307", "请输入正确的身份证号码", "11010519900307002X");
        DialogFragment d = dialog(info, R.id.rl_sex, "SexFrg");
        // The sex dialog opens with the stored value, female, already selected.
        assertTrue(((RadioButton) d.getView().findViewById(R.id.rb_female)).isChecked());
        ((RadioButton) d.getView().findViewById(R.id.rb_male)).setChecked(true);
        assertTrue(confirm(info, d, null));
        d = dialog(info, R.id.rl_position, "PositionFrg");
        ListView posts = (ListView) ((ViewGroup) d.getView().findViewById(R.id.fl_dialog_confirm_content)).getChildAt(0);
        // Builds row 1 of the post list straight from the adapter; clicking its content selects
        // that post.
        View post = posts.getAdapter().getView(1, null, posts);
        assertEquals("育婴师", text(post, R.id.tv_title));
        post.findViewById(R.id.ll_content).performClick();
        assertTrue(confirm(info, d, null));
        assertTrue(confirm(info, dialog(info, R.id.rl_nation, "NatioinFrg"), null)); // no row tapped: the value stays
        assertEquals("汉族", text(p, R.id.tv_nation));

        CmsData.Staff s = server.data.staff(7);
        click(info, R.id.tv_title_right);
        // Saving sets the refresh flag once the server has accepted the changes.
        waitFor("saved", () -> sp.getBoolean(SpUtils.REFRESH_SETTING, false));
        // Male is stored as 0, the chosen post as code "02", the nation keeps "01", and no head
        // photo exists yet.
        assertEquals(Arrays.asList("王芳", 0, "北京市海淀区", "11010519900307002X", "02", "01", null),
                Arrays.asList(s.name, s.sex, s.address, s.idCard, s.postType, s.nation, s.headPhotoURL));

        click(info, R.id.rl_head);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PhotosActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(info.getCacheDir(), "head.png");
        byte[] bytes = server.data.attach(1).bytes;
        Files.write(photo.toPath(), bytes);
        // Returns the picker's result by hand, with the local file's path under checked_urls.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("checked_urls", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        click(info, R.id.tv_title_right);
        waitFor("head photo saved", () -> s.headPhotoURL != null);
        // The upload gets a path of digits followed by _head.png; the value is passed as the
        // failure message.
        assertTrue(s.headPhotoURL, s.headPhotoURL.matches("/upload/\\d+_head\\.png"));
        // The last stored attachment holds exactly the bytes written to the file.
        assertArrayEquals(bytes, server.data.attachments.get(server.data.attachments.size() - 1).bytes);

        click(info, R.id.tv_title_back);
        // Back and resume make the centre reload, because the save set the flag, so it shows the
        // new name, post and photo.
        resume(main);
        assertEquals("王芳", text(centre, R.id.tv_nurse_name));
        assertEquals("育婴师", text(centre, R.id.tv_nurse_poistion));
        final ImageView head = (ImageView) centre.findViewById(R.id.iv_head);
        waitFor("head photo shown", () -> res(head.getDrawable()) != R.drawable.normalhead);
    }
}
