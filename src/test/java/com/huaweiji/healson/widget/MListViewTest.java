/*
 * Checks that MListView turns a long enough downward drag into one onRefresh and a footer tap into
 * one onLoadMore, and ignores repeats until stopRefresh or stopLoadMore.
 */
package com.huaweiji.healson.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.kxyiyang.housekeeping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MListViewTest {
	int refreshes;
	int loads;

	/**
	 * Sends a down at the first y, one move 10 ms apart for each further y, and an up at the last
	 * y, all at x 0.
	 */
	void drag(MListView list, float... ys) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.onTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 0, ys[i], 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, ys[ys.length - 1], 0));
	}

	@Test
	public void pullRefreshAndFooterTapReachTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MListView list = new MListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		list.setXListViewListener(new MListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		// The list adds one header view of its own.
		assertEquals(1, list.getHeaderViewsCount());

		// A 60 px drag does not refresh; a 240 px drag does.
		drag(list, 10, 40, 70);
		assertEquals(0, refreshes);
		drag(list, 10, 110, 250);
		assertEquals(1, refreshes);
		list.stopRefresh();
		// After stopRefresh a short drag still does not refresh.
		drag(list, 10, 30, 50);
		assertEquals(1, refreshes);

		list.findViewById(R.id.tv_mlistview_footer).performClick();
		// The second tap comes while loading is still under way and is ignored.
		list.findViewById(R.id.tv_mlistview_footer).performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		list.findViewById(R.id.tv_mlistview_footer).performClick();
		assertEquals(2, loads);
	}
}
