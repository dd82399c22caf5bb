/*
 * ListView with a pull-down refresh header and a tap-to-load footer. Dragging down at the top
 * grows the header at half the finger's speed; releasing past 60dp starts a refresh and holds the
 * header open until stopRefresh. Tapping the footer starts a load that lasts until stopLoadMore.
 * The refreshing and loading flags keep each callback from firing again before the caller resets
 * it.
 */
package com.huaweiji.healson.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kxyiyang.housekeeping.R;

public class MListView extends ListView {

	private View headerContent;
	private TextView headerState;
	private TextView headerTime;
	private TextView footerText;
	private IXListViewListener listener;
	private boolean refreshEnable = true;
	private boolean loadEnable = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 marks no gesture in progress; reset on up and cancel.
	 */
	private float lastY = -1;
	private final int refreshHeight;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels; at density 2 this is 120.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.mlistview_header, null);
		headerContent = header.findViewById(R.id.ll_mlistview_header);
		headerState = (TextView) header.findViewById(R.id.tv_mlistview_header_state);
		headerTime = (TextView) header.findViewById(R.id.tv_mlistview_header_time);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.mlistview_footer, null);
		footerText = (TextView) footer.findViewById(R.id.tv_mlistview_footer);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a load is running or when loading is disabled.
				if (loadEnable && !loading) {
					loading = true;
					footerText.setText("正在加载...");
					if (listener != null) {
						listener.onLoadMore();
					}
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerState.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("点击加载更多");
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at 0 so an upward drag cannot give a negative height.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a move that arrives with no recorded start point.
			if (lastY == -1) {
				lastY = ev.getY();
			}
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// Once the header is open, upward moves also apply so it can shrink back; with it
			// closed, only a downward move starts a pull.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// Example: a 40px downward move adds 20px.
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				headerState.setText(getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				// At density 2, a header of 130px triggers a refresh and snaps to 120px; one of
				// 100px collapses to 0.
				if (refreshEnable && getHeaderHeight() > refreshHeight) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					headerState.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The list still handles the event itself, so normal scrolling continues alongside the
		// header logic.
		return super.onTouchEvent(ev);
	}
}
