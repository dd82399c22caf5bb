/*
 * Shows the read-only detail of one housekeeping work record, whose id arrives as the intent extra
 * "swrId". onCreate inflates the layout, init looks up every TextView, and loadData requests the
 * record. The Loader callbacks hand the returned JzServiceWorkInfoDto to fillData, which writes
 * each field into its view. init must run before loadData, because fillData writes into the views
 * that init looks up. Money fields are parsed to doubles and printed with two decimals behind a
 * yen sign, and the status code goes through createStatus.
 */
package com.obrevan.housekeeping.historyorder;

import android.os.Bundle;
import android.widget.TextView;

import com.obrevan.housekeeping.myorder.JzServiceWorkInfoDto;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.LogUtils;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.text.DecimalFormat;

public class MyorderCancelServerActivity extends BaseActivity{
	private TextView tv_orderNo;
	private TextView tv_status;
	private TextView tv_clientName;
	private TextView tv_phoneNum;
	private TextView tv_levelName;
	private TextView tv_createUname;
	private TextView tv_createDate;
	private TextView tv_serviceTime;
	private TextView tv_itemName;
	private TextView tv_paymentAmount;
	private TextView tv_requirement;
	private TextView tv_spName;
	private TextView tv_spPhone;
	private TextView tv_qs_amount;
	private TextView tv_qs_serverprice;
	private TextView tv_qs_baseprice;
	private TextView tv_qs_dealprice;
	private TextView tv_remark;
	/**
	 * Stays -1 until onCreate reads the extra; loadData treats any value of 0 or below as having
	 * no record to fetch.
	 */
	private int swrId=-1;
	private Loader<JzServiceWorkInfoDto> loader;
	private int pvsId;
	private JzServiceWorkInfoDto dto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_state_return);
		setActivityTitle("工单详情");
		registerBackBtn();
		
		// A missing extra yields -1, which makes loadData show an error toast and skip the request
		// entirely.
		swrId=getIntent().getIntExtra("swrId", -1);
		pvsId=getIntent().getIntExtra("pvsId", -1);
		
		init();
		loadData();
	}
	private void init(){
		tv_orderNo=(TextView) findViewById(R.id.tv_cs_id);
		tv_clientName=(TextView) findViewById(R.id.tv_cs_name);
		tv_phoneNum=(TextView) findViewById(R.id.tv_cs_phone);
		tv_levelName=(TextView) findViewById(R.id.tv_cs_viplevel);
		tv_createUname=(TextView) findViewById(R.id.tv_cs_inpeople);
		tv_createDate=(TextView) findViewById(R.id.tv_cs_intime);
		tv_serviceTime=(TextView) findViewById(R.id.tv_cs_servertime);
		tv_itemName=(TextView) findViewById(R.id.tv_cs_serverproject);
		tv_qs_serverprice=(TextView) findViewById(R.id.tv_qs_serverprice);
		tv_qs_baseprice=(TextView) findViewById(R.id.tv_qs_baseprice);
		tv_qs_dealprice=(TextView) findViewById(R.id.tv_qs_dealprice);
		tv_qs_amount=(TextView) findViewById(R.id.tv_qs_amount);
		tv_paymentAmount=(TextView) findViewById(R.id.tv_cs_servertotalprice);
		tv_requirement=(TextView) findViewById(R.id.tv_cs_serverrequest);
		tv_spName=(TextView) findViewById(R.id.tv_cs_serverprovide);
		tv_status=(TextView)findViewById(R.id.tv_cs_status);
		tv_spPhone=(TextView)findViewById(R.id.tv_cs_serverprovide_phone);
		tv_remark=(TextView)findViewById(R.id.tv_cs_remark);
	}
	private void loadData(){
		if(swrId<=0){
			showToast("获取详情错误");
			return;
		}
		// The Loader and its anonymous callbacks are built once per activity and reused if
		// loadData runs again.
		if(loader==null){
			loader=new Loader<JzServiceWorkInfoDto>(this){
				// Every callback dismisses the loading indicator that loadData shows just before
				// the request, so it comes down on success, on cached data and on error alike.
				@Override
				public void onSuccess(JzServiceWorkInfoDto bean) {
					super.onSuccess(bean);
					MyorderCancelServerActivity.this.dismissLoading();
					//use http load
					fillData(bean);
				}

				// Cached data is drawn only when the bean is non-null; the network success path
				// passes its bean straight to fillData.
				@Override
				public void onCacheSuccess(JzServiceWorkInfoDto bean) {
					super.onCacheSuccess(bean);
					MyorderCancelServerActivity.this.dismissLoading();
					
					LogUtils.e("cache data success");
					//return cache data
					if(bean!=null){
						//fill bean to page
						fillData(bean);
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					MyorderCancelServerActivity.this.dismissLoading();
					MyorderCancelServerActivity.this.showToast(error);
				}
			};
		}
		// The record id is appended as the swrId query parameter, e.g. swrId 42 ends the request
		// with ?swrId=42.
		final String TakeOrder="http://203.0.113.10:8090/cms-web/admin/housekeeping/record/detail?swrId="+swrId;
		// This request turns caching off and turns the login check on.
		LoadConfig config=LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		//use http load
		showLoading();
		loader.loadAssessByAsync(TakeOrder, this, config);
	}
	private void fillData(JzServiceWorkInfoDto dto){
		// Each text value is passed to StrUtils.defIfNull with an empty string as its default.
		tv_orderNo.setText(StrUtils.defIfNull(dto.getOrderNO(), ""));
		tv_clientName.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		tv_phoneNum.setText(StrUtils.defIfNull(dto.getPhoneNum(),""));
		tv_levelName.setText(StrUtils.defIfNull(dto.getLevelName(),""));
		tv_createUname.setText(StrUtils.defIfNull(dto.getCreateUname(), ""));
		tv_createDate.setText(StrUtils.defIfNull(dto.getCreateDate(),""));
		// Start and end are joined with 至, e.g. a start of 09:00 and an end of 11:00 display as
		// 09:00至11:00.
		tv_serviceTime.setText(StrUtils.defIfNull(dto.getServiceTimeStart()+"至"+dto.getServiceTimeEnd(), ""));
		tv_itemName.setText(StrUtils.defIfNull(dto.getItemName(), ""));
		tv_qs_amount.setText(StrUtils.defIfNull(dto.getAmount(), ""));
		// The pattern 0.00 always prints two decimals and at least one integer digit, e.g. 88.5
		// shows as ¥88.50 and 7 as ¥7.00.
		DecimalFormat df = new DecimalFormat("0.00");
		// additionalFee1 feeds the service-price view, baseFee the base-price view and
		// additionalFee2 the deal-price view.
		Double actualPrice = StrUtils.stringParseDouble(dto.getadditionalFee1());
		Double baseprice = StrUtils.stringParseDouble(dto.getbaseFee());
		Double dealprice = StrUtils.stringParseDouble(dto.getadditionalFee2());
		tv_qs_serverprice.setText(StrUtils.defIfNull("¥"+df.format(actualPrice), ""));
		tv_qs_baseprice.setText(StrUtils.defIfNull("¥"+df.format(baseprice), ""));
		tv_qs_dealprice.setText(StrUtils.defIfNull("¥"+df.format(dealprice), ""));
		Double PaymentAmount=StrUtils.stringParseDouble(dto.getPaymentAmount());
		tv_paymentAmount.setText(StrUtils.defIfNull("¥"+df.format(PaymentAmount), ""));
		tv_requirement.setText(StrUtils.defIfNull(dto.getRequirement(), ""));
		tv_spName.setText(StrUtils.defIfNull(dto.getSpName(), ""));
		tv_status.setText(createStatus(dto.getStatus()));
		tv_spPhone.setText(StrUtils.defIfNull(dto.getSpPhoneNum(),""));
		// The remark view is filled from the record's rejection reason.
		tv_remark.setText(StrUtils.defIfNull(dto.getRejectionreason(), ""));
	}
	/**
	 * Maps status 3 to the completed label; null and every other code return an empty string, so
	 * any other state shows a blank status.
	 */
	private String createStatus(Integer status){
		if(status==null){
			return "";
		}
		if(status==3){
			return "已完成";
		}
		return "";
	}
}
