/*
 * Shows the details of one housekeeping service record and lets the worker either cancel it or
 * start the service. onCreate reads swrId and pvsId from the intent, finds the views, then
 * requests the record detail. fillData writes the result into the views and only then attaches the
 * cancel and start listeners. Cancelling hands off to CancelorderReasonActivity. Starting posts
 * status 2 to the server, then refreshes the order list and closes with RESULT_OK.
 */
package com.obrevan.housekeeping.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.text.DecimalFormat;

public class MyorderToServerActivity extends BaseActivity {
	private Loader<JzServiceWorkInfoDto> loader;
	private JzServiceWorkInfoDto dto;
	private Loader<EmptyRequest> submitLoader;
	/**
	 * Both ids come from the launching intent and are -1 when the extra is absent. swrId keys the
	 * detail request and is sent as id when starting. Both ids are forwarded to the cancel screen.
	 */
	private int swrId;
	private int pvsId;

	private TextView tv_orderNo;
	private TextView tv_clientName;
	private TextView tv_phoneNum;
	private TextView tv_levelName;
	private TextView tv_createUname;
	private TextView tv_createDate;
	private TextView tv_serviceTime;
	private TextView tv_address;
	private TextView tv_itemName;
	private TextView tv_ts_amount;
	private TextView tv_ts_baseprice;
	private TextView tv_ts_dealprice;
	private TextView tv_actualPrice;
	private TextView tv_paymentAmount;
	private TextView tv_requirement;
	private TextView tv_spName;
	private TextView tv_status;
	private TextView returnorder;
	private TextView startserver;
	private TextView tv_spPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_state_wait);
		setActivityTitle("工单详情");
		registerBackBtn();
		swrId = getIntent().getIntExtra("swrId", -1);

		pvsId = getIntent().getIntExtra("pvsId", -1);

		// init must run before loadData, since the load callback writes into the views that init
		// looks up.
		init();
		loadData();
	}

	private void init() {
		// TextView
		{
			tv_orderNo = (TextView) findViewById(R.id.tv_ts_id);
			tv_clientName = (TextView) findViewById(R.id.tv_ts_name);
			tv_phoneNum = (TextView) findViewById(R.id.tv_ts_phone);
			tv_levelName = (TextView) findViewById(R.id.tv_ts_viplevel);
			tv_createUname = (TextView) findViewById(R.id.tv_ts_inpeople);
			tv_createDate = (TextView) findViewById(R.id.tv_ts_intime);
			tv_serviceTime = (TextView) findViewById(R.id.tv_ts_servertime);
			tv_address = (TextView) findViewById(R.id.tv_ts_server_place);
			tv_itemName = (TextView) findViewById(R.id.tv_ts_serverproject);
			tv_ts_amount = (TextView) findViewById(R.id.tv_ts_amount);
			tv_ts_baseprice = (TextView) findViewById(R.id.tv_ts_baseprice);
			tv_ts_dealprice = (TextView) findViewById(R.id.tv_ts_dealprice);
			tv_actualPrice = (TextView) findViewById(R.id.tv_ts_serverprice);
			tv_paymentAmount = (TextView) findViewById(R.id.tv_ts_servertotalprice);
			tv_requirement = (TextView) findViewById(R.id.tv_ts_serverrequest);
			tv_spName = (TextView) findViewById(R.id.tv_ts_serverprovide);
			tv_status = (TextView) findViewById(R.id.tv_ts_status);
			returnorder = (TextView) findViewById(R.id.tv_returnorder); 
			startserver = (TextView) findViewById(R.id.tv_startorder);
			tv_spPhone=(TextView) findViewById(R.id.tv_ts_serverprovide_phone);
		}
	}

	private void loadData() {
		// A missing extra gives -1, so the screen only shows an error toast and stays empty. The
		// action buttons get their listeners in fillData, so they stay inert too.
		if (swrId <= 0) {
			showToast("获取详情错误");
		} else {
			// The loader is built once and reused on later calls. Each callback hides the progress
			// indicator shown just before the request.
			if (loader == null) {
				loader = new Loader<JzServiceWorkInfoDto>(this) {
					@Override
					public void onSuccess(JzServiceWorkInfoDto bean) {
						super.onSuccess(bean);
						dismissLoading();
						fillData(bean);
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						dismissLoading();
						showToast(error);
					}
				};
			}
			String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/detail"
					+ "?swrId=" + swrId;
			// Caching is turned off and the login check turned on for this request.
			LoadConfig config = LoadConfig.getInstance().setCache(false)
					.setCheckLogin(true);
			showLoading();
			loader.loadAssessByAsync(url, MyorderToServerActivity.this, config);
		}
	}

	private void fillData(JzServiceWorkInfoDto dto) {
		// Each text field falls back to an empty string through defIfNull when the DTO value is
		// null.
		tv_orderNo.setText(StrUtils.defIfNull(dto.getOrderNO(), ""));
		tv_clientName.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		tv_phoneNum.setText(StrUtils.defIfNull(dto.getPhoneNum(), ""));
		tv_levelName.setText(StrUtils.defIfNull(dto.getLevelName(), ""));
		tv_createUname.setText(StrUtils.defIfNull(dto.getCreateUname(), ""));
		tv_createDate.setText(StrUtils.defIfNull(dto.getCreateDate(), ""));
		// Service time reads as start, the 至 separator, then end; if the end is missing, the
		// separator still shows.
		tv_serviceTime.setText(StrUtils.defIfNull(dto.getServiceTimeStart(), "")+"至"+StrUtils.defIfNull(dto.getServiceTimeEnd(), ""));
		tv_address.setText(StrUtils.defIfNull(dto.getAddress(), ""));
		tv_itemName.setText(StrUtils.defIfNull(dto.getItemName(), ""));
		// Fee strings are parsed to numbers and formatted with two decimals, so "12.5" becomes
		// ¥12.50.
		DecimalFormat df=new DecimalFormat("0.00");
		Double actualPrice=StrUtils.stringParseDouble(dto.getbaseFee());
		Double baseprice=StrUtils.stringParseDouble(dto.getadditionalFee1());
		Double dealprice=StrUtils.stringParseDouble(dto.getadditionalFee2());
		Double PaymentAmount=StrUtils.stringParseDouble(dto.getPaymentAmount());
		// Mapping as written: additionalFee1 goes to the tv_ts_serverprice view, baseFee to
		// tv_ts_baseprice, additionalFee2 to tv_ts_dealprice and the payment amount to
		// tv_ts_servertotalprice.
		tv_actualPrice.setText(StrUtils.defIfNull("¥"+df.format(baseprice), ""));
		tv_ts_baseprice.setText(StrUtils.defIfNull("¥"+df.format(actualPrice), ""));
		tv_ts_dealprice.setText(StrUtils.defIfNull("¥"+df.format(dealprice), ""));
		tv_paymentAmount.setText(StrUtils.defIfNull("¥"+df.format(PaymentAmount), ""));
		tv_spPhone.setText(StrUtils.defIfNull(dto.getSpPhoneNum(), ""));
		tv_requirement
				.setText(StrUtils.defIfNull(dto.getRequirement(), ""));
		tv_ts_amount.setText(StrUtils.defIfNull(
				dto.getAmount(), ""));
		tv_spName.setText(StrUtils.defIfNull(dto.getSpName(), ""));
		tv_status.setText(createStatus(dto.getStatus()));
		// Cancelling passes both ids to the reason screen and finishes this one, so going back
		// from there does not land here.
		returnorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyorderToServerActivity.this,
						CancelorderReasonActivity.class);
				intent.putExtra("swrId", swrId);
				intent.putExtra("pvsId", pvsId);
				startActivity(intent);
				finish();
			}
		});
		startserver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startserver(); 
			}
		});
	}

	/**
	 * Maps 1 to waiting-for-service and 2 to in-service; null and any other code display nothing.
	 */
	private String createStatus(Integer status) {
		if (status == null) {
			return "";
		}
		return status == 1 ? "待服务"
				: status == 2 ? "服务中" : "";
	}

	/**
	 * Posts id, pvsId and status=2 to mark the record as started. The loader is created once, so a
	 * retry after an error reuses it.
	 */
	private void startserver() { 
		if (submitLoader == null) {
			submitLoader = new Loader<EmptyRequest>(this) {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("服务开始");
					// On success it sets the hint_shift_duty refresh flag in the application and
					// calls loadRefrshDatas and loadData on MyOrderFrg.newInstance(). It then
					// returns RESULT_OK to the caller and closes.
					HousekeepingApplication.putRefresh(
							"hint_shift_duty", null);
					MyOrderFrg.newInstance().loadRefrshDatas();
					MyOrderFrg.newInstance().loadData();
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		} 
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/servicestart";
		String params = "id=" + swrId + "&pvsId=" + pvsId + "&status=2";
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		showLoading();
		submitLoader.loadAssessByPostAsync(url, params, this, config);
	}
}
