/*
 * Shows a list of service records fetched from the server with status=4, which can be refreshed by
 * pulling down and extended by pulling up, and opens MyorderCancelServerActivity for a tapped
 * record. initView builds the list and fires the first refresh, and after that the list's listener
 * drives refreshes and page loads. The dtos list is shared with the adapter and is only changed in
 * place, each change followed by notifyDataSetChanged. pageIndex works as an item offset: it holds
 * how many records are loaded and is sent as the next request's pageIndex.
 */
package com.obrevan.housekeeping.historyorder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrevan.housekeeping.myorder.JzServiceWorkInfoDto;
import com.obrevan.housekeeping.myorder.JzServiceWorkInfoPager;
import com.huaweiji.healson.base.BaseFrg;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.CalendarUtils;
import com.huaweiji.healson.util.LogUtils;
import com.huaweiji.healson.widget.MListView;
import com.kxyiyang.housekeeping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务单中的已取消
 * 
 */
public class CancelOrderFrg extends BaseFrg {

	private MListView listView;
	private List<JzServiceWorkInfoDto> dtos;
	private int pageSize = 5;
	private int pageIndex = 0;
	/**
	 * Both loaders are created on first use and reused for every later request of their kind.
	 */
	private Loader<JzServiceWorkInfoPager> refreshLoader;
	private Loader<JzServiceWorkInfoPager> recordLoader;
	private JzCancelWorkInfoAdapter adapter;

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_cancelorder;
	}

	@Override
	public void initView(View v) {
		initListView(true, true, v);
	}

	@Override
	public void fillData() {
	}

	private void initListView(boolean isLoadMore, boolean isLoadRefresh, View v) {
		listView = (MListView) v.findViewById(R.id.mlv_cancel_server);

		// The same list object goes to the adapter, so later code must mutate it rather than
		// replace it.
		dtos = new ArrayList<JzServiceWorkInfoDto>();
		pageIndex = 0;
		pageSize = 5;
		adapter = new JzCancelWorkInfoAdapter(dtos);
		listView.setAdapter(adapter);
		// This first refresh starts before the pull listeners are attached; its callbacks touch
		// only fields already set above.
		loadRefrshDatas();

		listView.setPullLoadEnable(isLoadMore);// 设置底部上拉加载
		listView.setPullRefreshEnable(isLoadRefresh);// 设置头部下拉刷新
		if (isLoadRefresh) {
			listView.setRefreshTime(CalendarUtils.getFormatNowTime());// 设置最后更新时间
		}
		listView.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting pageIndex before the request makes the refresh ask from offset 0.
				if (isLoadRefresh) {
					pageIndex = 0;
					loadRefrshDatas();
				}
			}

			@Override
			public void onLoadMore() {
				if (isLoadMore) {
					loadMore();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去头部视图的数量得到数据下标
				position = position - listView.getHeaderViewsCount();
				JzServiceWorkInfoDto dto = dtos.get(position);
				if (dto != null) {
					// 点击条目跳转
					Intent intent = new Intent(getActivity(), MyorderCancelServerActivity.class);
					intent.putExtra("swrId", dto.getId()); // 服务单id
					intent.putExtra("pvsId", dto.getPvsId());
					startActivity(intent);
				}

			}
		});
	}

	private void loadRefrshDatas() {
		if (refreshLoader == null) {
			refreshLoader = new Loader<JzServiceWorkInfoPager>() {
				@Override
				public void onSuccess(JzServiceWorkInfoPager bean) {
					super.onSuccess(bean);
					dismissLoading();
					if (bean != null) {
						dtos.clear();
						// The offset becomes the number of records just received. For example, a
						// first page of 5 sets pageIndex to 5, so the next load-more asks from
						// record 5.
						pageIndex = bean.getDatas().size();
						dtos.addAll(bean.getDatas());
						adapter.notifyDataSetChanged();
					}
					listView.stopRefresh();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					// onRefresh set pageIndex to 0 before the request. Restoring it to the list
					// size lets load-more continue after the records still shown: with 8 shown,
					// the next request uses offset 8.
					pageIndex = dtos.size();// 刷新失败, 已显示的条目仍在
					listView.stopRefresh();
				}
			};
		}
		// The query carries status=4, the fixed pageSize of 5 and the current offset.
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/historypage?status=4&pageSize="
				+ pageSize + "&pageIndex=" + pageIndex;
		showLoading();
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		refreshLoader.loadAssessByAsync(url, getActivity(), config);
	}

	private void loadMore() {
		if (recordLoader == null) {
			recordLoader = new Loader<JzServiceWorkInfoPager>() {
				@Override
				public void onSuccess(JzServiceWorkInfoPager bean) {
					super.onSuccess(bean);
					dismissLoading();
					if (bean != null) {
						// An empty page leaves pageIndex unchanged, so the next pull asks for the
						// same offset again.
						if (bean.getDatas().size() == 0) {
							showToast("没有更多数据了");
						} else {
							// Example: with 5 loaded and a page of 3 arriving, pageIndex becomes 8
							// and the list holds 8 records.
							pageIndex += bean.getDatas().size();
							dtos.addAll(bean.getDatas());
							adapter.notifyDataSetChanged();
						}
					}
					listView.stopLoadMore();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					// On failure pageIndex and dtos stay as they were, so the next pull repeats
					// the same request.
					listView.stopLoadMore();
				}
			};
		}
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/historypage?status=4&pageSize="
				+ pageSize + "&pageIndex=" + pageIndex;
		showLoading();
		LogUtils.e(url);
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		recordLoader.loadAssessByAsync(url, getActivity(), config);
	}

}
