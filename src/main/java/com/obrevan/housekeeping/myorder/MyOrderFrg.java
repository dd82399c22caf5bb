/*
 * Shows the signed-in staff member's work orders as a paged list with pull-to-refresh and
 * load-more, under a header with the staff member's photo, post type, completed count and grade.
 * initView binds the header views, calls loadData for the staff detail and then initListView,
 * which builds the list and requests the first page through loadRefrshDatas. The refresh and
 * load-more loaders share dtos, adapter and pageIndex: a refresh replaces the rows, and load-more
 * appends after them. fillInfoData redraws the header from the staff record held by
 * HousekeepingApplication. A static instance handed out by newInstance lets other screens reach
 * this fragment and make it reload.
 */
package com.obrevan.housekeeping.myorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.historyorder.HistoryOrderActivity;
import com.obrevan.housekeeping.login.SpUtils;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.login.bean.LoginDto;
import com.huaweiji.healson.base.BaseFrg;
import com.huaweiji.healson.data.SharedData;
import com.huaweiji.healson.db.dict.DictServer;
import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.CalendarUtils;
import com.huaweiji.healson.util.LogUtils;
import com.huaweiji.healson.util.StrUtils;
import com.huaweiji.healson.widget.MListView;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFrg extends BaseFrg {

	/**
	 * Instance returned by newInstance; onDestroy clears it so the next call builds a fresh
	 * fragment.
	 */
	private static MyOrderFrg myOrderFrg = null;
	private UserCache user;
	private Loader<JzServiceWorkInfoPager> refreshLoader;
	private Loader<JzServiceWorkInfoPager> recordLoader;
	private Loader<JzProviderStaffDto> pvsrecordLoader;
	private LoginDto loginDto;
	private MListView listView;
	private JzServiceWorkInfoAdapter adapter;
	private int pvsId;
	private List<JzServiceWorkInfoDto> dtos;

	/**
	 * pageSize is the number of rows asked for per request; pageIndex is sent as the pageIndex
	 * parameter but holds how many rows are already shown. For example, a first page of 5 sets it
	 * to 5, and a later page of 3 raises it to 8.
	 */
	private int pageSize = 5;
	private int pageIndex = 0;
	private TextView servertyper;
	private TextView pvs_grade;
	private JzProviderStaffDto info;
	public SharedPreferences sp;
	private TextView comrecordcount;
	private DictServer dictServer;
	private TextView pvs_servering;
	private ImageView headUrl;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private FragmentManager fm;
	private LinearLayout ll_top;
	private RelativeLayout rl_historyorder;
	private Context context;
	private static final int REQUEST_SHIFT_DUTY_RECORD_CONFIRM = 102;
	@Override
	public int getViewLayoutId() {
		return R.layout.frg_myorder;
	}

	@Override
	public void initView(View view) {
		setFrgTitle("我的工单");
		imageLoader = ImageLoader.getInstance();
		// Loading, empty and failed head photos all show the default head drawable, and images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.normalhead).showImageForEmptyUri(R.drawable.normalhead)
				.showImageOnFail(R.drawable.normalhead).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		sp =SpUtils.getRefrshShare(getActivity());
		rl_historyorder=(RelativeLayout) view.findViewById(R.id.rl_historyorder);
		pvs_grade = (TextView) view.findViewById(R.id.pvs_grade);
		comrecordcount = (TextView) view.findViewById(R.id.tv_comrecordcount);
		pvs_servering = (TextView) view.findViewById(R.id.pvs_servering);
		headUrl = (ImageView) view.findViewById(R.id.iv_headUrl);
		servertyper = (TextView) view.findViewById(R.id.servertyper);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		rl_historyorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HistoryOrderActivity.class);
				startActivity(intent);
			}
		});
		// This replaces the preferences assigned above; onResume, onActivityCreated and the item
		// click read this object.
		sp = SharedData.getShared(getActivity());
		// The staff detail request is started before the list's first page is requested, and both
		// run asynchronously.
		loadData();
		initListView(true, true, view);
	}

	/**
	 * Resets the row list, adapter and paging counters, so rows that were loaded earlier are
	 * dropped whenever this runs.
	 */
	private void initListView(final boolean isLoadMore, final boolean isLoadRefresh,
			View view) {
		listView = (MListView) view.findViewById(R.id.mlv_server_myorder);
		dtos = new ArrayList<JzServiceWorkInfoDto>();
		pageIndex = 0;
		pageSize = 5;
		adapter = new JzServiceWorkInfoAdapter(dtos);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(isLoadMore);// 上拉加载
		listView.setPullRefreshEnable(isLoadRefresh);

		if (isLoadRefresh) {
			listView.setRefreshTime(CalendarUtils.getFormatNowTime());
		}

		// A refresh starts again from offset zero and reloads both the list and the staff detail,
		// while load-more only appends. Each action runs only when its flag was enabled.
		listView.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (isLoadRefresh) {
					pageIndex = 0;
					loadRefrshDatas();
					loadData();
				}
			}

			@Override
			public void onLoadMore() {
				if (isLoadMore) {
					loadMore();
				}
			}
		});

		// Requests the first page right after the adapter is attached, so that the success
		// callback fills the same dtos list the adapter shows.
		loadRefrshDatas();// 加载最前的数据

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// MListView counts its header rows in position, so they are subtracted to index
				// dtos. With one header row, a tap at position 1 reads dtos[0].
				position = position - listView.getHeaderViewsCount();
				JzServiceWorkInfoDto dto = dtos.get(position);
				SharedData.setPvsId(sp, dto.getPvsId());
				// A status of exactly 1 opens MyorderToServerActivity. Any other status, null
				// included, opens MyorderServeringActivity, which also receives the attachment
				// ids.
				if (dto != null) {
					//能否进行服务
					
					if (dto.getStatus() != null
							&& dto.getStatus().intValue() == 1) {
						
						// 待服务
						
						Intent intent = new Intent(getActivity(),
								MyorderToServerActivity.class);
						intent.putExtra("swrId", dto.getId());
						intent.putExtra("pvsId", dto.getPvsId());
						startActivity(intent);
						
						
					} else {
						
						// 正在服务
						Intent intent = new Intent(getActivity(),
								MyorderServeringActivity.class);
						intent.putExtra("pvsId", dto.getPvsId());
						intent.putExtra("swrId", dto.getId());
						intent.putExtra("AttachmentIds", dto.getAttachmentIds());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * refrsh
	 */
	public void loadRefrshDatas() {
		LogUtils.i("loadRefrshDatas");
		// The loader is created once and reused. Every refresh asks for offset 0 and replaces the
		// rows, so earlier load-more pages are dropped.
		if (refreshLoader == null) {
			refreshLoader = new Loader<JzServiceWorkInfoPager>() {

				@Override
				public void onSuccess(JzServiceWorkInfoPager bean) {
					super.onSuccess(bean);
					dismissLoading();
					if (bean != null) {
						dtos.clear();
						// The offset becomes the size of the first page, so the next load-more
						// continues after these rows. The label also shows the server's total
						// count of open orders.
						pageIndex = bean.getDatas().size();
						pvs_servering.setText(StrUtils.defIfNull("当前服务"+bean.getTotal()+"单", ""));
						dtos.addAll(bean.getDatas());
						adapter.notifyDataSetChanged();
					}
					// The list's refresh indicator is stopped even when the bean is null and
					// nothing changed.
					listView.stopRefresh();

				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					pageIndex = dtos.size();// 刷新失败, 已显示的条目仍在
					listView.stopRefresh();
				}
			};
		}

		//状态（待服务与服务中）
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/page?status=1,2&pageSize=" + pageSize
				+ "&pageIndex=" + 0;
		// The loading dialog is closed by whichever callback, success or error, runs first.
		showLoading();

		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		refreshLoader.loadAssessByAsync(url, getActivity(), config);
		// The header is redrawn straight away from local data and does not wait for the request.
		fillInfoData();
	}

	/**
	 * loadMore
	 */
	private void loadMore() {
		LogUtils.i("loadMore");
		if (recordLoader == null) {
			recordLoader = new Loader<JzServiceWorkInfoPager>() {

				@Override
				public void onSuccess(JzServiceWorkInfoPager bean) {
					super.onSuccess(bean);
					dismissLoading();
					if (bean != null) {
						if (bean.getDatas().size() != 0) {
							// An empty page leaves the offset as it was and shows a toast, so a
							// later load-more asks for the same offset again.
							pageIndex = pageIndex + bean.getDatas().size();
							dtos.addAll(bean.getDatas());
							adapter.notifyDataSetChanged();
						} else {
							showToast("没有更多数据了");
						}
					}
					listView.stopLoadMore();

				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					listView.stopLoadMore();
				}
			};
		}

		// The current offset is sent, so the server returns the rows after those already shown.
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/page?status=1,2&pageSize=" + pageSize
				+ "&pageIndex=" + pageIndex;
		showLoading();

		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		recordLoader.loadAssessByAsync(url, getActivity(), config);
		fillInfoData();
	}

	/**
	 * The staff record comes from the application-wide cache, not from the server. The post type
	 * code is looked up in the "GWZC" dictionary, and the staff name is shown if the lookup gives
	 * null. A relative photo path is prefixed with the server base before loading.
	 */
	private void fillInfoData() {
		info = HousekeepingApplication.getProviderStaffDto();
			if (info != null) {
				dictServer = DictServer.getInstance(getActivity());
				String postType = dictServer.queryCodeName("GWZC", info.getPostType());
				servertyper.setText(StrUtils.defIfNull(postType, info.getName()));
				if (info.getHeadPhotoURL() != null) {
					imageLoader.displayImage("http://203.0.113.10:8090/cms-web" + info.getHeadPhotoURL(), headUrl,
							options);
				}
			}
	}

	@Override
	public void fillData() {

	}

	/**
	 * 获取个人评价
	 */
	public void loadData() {
		// The uid comes from the logged-in user. An id of zero or below shows an error toast and
		// sends no request.
		user = HousekeepingApplication.getLoginDto().getUser();
		int uid=user.getId();
		if (uid<=0) {
			showToast("获取详情错误");
		} else {
			if (pvsrecordLoader == null) {
				pvsrecordLoader = new Loader<JzProviderStaffDto>() {

					@Override
					public void onSuccess(JzProviderStaffDto bean) {
						super.onSuccess(bean);
						dismissLoading();
						// The completed-order count and the interview level fill the two header
						// labels.
						comrecordcount.setText(StrUtils.defIfNull("已完成"+bean.getComrecordcount()+"单", ""));
						pvs_grade.setText(StrUtils.defIfNull(bean.getInterviewLevel(), ""));

					}

					@Override
					public void onCacheSuccess(JzProviderStaffDto bean) {
						super.onCacheSuccess(bean);
						dismissLoading();
						LogUtils.e("cache data success");
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						dismissLoading();
						showToast(error);

					}
				};
			}

			String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/staff/detail?uid=" + uid;

			LoadConfig config = LoadConfig.getInstance().setCache(false)
					.setCheckLogin(true);
			showLoading();
			pvsrecordLoader.loadAssessByAsync(url, getActivity(), config);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// When another screen has set the setting_refresh flag, the header is redrawn once and the
		// flag is cleared so it is not redrawn again on the next resume.
		if (sp.getBoolean("setting_refresh", false)) {
			fillInfoData();
			SpUtils.refreshSetting(sp, false);
		}
	}
	
	@Override
	public void onActivityCreated (@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// This is the same flag check as in onResume, made when the fragment is first attached to
		// its activity.
		if (sp.getBoolean("setting_refresh", false)) {
			fillInfoData();
			SpUtils.refreshSetting(sp, false);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared field is cleared only when it points at this fragment, so a newer instance is
		// left in place.
		if (myOrderFrg == this) {// 宿主界面已销毁, 下次取新的实例
			myOrderFrg = null;
		}
	}

	/**
	 * 获得对象
	 */
	public static MyOrderFrg newInstance() {

		// Double-checked creation under the class lock hands back one fragment until onDestroy
		// clears it.
		if (myOrderFrg == null) {
			synchronized (MyOrderFrg.class) {
				if (myOrderFrg == null) {
					myOrderFrg = new MyOrderFrg();
				}
			}
		}
		return myOrderFrg;
	}
}
