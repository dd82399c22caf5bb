package com.obrevan.housekeeping.main;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.login.bean.LoginDto;
import com.obrevan.housekeeping.myorder.JzServiceWorkInfoDto;
import com.obrevan.housekeeping.myorder.JzServiceWorkInfoPager;
import com.huaweiji.healson.base.BaseFrg;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.CalendarUtils;
import com.huaweiji.healson.util.StrUtils;
import com.huaweiji.healson.widget.MListView;
import com.kxyiyang.housekeeping.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的业绩Frg
 */
public class MyPerformanceFrg extends BaseFrg {
	private LinearLayout ll_icon_circle, ll_icon_circle_pic;
	private FrameLayout frameLayout;
	private ImageView iv_normal_circle;
	private MListView listView;
	private PerformanceComentAdapter adapter;
	private TextView title, commentnumber, comrecordcount, mrecordcount, rejectrecordcount, mcomrecordcount, mrejectrecordcount, mrealamount, finish_order_precent,
			return_order_precent;
	public JzProviderStaffDto info;
	private Loader<StaffPerformanceDto> loader; // Loader泛型指定
	private Loader<JzServiceWorkInfoPager> refreshLoader; // Loader泛型指定
	private Loader<JzServiceWorkInfoPager> recordLoader; // Loader泛型指定
	private StaffPerformanceDto dto;
	private JzServiceWorkInfoDto infoDto;
	private List<JzServiceWorkInfoDto> dtos;
	private LoginDto loginDto;
	private PieChart mChart; 
	private int pageSize = 5;
	private int pageIndex =0 ;
	public Double finishnumber,returnnumber,Allnumber;
	public String Piereturnnumber,Piefinishnumber;
	public float quarterly1 = 0;
	public float quarterly2 = 0;

	@Override
	public void fillData() {

	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_myperformance;
	}

	@Override
	public void initView(View view) {
		setFrgTitle("我的业绩");
		listView = (MListView) view.findViewById(R.id.mlv_performance_conment);
      View  inflate = LayoutInflater.from(getActivity()).inflate(R.layout.frg_myperformanceheard,null);
		listView.addHeaderView(inflate);
		//绑定布局
		mChart = (PieChart) view.findViewById(R.id.PieChart);
		title = (TextView) view.findViewById(R.id.tv_title);
		ll_icon_circle = (LinearLayout) view.findViewById(R.id.ll_icon_circle);
		commentnumber = (TextView) view.findViewById(R.id.tv_commentnumber);
		comrecordcount = (TextView) view.findViewById(R.id.tv_finish_order_number);
		mrecordcount = (TextView) view.findViewById(R.id.details_total_number_value);
		rejectrecordcount = (TextView) view.findViewById(R.id.tv_return_order_number);
		mcomrecordcount = (TextView) view.findViewById(R.id.tv_details_finish_order_number_value);
		mrejectrecordcount = (TextView) view.findViewById(R.id.tv_details_return_order_number_value);
		mrealamount = (TextView) view.findViewById(R.id.tv_trade_pirce);
		finish_order_precent = (TextView) view.findViewById(R.id.tv_finish_order_precent);
		return_order_precent = (TextView) view.findViewById(R.id.tv_return_order_precent);
		iv_normal_circle = (ImageView) view.findViewById(R.id.iv_circle);
		ll_icon_circle_pic = (LinearLayout) view.findViewById(R.id.ll_icon_circle_pic);
		frameLayout = (FrameLayout) view.findViewById(R.id.fl_icon_circle);
		loadData();
		initListView(true, true,view);
	}
	private void initListView(boolean isLoadMore,boolean isLoadRefresh, View view) {
		dtos = new ArrayList<JzServiceWorkInfoDto>();
		pageIndex = 0;
		pageSize = 5;
		loadRefrshDatas();
	    adapter = new PerformanceComentAdapter(dtos);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(isLoadMore);
		listView.setPullRefreshEnable(isLoadRefresh);
		if (isLoadRefresh)
			listView.setRefreshTime(CalendarUtils.getFormatNowTime());
		listView.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (isLoadRefresh) {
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
		
	}
	/**
	 * 下啦刷新
	 */

	private void loadRefrshDatas() {
		if (refreshLoader == null) {
			refreshLoader = new Loader<JzServiceWorkInfoPager>() {
				public void onSuccess(JzServiceWorkInfoPager bean) {
					super.onSuccess(bean);
					dismissLoading();
					if (bean != null) {
						dtos.clear();
						pageIndex = bean.getDatas().size();
						dtos.addAll(bean.getDatas());
						commentnumber.setText(StrUtils.defIfNull("用户评价("+bean.getTotal()+")", ""));
						adapter.notifyDataSetChanged();
					}
					listView.stopRefresh();
				};
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					listView.stopRefresh();
				}
			};
		}
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/interviewLevelpage?pageSize="
				+ pageSize + "&pageIndex=0";
		showLoading();
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		refreshLoader.loadAssessByAsync(url, getActivity(), config);
	}
	/**
	 * 加载更多
	 */
	private void loadMore() {
		if (recordLoader == null) {
			recordLoader = new Loader<JzServiceWorkInfoPager>() {
				@Override
				public void onSuccess(JzServiceWorkInfoPager bean) {
					super.onSuccess(bean);
					dismissLoading();
					if (bean != null) {
						if (bean.getDatas().size() != 0) {
							pageIndex += bean.getDatas().size();
							dtos.addAll(bean.getDatas());
							commentnumber.setText(StrUtils.defIfNull("用户评价("+ bean.getTotal()+")", ""));
							adapter.notifyDataSetChanged();
						}else
							showToast("没有更多数据了");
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
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/interviewLevelpage?pageSize="
				+ pageSize + "&pageIndex=" + pageIndex;
		showLoading();
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		recordLoader.loadAssessByAsync(url, getActivity(), config);
	}

	public void loadData() {
		loginDto = HousekeepingApplication.getLoginDto();
		int pvsId = loginDto.getProviderstaff().getId();
		if (loader == null) {
			loader = new Loader<StaffPerformanceDto>() {
				@Override
				public void onSuccess(StaffPerformanceDto bean) {
					super.onSuccess(bean);
					dismissLoading();
					setData(bean);
					if ((bean.getComrecordcount().equals("0"))&&(bean.getRejectrecordcount().equals("0"))) {
						ll_icon_circle.setVisibility(View.GONE);
						ll_icon_circle_pic.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					} else {
						ll_icon_circle.setVisibility(View.VISIBLE);
						ll_icon_circle_pic.setVisibility(View.GONE);
						PieData mPieData = getPieData(4, 100);
						showChart(mChart, mPieData);
                        adapter.notifyDataSetChanged();
					}
				}

				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/performancedetail?pvsId=" + pvsId;
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		showLoading();
		loader.loadAssessByAsync(url, getActivity(), config);
	}



	public void setData(StaffPerformanceDto dto) {
		Allnumber = Double.valueOf(dto.getMrecordcount());
		finishnumber = Double.valueOf(dto.getComrecordcount());
		returnnumber = Double.valueOf(dto.getRejectrecordcount());
		DecimalFormat df = new DecimalFormat("0.0");
		finish_order_precent.setText(df.format((finishnumber/(finishnumber+returnnumber)*100))+"%");
		return_order_precent.setText(df.format((returnnumber/(finishnumber+returnnumber)*100))+"%");
		Piefinishnumber = dto.getComrecordcount();
		Piereturnnumber = dto.getRejectrecordcount();
		comrecordcount.setText(StrUtils.defIfNull(dto.getComrecordcount(), ""));
		mrecordcount.setText(StrUtils.defIfNull(dto.getMrecordcount(), ""));
		rejectrecordcount.setText(StrUtils.defIfNull(dto.getRejectrecordcount(), ""));
		mcomrecordcount.setText(StrUtils.defIfNull(dto.getMcomrecordcount(), ""));
		mrejectrecordcount.setText(StrUtils.defIfNull(dto.getMrejectrecordcount(), ""));
		DecimalFormat df1 = new DecimalFormat("0.00");
		Double Mrealamount = Double.parseDouble(dto.getMrealamount());
		mrealamount.setText(StrUtils.defIfNull("交易总额：¥" + df1.format(Mrealamount),""));
		JzProviderStaffDto staffDto = HousekeepingApplication.getLoginDto().getProviderstaff();
		if (staffDto != null) {
			info = new JzProviderStaffDto(staffDto);
		}
		title.setText(StrUtils.defIfNull(info.getName()+"的业绩情况", ""));
	}
	
	/**
	 * 画图控件绑定布局
	 */
	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleRadius(30f); //半径
		pieChart.setTransparentCircleRadius(34f);
		pieChart.getDescription().setText("");
		pieChart.setUsePercentValues(true);    //百分比
		pieChart.setExtraOffsets(5, 10, 5, 5);

		pieChart.setHighlightPerTapEnabled(false);
		pieChart.setRotationEnabled(false);

		pieChart.setData(pieData);

		pieChart.invalidate();

		Legend mLegend = mChart.getLegend();   //设置比例图
		mLegend.setEnabled(false);
	}
	
	private PieData getPieData(int count,float range){
		ArrayList<String> xValues = new ArrayList<String>();
		for(int i=0;i<count;i++){
			xValues.add("Quarterly"+(i+1));
		}
		ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
		quarterly1 = Float.parseFloat(Piereturnnumber);
		quarterly2 = Float.parseFloat(Piefinishnumber);
		yValues.add(new PieEntry(quarterly1,0));
		yValues.add(new PieEntry(quarterly2,1));
		//y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yValues,"");
		pieDataSet.setSliceSpace(0f);
		ArrayList<Integer> colors = new ArrayList<>();
		//饼图颜色
		colors.add(Color.rgb(255, 135, 8));
		colors.add(Color.rgb(0, 180, 242));
		pieDataSet.setColors(colors);

		 float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		 pieDataSet.setSelectionShift(px);

		PieData pieData = new PieData(pieDataSet);

		pieData.setValueFormatter(new PercentFormatter());
		// 设置百分比的大小
		pieData.setValueTextSize(14f);

		return pieData;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
