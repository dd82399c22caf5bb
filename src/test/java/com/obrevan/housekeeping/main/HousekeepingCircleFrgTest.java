/*
 * Covers the nurse tab's list of topics and the topic detail screen. circle opens the tab and
 * waits for the first page; comment drives the comment dialog and returns it so callers can see
 * whether it stayed open; bitmapRes reads which resource a bitmap icon was decoded from. The
 * detail test follows praise, comments and sharing, then reopens the screen without count extras
 * to check that both counters start at zero.
 */
package com.obrevan.housekeeping.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huaweiji.healson.widget.CommentDlg;
import com.kxyiyang.housekeeping.R;
import com.obrevan.housekeeping.circle.CircleContentInfoActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cms.CmsData;

public class HousekeepingCircleFrgTest extends MainTestBase {

    private static ListView circle(MainActivity main) throws Exception {
        // tab waits until the fragment is added, shown and has a view, so findViewById here is not
        // null.
        ListView lv = (ListView) tab(main, R.id.btn_nurse, "NURSE_TAG").getView().findViewById(R.id.mlv_housekeepingcircle);
        waitForRows(lv, 5);
        return lv;
    }

    private static int bitmapRes(ImageView iv) {
        // The praise icon is set as a bitmap, so its drawable is a BitmapDrawable and the bitmap's
        // shadow knows the source resource; any other drawable type would fail the cast.
        return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static CommentDlg comment(CircleContentInfoActivity detail, String text, boolean anonymous) {
        click(detail, R.id.ll_pinlun);
        CommentDlg dlg = (CommentDlg) ShadowDialog.getLatestDialog();
        ((TextView) dlg.findViewById(R.id.et_dialog_comment)).setText(text);
        ((CheckBox) dlg.findViewById(R.id.cb_dialog_comment_anonymous)).setChecked(anonymous);
        dlg.findViewById(R.id.btn_dialog_comment_ok).performClick();
        return dlg;
    }

    @Test
    public void topicsPageAndOpenWithExtras() throws Exception {
        MainActivity main = loginToMain();
        ListView lv = circle(main);
        // Row 0 shows topic 7, and row 1 shows topic 6, which the detail test uses.
        CmsData.Topic t = server.data.topic(7);
        View first = row(lv, 0);
        assertEquals(t.title, text(first, R.id.hkc_title));
        // The row shows the first 10 characters with leading zeros dropped from month and day, for
        // example "2017-03-05 10:00" becomes "2017-3-5".
        assertEquals(t.publishDate.substring(0, 10).replace("-0", "-"), text(first, R.id.tv_hkc_time));
        assertEquals("3", text(first, R.id.praiseCount));
        assertEquals("2", text(first, R.id.commentCount));
        final ImageView pic = (ImageView) first.findViewById(R.id.hkc_picUrl);
        // The picture replaces the circle_normal placeholder asynchronously, while row 2 keeps the
        // placeholder.
        waitFor("topic picture", () -> res(pic.getDrawable()) != R.drawable.circle_normal);
        assertEquals(R.drawable.circle_normal, res(((ImageView) row(lv, 2).findViewById(R.id.hkc_picUrl)).getDrawable()));

        // The second page adds two rows, 5 to 7, and a third load only gives the no-more-data
        // toast.
        loadMore(lv);
        waitForRows(lv, 7);
        loadMore(lv);
        waitForToast("没有更多数据了");

        tapRow(lv, 0);
        Bundle x = next(CircleContentInfoActivity.class).getIntent().getExtras();
        // The extra keys, with their exact spellings, are what the detail screen reads; the counts
        // travel as strings, and the id as an int.
        assertEquals(Arrays.asList(7, t.title, t.picUrl, "3", "2", t.refUrl), Arrays.asList(x.getInt("id"),
                x.getString("title"), x.getString("PicUrl"), x.getString("PraiseCount"), x.getString("comentCount"), x.getString("refurl")));
    }

    @Test
    public void topicDetailPraiseCommentAndShare() throws Exception {
        MainActivity main = loginToMain();
        tapRow(circle(main), 1);
        CircleContentInfoActivity detail = next(CircleContentInfoActivity.class);
        CmsData.Topic t = server.data.topic(6);
        View d = detail.getWindow().getDecorView();
        assertEquals(t.title, text(d, R.id.tv_hkc_detail_title));
        assertEquals(t.publishDate, text(d, R.id.tv_hkc_detail_time));
        assertEquals("来源：" + t.author, text(d, R.id.tv_hkc_detail_origin));
        String html = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        // The WebView gets the content after changeImgWidth, which sets image widths to 80%.
        assertEquals(CircleContentInfoActivity.changeImgWidth(t.content), html);
        assertTrue(html.contains("style=\"width:80%\""));

        ListView lv = (ListView) detail.findViewById(R.id.mlv_circle);
        waitForRows(lv, 1);
        // The topic starts with one comment, shown under its author's name.
        assertEquals("李娜", text(row(lv, 0), R.id.tv_author));
        ImageView praise = (ImageView) detail.findViewById(R.id.iv_dianzan);
        assertEquals(R.drawable.tubiao_dianzan, bitmapRes(praise));

        click(detail, R.id.iv_dianzan);
        // Praising raises the shown count to 2 only after the server answers, which records user 1
        // and turns the icon orange.
        waitFor("praised", () -> "2".equals(text(d, R.id.tv_hkc_detail_praiseCount)));
        assertTrue(t.praise.contains(1));
        assertEquals(R.drawable.tubiao_dianzan_orange, bitmapRes(praise));

        // Empty text is refused: the dialog stays open and the comment_null toast shows.
        assertTrue(comment(detail, "", true).isShowing());
        assertEquals(detail.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
        assertFalse(comment(detail, "很有用", true).isShowing());
        waitForRows(lv, 2);
        // New comments appear at row 0; an anonymous one shows "匿名:" instead of the author, and
        // the count goes to 2.
        assertEquals("匿名:", text(row(lv, 0), R.id.tv_author));
        assertEquals("很有用", text(row(lv, 0), R.id.tv_content));
        assertEquals("2", text(d, R.id.tv_hkc_detail_commentCount));

        comment(detail, "谢谢分享", false);
        waitForRows(lv, 3);
        // Without the anonymous box the logged-in staff member's name is shown.
        assertEquals("李秀兰", text(row(lv, 0), R.id.tv_author));
        assertEquals("3", text(d, R.id.tv_hkc_detail_commentCount));

        click(detail, R.id.iv_share);
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA]", Arrays.toString(share.getItems()));
        // Item 5 is SINA in the listed order; item 3, used below, is QQ.
        share.clickOnItem(5);
        AlertDialog sina = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the title, a blank line, then the topic's refUrl under the server's web
        // root.
        assertEquals(t.title + "\n \nhttp://203.0.113.10:8090/cms-web/" + t.refUrl, shadowOf(sina).getMessage().toString());
        sina.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the share callback post its toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.iv_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ 分享取消了", ShadowToast.getTextOfLatestToast());

        // opened without the count extras: both labels count up from 0
        Intent bare = new Intent(detail.getIntent());
        bare.removeExtra("PraiseCount");
        bare.removeExtra("comentCount");
        // Clearing the server's praise list lets the same user praise again on the reopened
        // screen.
        t.praise.clear();
        CircleContentInfoActivity plain = Robolectric.buildActivity(CircleContentInfoActivity.class, bare).setup().get();
        View b = plain.getWindow().getDecorView();
        click(plain, R.id.iv_dianzan);
        waitFor("praised from 0", () -> "1".equals(text(b, R.id.tv_hkc_detail_praiseCount)));
        comment(plain, "好", false);
        waitFor("commented from 0", () -> "1".equals(text(b, R.id.tv_hkc_detail_commentCount)));
    }
}
