/*
 * Shows completed and returned work orders as two fragments in one container, switched by a radio
 * group. The completed list is added on creation; the other is added on its first selection, after
 * which both are kept and only hidden or shown.
 */
package com.obrevan.housekeeping.historyorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.huaweiji.healson.base.BaseActivity;
import com.kxyiyang.housekeeping.R;

/**
 * 历史工单：已完成与已退回
 */
public class HistoryOrderActivity extends BaseActivity {
	private static final String TAG_FINISH = "FINISH_TAG";
	private static final String TAG_CANCEL = "CANCEL_TAG";
	private FinishOrderFrg finishOrderFrg;
	private CancelOrderFrg cancelOrderFrg;
	/**
	 * Fragment currently visible; switchContent compares against it so reselecting the same tab
	 * does nothing.
	 */
	private Fragment showFrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		setActivityTitle("历史工单");
		registerBackBtn();
		finishOrderFrg = new FinishOrderFrg();
		cancelOrderFrg = new CancelOrderFrg();
		showFrg = finishOrderFrg;
		getSupportFragmentManager().beginTransaction().add(R.id.fl_history_content, finishOrderFrg, TAG_FINISH).commit();
		RadioGroup group = (RadioGroup) findViewById(R.id.rg_history);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_finish) {
					switchContent(finishOrderFrg, TAG_FINISH);
				} else if (checkedId == R.id.rb_cancel) {
					switchContent(cancelOrderFrg, TAG_CANCEL);
				}
			}
		});
	}

	private void switchContent(Fragment to, String tag) {
		if (showFrg != to) {
			Fragment from = showFrg;
			showFrg = to;
			if (!to.isAdded()) {
				// Hiding instead of replacing keeps the old fragment's views and state for when it
				// is shown again.
				getSupportFragmentManager().beginTransaction().hide(from).add(R.id.fl_history_content, to, tag).commit();
			} else {
				getSupportFragmentManager().beginTransaction().hide(from).show(to).commit();
			}
		}
	}
}
