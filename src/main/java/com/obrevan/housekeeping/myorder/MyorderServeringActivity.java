/*
 * Shows the details of a work order that is in service and submits its completion. onCreate reads
 * swrId and pvsId from the intent, binds the views and requests the order detail, which fillData
 * writes into the labels with amounts formatted to two decimals. submitAllInfo overrides the
 * picture-upload base class and posts the order id, staff id, finished status and any attachment
 * ids. On success it makes the shared MyOrderFrg reload, returns RESULT_OK and closes.
 */
package com.obrevan.housekeeping.myorder;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrevan.housekeeping.photo.UplaodPicActivity;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.text.DecimalFormat;

/**
 * 工单详情-服务中
 */
public class MyorderServeringActivity extends UplaodPicActivity {

	
	
	private TextView tv_orderNo;
	private TextView tv_clientName;
	private TextView tv_phoneNum;
	private TextView tv_levelName;// 会员等级
	private TextView tv_createUname;// 下单人
	private TextView tv_createDate;
	private TextView tv_serviceTime;
	private TextView tv_address;
	private TextView tv_itemName;
	private TextView tv_paymentAmount;
	private TextView tv_requirement;
	private TextView tv_spName;
	private TextView tv_spPhone;
	private TextView tv_as_amount;
	private TextView tv_as_serverprice,tv_as_baseprice,tv_as_dealprice;  
	
	private Loader<JzServiceWorkInfoDto> loader;
	private JzServiceWorkInfoDto dto;
	private Loader<EmptyRequest> submitLoader;
	private int pvsId;
	private int swrId;// getIntent
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this layout in place.
		setContentView(R.layout.activity_order_detail_state_waiting);
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setActivityTitle("工单详情");
		registerBackBtn();
		// Both ids default to -1 when the extra is missing, and loadData refuses any swrId of zero
		// or below.
		swrId = getIntent().getIntExtra("swrId", -1);
		pvsId = getIntent().getIntExtra("pvsId", -1);
		init();
		loadData();
	}
	

	
	private void init() {
		tv_orderNo = (TextView) findViewById(R.id.tv_si_id);
		tv_clientName = (TextView) findViewById(R.id.tv_si_name);
		tv_phoneNum = (TextView) findViewById(R.id.tv_si_phone);
		tv_levelName = (TextView) findViewById(R.id.tv_si_viplevel);
		tv_createUname = (TextView) findViewById(R.id.tv_si_inpeople);//下单人
		tv_createDate = (TextView) findViewById(R.id.tv_si_intime);//下单时间
		tv_serviceTime = (TextView) findViewById(R.id.tv_si_servertime);//服务时间
		
		tv_address = (TextView) findViewById(R.id.tv_si_server_place);//服务地址
		tv_itemName = (TextView) findViewById(R.id.tv_si_serverproject);//服务项目
		tv_as_amount = (TextView) findViewById(R.id.tv_as_amount);//服务数量
		tv_as_serverprice=(TextView) findViewById(R.id.tv_as_serverprice);//服务费
		tv_as_baseprice=(TextView) findViewById(R.id.tv_as_baseprice);//提成费
		tv_as_dealprice=(TextView) findViewById(R.id.tv_as_dealprice);//交易费
		
		tv_paymentAmount = (TextView) findViewById(R.id.tv_si_servertotalprice);
		tv_requirement = (TextView) findViewById(R.id.tv_si_serverrequest);
		tv_spName = (TextView) findViewById(R.id.tv_si_serverprovide);
		tv_spPhone = (TextView) findViewById(R.id.tv_si_serverprovide_phone);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadData() {
		if (swrId <= 0) {
			showToast("获取详情错误");
		} else {
			if (loader == null) {
				// The loader is built once and reused for later detail requests made by this
				// activity.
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

			String url = "http://203.0.113.10:8090/cms-web"
					+ "/admin/housekeeping/record/detail?swrId=" + swrId;
			LoadConfig config = LoadConfig.getInstance().setCache(false)
					.setCheckLogin(true);
			showLoading();
			loader.loadAssessByAsync(url, this, config);
		}
	}

	private void fillData(JzServiceWorkInfoDto dto) {
		tv_orderNo.setText(StrUtils.defIfNull(dto.getOrderNO(), ""));
		tv_clientName.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		tv_phoneNum.setText(StrUtils.defIfNull(dto.getPhoneNum(), ""));
		tv_levelName.setText(StrUtils.defIfNull(dto.getLevelName(), ""));
		tv_createUname.setText(StrUtils.defIfNull(dto.getCreateUname(), ""));
		tv_createDate.setText(StrUtils.defIfNull(dto.getCreateDate(), ""));
		// Start and end are joined with a separator, and either side shows blank when null.
		tv_serviceTime.setText(StrUtils.defIfNull(dto.getServiceTimeStart(), "")+"至"+StrUtils.defIfNull(dto.getServiceTimeEnd(), ""));
		
		
		tv_address.setText(StrUtils.defIfNull(dto.getAddress(), ""));
		tv_itemName.setText(StrUtils.defIfNull(dto.getItemName(), ""));
		// The pattern always gives two decimals, so 12.5 shows as 12.50 and 3 shows as 3.00, and
		// each amount gets a yen sign.
		DecimalFormat  df   = new DecimalFormat("0.00");
		Double PaymentAmount=StrUtils.stringParseDouble(dto.getPaymentAmount());
		 // additionalFee1 fills the service fee label, baseFee the commission label and
		 // additionalFee2 the transaction fee label.
		 Double actualPrice=StrUtils.stringParseDouble(dto.getadditionalFee1());
		 Double baseprice=StrUtils.stringParseDouble(dto.getbaseFee());
		 Double dealprice =StrUtils.stringParseDouble(dto.getadditionalFee2());
		 tv_as_serverprice.setText(StrUtils.defIfNull("¥"+df.format(actualPrice), ""));
		 tv_as_baseprice.setText(StrUtils.defIfNull("¥"+df.format(baseprice), ""));
		 tv_as_dealprice.setText(StrUtils.defIfNull("¥"+df.format(dealprice), ""));
		 tv_paymentAmount.setText(StrUtils.defIfNull("¥"+df.format(PaymentAmount), ""));
		 
		tv_requirement.setText(StrUtils.defIfNull(dto.getRequirement(), ""));
		tv_spName.setText(StrUtils.defIfNull(dto.getSpName(), ""));
		tv_spPhone.setText(StrUtils.defIfNull(dto.getSpPhoneNum(), ""));
		tv_as_amount.setText(StrUtils.defIfNull(dto.getAmount(), ""));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected boolean submitAllInfo() {
		// Builds a form-encoded body. For swrId 42 and pvsId 7 it gives id=42&pvsId=7&status=3,
		// and attachmentList is added only when createAttachmentIds returns non-null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("id=").append(swrId);
		buffer.append("&pvsId=").append(pvsId);
		buffer.append("&status=").append(3);//已服务（已完成）
		String AttachmentIds = createAttachmentIds();
		if(AttachmentIds!=null){
			buffer.append("&attachmentList=").append(AttachmentIds);
		}
		
		
		
		
		if (submitLoader == null) {
			submitLoader = new Loader<EmptyRequest>(this) {
				
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);					
					dismissLoading();
					// newInstance returns the live list fragment when one exists, so its staff
					// detail and first page reload and the completed order leaves the open list.
					MyOrderFrg.newInstance().loadData();
					MyOrderFrg.newInstance().loadRefrshDatas();
					// Tells the calling screen that the order was completed before this activity
					// closes.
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
		
		String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/record/compelete";
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		submitLoader.loadAssessByPostAsync(url,buffer.toString(), this, config);
		
		// Returns before the post finishes; the result is handled in the loader callbacks.
		return false;
	}
	
}
