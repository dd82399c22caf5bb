package com.obrevan.housekeeping.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.huaweiji.healson.view.HorizontalListView;
import com.kxyiyang.housekeeping.R;
import com.obrevan.housekeeping.CmsTestBase;
import com.obrevan.housekeeping.gdmap.RouteMapActivity;
import com.obrevan.housekeeping.historyorder.HistoryOrderActivity;
import com.obrevan.housekeeping.historyorder.MyorderCancelServerActivity;
import com.obrevan.housekeeping.historyorder.MyorderFinishServerActivity;
import com.obrevan.housekeeping.main.MainActivity;
import com.obrevan.housekeeping.photo.Photo;
import com.obrevan.housekeeping.photo.PhotoProcessActivity;
import com.obrevan.housekeeping.photo.PhotosActivity;
import com.obrevan.housekeeping.photo.ShowPhotoActivity;
import com.obrevan.housekeeping.photo.ShowPhotodelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class WorkOrderTest extends CmsTestBase {

	@Test
	public void myOrdersPageRefreshAndOpenDetails() throws Exception {
		MainActivity main = loginToMain();
		ListView list = orders(main);
		waitFor("header and list", () -> "已完成7单".equals(text(main, R.id.tv_comrecordcount)) && rows(list).getCount() == 5);
		assertEquals("保洁员", text(main, R.id.servertyper));
		assertEquals("4.5", text(main, R.id.pvs_grade));
		assertTrue(main.findViewById(R.id.iv_headUrl) instanceof ImageView);
		assertEquals("当前服务7单", text(main, R.id.pvs_servering));
		assertEquals("JZ20170117", text(row(list, 0), R.id.tv_OrderNo_value));

		loadMore(list);
		waitFor("7 orders", () -> rows(list).getCount() == 7);
		assertEquals("JZ20170111", text(row(list, 6), R.id.tv_OrderNo_value));
		loadMore(list);
		waitForToast("没有更多数据了");
		assertEquals(7, rows(list).getCount());

		server.data.order(117).status = 3;
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 610 }, { MotionEvent.ACTION_UP, 610 } }) {
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		waitFor("refreshed", () -> rows(list).getCount() == 5 && "已完成8单".equals(text(main, R.id.tv_comrecordcount)));
		assertEquals("当前服务6单", text(main, R.id.pvs_servering));
		assertEquals("JZ20170116", text(row(list, 0), R.id.tv_OrderNo_value));

		tapRow(list, 0);
		assertEquals(116, next(MyorderToServerActivity.class).getIntent().getIntExtra("swrId", -1));
		tapRow(list, 3);
		assertEquals(113, next(MyorderServeringActivity.class).getIntent().getIntExtra("swrId", -1));
	}

	@Test
	public void routeGoesToTheMapAppOrSaysItIsMissing() throws Exception {
		MainActivity main = loginToMain();
		ListView list = orders(main);
		waitFor("orders", () -> rows(list).getCount() == 5);
		row(list, 0).findViewById(R.id.ll_line).performClick();
		RouteMapActivity route = next(RouteMapActivity.class);
		assertEquals("北京市朝阳区三里屯路19号", route.getIntent().getStringExtra("address"));
		assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
		assertTrue(route.isFinishing());

		ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.NewMapActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("amapuri");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(amap);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(amap, filter);
		row(list, 1).findViewById(R.id.ll_line).performClick();
		route = next(RouteMapActivity.class);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("amapuri", view.getData().getScheme());
		assertEquals("北京市海淀区万泉河路68号", view.getData().getQueryParameter("dname"));
		assertTrue(route.isFinishing());
	}

	@Test
	public void pendingDetailStartsService() throws Exception {
		MainActivity main = loginToMain();
		ListView list = orders(main);
		waitFor("orders", () -> rows(list).getCount() == 5);
		tapRow(list, 0);
		MyorderToServerActivity detail = next(MyorderToServerActivity.class);
		waitFor("detail", () -> "JZ20170117".equals(text(detail, R.id.tv_ts_id)));
		assertEquals("许志远", text(detail, R.id.tv_ts_name));
		assertEquals("北京市朝阳区三里屯路19号", text(detail, R.id.tv_ts_server_place));
		assertEquals("¥120.00", text(detail, R.id.tv_ts_baseprice));
		assertEquals("¥50.00", text(detail, R.id.tv_ts_serverprice));
		assertEquals("¥30.00", text(detail, R.id.tv_ts_dealprice));
		assertEquals("¥200.00", text(detail, R.id.tv_ts_servertotalprice));
		assertEquals("待服务", text(detail, R.id.tv_ts_status));
		assertEquals("李秀兰", text(detail, R.id.tv_ts_serverprovide));

		click(detail, R.id.tv_startorder);
		waitFor("in service", () -> server.data.order(117).status == 2);
		waitFor("list refreshed", () -> "服务中".equals(text(row(list, 0), R.id.tv_status)));
		assertEquals("服务开始", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void returnWithOrWithoutReason() throws Exception {
		MainActivity main = loginToMain();
		ListView list = orders(main);
		String[] reasons = { "客户不在家&改约明天", "  " };
		for (int k = 0; k < reasons.length; k++) {
			final int id = 117 - k;
			waitFor("orders", () -> rows(list).getCount() == 5 && ("JZ20170" + id).equals(text(row(list, 0), R.id.tv_OrderNo_value)));
			tapRow(list, 0);
			MyorderToServerActivity detail = next(MyorderToServerActivity.class);
			waitFor("detail", () -> text(detail, R.id.tv_ts_id).length() > 0);
			click(detail, R.id.tv_returnorder);
			CancelorderReasonActivity cancel = next(CancelorderReasonActivity.class);
			assertTrue(detail.isFinishing());
			type(cancel, R.id.et_remark, reasons[k]);
			click(cancel, R.id.btn_submit);
			waitFor("returned", () -> server.data.order(id).status == 4);
			assertEquals(k == 0 ? reasons[0] : null, server.data.order(id).rejectionreason);
			final String count = "当前服务" + (6 - k) + "单";
			waitFor("left the list", () -> count.equals(text(main, R.id.pvs_servering)));
			assertTrue(cancel.isFinishing());
		}
	}

	@Test
	public void completeWithPhotos() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < 12; i++) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
			image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
			image.put(MediaStore.Images.Media.SIZE, i == 11 ? 100 : 12000);
			try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), null, null, null, null)) {
				c.moveToFirst();
				File file = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(new byte[i == 11 ? 100 : 12000]);
				}
			}
		}
		MainActivity main = loginToMain();
		ListView list = orders(main);
		waitFor("orders", () -> rows(list).getCount() == 5);
		tapRow(list, 4);
		MyorderServeringActivity serv = next(MyorderServeringActivity.class);
		waitFor("detail", () -> "JZ20170113".equals(text(serv, R.id.tv_si_id)));
		assertEquals("¥50.00", text(serv, R.id.tv_as_serverprice));
		assertEquals("¥270.00", text(serv, R.id.tv_as_baseprice));
		assertEquals("¥350.00", text(serv, R.id.tv_si_servertotalprice));
		assertEquals("服务照片", text(recreated(serv), R.id.tv_name)); // the photo strip comes back after the system recreates the screen

		HorizontalListView strip = (HorizontalListView) serv.findViewById(R.id.hlv_record);
		waitFor("add cell", () -> strip.getChildCount() == 1);
		tap(strip, 0);
		PhotosActivity photos = next(PhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.gv_photos);
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 1; i <= 11; i++) {
			cell(grid, i).findViewById(R.id.cb_check).performClick();
		}
		assertEquals("最多选择10张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) cell(grid, 11).findViewById(R.id.cb_check)).isChecked());
		assertEquals("选择(10/10)", text(photos, R.id.tv_title_right));
		for (int i = 4; i <= 10; i++) {
			cell(grid, i).findViewById(R.id.cb_check).performClick();
		}
		assertEquals("选择(3/10)", text(photos, R.id.tv_title_right));

		cell(grid, 0).findViewById(R.id.iv_photo).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(recreated(photos)).callOnActivityResult(100, Activity.RESULT_OK, null); // recreated while the camera ran
		assertEquals(shot.toString(), next(PhotoProcessActivity.class).getIntent().getStringExtra("uri_str"));
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot.toString(), next(PhotoProcessActivity.class).getIntent().getStringExtra("uri_str"));

		click(photos, R.id.tv_title_right);
		returnTo(serv, photos);
		waitFor("strip of 3", () -> strip.getChildCount() == 4);

		int attachments = server.data.attachments.size();
		assertTrue(new File(photo(grid, 1)).delete());
		click(serv, R.id.btn_submit);
		waitForToast("上传失败，请检查网络");
		assertEquals(2, (int) server.data.order(113).status);
		assertEquals(attachments, server.data.attachments.size());

		tap(strip, 1);
		ShowPhotoActivity show = next(ShowPhotoActivity.class);
		click(show, R.id.tv_title_right);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(show.isFinishing());
		returnTo(serv, show);
		waitFor("strip of 2", () -> strip.getChildCount() == 3);

		click(serv, R.id.btn_submit);
		waitFor("completed", () -> server.data.order(113).status == 3);
		assertEquals(attachments + 2, server.data.attachments.size());
		assertEquals(Arrays.asList("/upload/23_" + new File(photo(grid, 2)).getName(), "/upload/24_" + new File(photo(grid, 3)).getName()), server.data.order(113).attachmentList);
		waitFor("closed", () -> serv.isFinishing() && "已完成8单".equals(text(main, R.id.tv_comrecordcount)));
		main.findViewById(R.id.rl_historyorder).performClick();
		HistoryOrderActivity history = next(HistoryOrderActivity.class);
		ListView finished = (ListView) history.findViewById(R.id.mlv_finish_server);
		waitFor("finished list", () -> rows(finished).getCount() == 5);
		assertEquals("JZ20170113", text(row(finished, 0), R.id.tv_finish_orderNo));
	}

	@Test
	public void historyListsAndDetails() throws Exception {
		server.data.order(101).paymentAmount = null;
		MainActivity main = loginToMain();
		main.findViewById(R.id.rl_historyorder).performClick();
		HistoryOrderActivity history = next(HistoryOrderActivity.class);
		ListView finished = (ListView) history.findViewById(R.id.mlv_finish_server);
		waitFor("5 finished", () -> rows(finished).getCount() == 5);
		loadMore(finished);
		waitFor("7 finished", () -> rows(finished).getCount() == 7);
		assertEquals("JZ20170101", text(row(finished, 6), R.id.tv_finish_orderNo));
		assertEquals("¥0.00", text(row(finished, 6), R.id.tv_finish_price));

		tapRow(finished, 1);
		MyorderFinishServerActivity done = next(MyorderFinishServerActivity.class);
		HorizontalListView pics = (HorizontalListView) done.findViewById(R.id.hrv_finish);
		waitFor("photos", () -> pics.getChildCount() == 2);
		assertEquals("JZ20170106", text(done, R.id.tv_fs_id));
		pics.getChildAt(1).findViewById(R.id.rl_content_ord).performClick();
		Intent shown = next(ShowPhotodelActivity.class).getIntent();
		assertEquals("/upload/8_order106_2.png",
				shown.getStringArrayListExtra("photo_attach").get(shown.getIntExtra("position", -1)));

		history.findViewById(R.id.rb_cancel).performClick();
		waitFor("returned tab", () -> history.findViewById(R.id.mlv_cancel_server) != null
				&& rows((ListView) history.findViewById(R.id.mlv_cancel_server)).getCount() == 3);
		tapRow((ListView) history.findViewById(R.id.mlv_cancel_server), 0);
		MyorderCancelServerActivity returned = next(MyorderCancelServerActivity.class);
		waitFor("reason", () -> "客户地址超出服务范围".equals(text(returned, R.id.tv_cs_remark)));
	}

	private static ListView orders(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.mlv_server_myorder);
		assertNotNull(list);
		return list;
	}

	/** The same screen as the system recreates it from its saved state. */
	private static <T extends Activity> T recreated(T activity) {
		Bundle saved = new Bundle();
		ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(activity, saved);
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) activity.getClass();
		return Robolectric.buildActivity(type, activity.getIntent()).setup(saved).get();
	}

	private static View cell(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	private static String photo(GridView grid, int i) {
		return ((Photo) grid.getAdapter().getItem(i)).getPath();
	}

	/** A finger tap on the strip's i-th cell. */
	private static void tap(HorizontalListView strip, int i) {
		float x = strip.getChildAt(i).getLeft() + 1 - strip.getScrollX();
		long t = SystemClock.uptimeMillis();
		strip.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		strip.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** Hands a finished screen's result back to the one that started it, then lets the delayed strip refresh run. */
	private static void returnTo(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
