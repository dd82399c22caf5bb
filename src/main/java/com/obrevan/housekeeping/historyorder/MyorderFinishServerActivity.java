/*
 * Shows the detail of one finished housekeeping work record, fetched by the "swrId" intent extra,
 * together with a horizontal strip of its attached photos. onCreate prepares the ImageLoader and
 * its display options, and init binds the views and creates horAdapter over the shared paths list.
 * loadData then requests the record, and the Loader callbacks hand the JzServiceWorkInfoDto to
 * fillData. fillData writes the text and money fields and copies the attachment paths into paths,
 * which the adapter reads on every getCount and getView. Tapping a thumbnail calls showPhoto,
 * which opens ShowPhotodelActivity with the whole path list and the tapped position.
 */
package com.obrevan.housekeeping.historyorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevan.housekeeping.myorder.JzServiceWorkInfoDto;
import com.obrevan.housekeeping.photo.ShowPhotodelActivity;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.LogUtils;
import com.huaweiji.healson.util.StrUtils;
import com.huaweiji.healson.view.HorizontalListView;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyorderFinishServerActivity extends BaseActivity{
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
	private TextView tv_address;
	private TextView tv_actualPrice;
	private TextView tv_bs_amount;
	private TextView tv_bs_serverprice;
	private TextView tv_bs_baseprice;
	private TextView tv_bs_dealprice;
	private int swrId=-1;
	private Loader<JzServiceWorkInfoDto> loader;
	private Loader<EmptyRequest> submitLoader;
	private int pvsId;
	private JzServiceWorkInfoDto dto;
	private List<String> attachmentList;

	private horAdapter adapter;
	private HorizontalListView recyclerView;
	private ImageLoader imageLoader;
	/**
	 * Holds relative attachment paths and is shared with horAdapter; fillData refills this same
	 * list in place, so the adapter keeps reading the object it started with.
	 */
	private ArrayList<String> paths;
	/**
	 * Built once in onCreate and reused for every thumbnail. The launcher icon appears while
	 * loading, for an empty URI and on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_state_finish);
		setActivityTitle("工单详情");
		registerBackBtn();
		imageLoader=ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher) // 载入图片前拿的图片
			.showImageForEmptyUri(R.drawable.ic_launcher) // 没有图时拿的图片
			.showImageOnFail(R.drawable.ic_launcher) // 载入失败时拿的图片
			.cacheInMemory(true) // 开启内存缓存
			.cacheOnDisk(true) // 开启硬盘盘缓存
			.considerExifParams(true)
			.build();
		
		// A missing extra yields -1, which loadData rejects with a toast before any request.
		swrId=getIntent().getIntExtra("swrId", -1);
		pvsId=getIntent().getIntExtra("pvsId", -1);
		
		// init must come first: it creates paths and the adapter that fillData later fills.
		init();
		loadData();
	}
	private void init(){
		tv_orderNo=(TextView) findViewById(R.id.tv_fs_id);
		tv_clientName=(TextView) findViewById(R.id.tv_fs_name);
		tv_phoneNum=(TextView) findViewById(R.id.tv_fs_phone);
		tv_levelName=(TextView) findViewById(R.id.tv_fs_viplevel);
		tv_createUname=(TextView) findViewById(R.id.tv_fs_inpeople);
		tv_createDate=(TextView) findViewById(R.id.tv_fs_intime);
		tv_serviceTime=(TextView) findViewById(R.id.tv_fs_servertime);
		tv_address=(TextView) findViewById(R.id.tv_fs_server_place);
		tv_itemName=(TextView) findViewById(R.id.tv_fs_serverproject);
		tv_paymentAmount=(TextView) findViewById(R.id.tv_fs_servertotalprice);
		tv_requirement=(TextView) findViewById(R.id.tv_fs_serverrequest);
		tv_spName=(TextView) findViewById(R.id.tv_fs_serverprovide);
		tv_status=(TextView)findViewById(R.id.tv_fs_status);
		tv_bs_amount=(TextView) findViewById(R.id.tv_bs_amount);
		tv_bs_serverprice=(TextView) findViewById(R.id.tv_bs_serverprice);
		tv_bs_baseprice=(TextView) findViewById(R.id.tv_bs_baseprice);
		tv_bs_dealprice=(TextView) findViewById(R.id.tv_bs_dealprice);
		tv_spPhone=(TextView)findViewById(R.id.tv_fs_serverprovide_phone);
		// Created before the adapter is attached, so getCount returns 0 until data arrives.
		paths= new ArrayList<String>();
		recyclerView=(HorizontalListView) findViewById(R.id.hrv_finish);
		// The adapter receives the application context and uses it only to obtain a
		// LayoutInflater.
		adapter = new  horAdapter(getApplicationContext());
		recyclerView.setAdapter(adapter);
	}
	private void loadData(){
		if(swrId<=0){
			showToast("获取详情错误");
			return;
		}
		// The Loader and its callbacks are created once and reused on later calls.
		if(loader==null){
			loader=new Loader<JzServiceWorkInfoDto>(this){
				// Each callback dismisses the loading indicator shown just before the request.
				@Override
				public void onSuccess(JzServiceWorkInfoDto bean) {
					super.onSuccess(bean);
					MyorderFinishServerActivity.this.dismissLoading();
					//use http load
					fillData(bean);
				}

				// Cached data is applied only when the bean is non-null.
				@Override
				public void onCacheSuccess(JzServiceWorkInfoDto bean) {
					super.onCacheSuccess(bean);
					MyorderFinishServerActivity.this.dismissLoading();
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
					MyorderFinishServerActivity.this.dismissLoading();
					MyorderFinishServerActivity.this.showToast(error);
				}
			};
		}
		// The record id is appended as the swrId query parameter, e.g. swrId 42 ends the request
		// with ?swrId=42.
		final String TakeOrder="http://203.0.113.10:8090/cms-web/admin/housekeeping/record/detail?swrId="+swrId;
		// This request turns caching off and turns the login check on.
		LoadConfig config=LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		showLoading();
		loader.loadAssessByAsync(TakeOrder, this, config);
	}
	private void fillData(JzServiceWorkInfoDto dto){
		tv_orderNo.setText(StrUtils.defIfNull(dto.getOrderNO(), ""));
		tv_clientName.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		tv_phoneNum.setText(StrUtils.defIfNull(dto.getPhoneNum(),""));
		tv_levelName.setText(StrUtils.defIfNull(dto.getLevelName(),""));
		tv_createUname.setText(StrUtils.defIfNull(dto.getCreateUname(), ""));
		tv_createDate.setText(StrUtils.defIfNull(dto.getCreateDate(),""));
		tv_serviceTime.setText(StrUtils.defIfNull(dto.getServiceTimeStart()+"至"+dto.getServiceTimeEnd(), ""));
		tv_address.setText(StrUtils.defIfNull(dto.getAddress(), ""));
		tv_itemName.setText(StrUtils.defIfNull(dto.getItemName(), ""));
		// Formats every amount with exactly two decimals, e.g. 120 becomes ¥120.00 and 35.5
		// becomes ¥35.50.
		DecimalFormat df = new DecimalFormat("0.00");
		Double PaymentAmount=StrUtils.stringParseDouble(dto.getPaymentAmount());
		// additionalFee1 goes to the service-price view, baseFee to the base-price view and
		// additionalFee2 to the deal-price view.
		Double actualPrice = StrUtils.stringParseDouble(dto.getadditionalFee1());
		Double baseprice = StrUtils.stringParseDouble(dto.getbaseFee());
		Double dealprice = StrUtils.stringParseDouble(dto.getadditionalFee2());
		tv_bs_serverprice.setText(StrUtils.defIfNull("¥"+df.format(actualPrice), ""));
		tv_bs_baseprice.setText(StrUtils.defIfNull("¥"+df.format(baseprice), ""));
		tv_bs_dealprice.setText(StrUtils.defIfNull("¥"+df.format(dealprice), ""));
		tv_paymentAmount.setText(StrUtils.defIfNull("¥"+df.format(PaymentAmount), ""));
		tv_requirement.setText(StrUtils.defIfNull(dto.getRequirement(), ""));
		tv_spName.setText(StrUtils.defIfNull(dto.getSpName(), ""));
		tv_status.setText(createStatus(dto.getStatus()));
		tv_spPhone.setText(StrUtils.defIfNull(dto.getSpPhoneNum(), ""));
		tv_bs_amount.setText(StrUtils.defIfNull(dto.getAmount(), ""));
		attachmentList=dto.getAttachmentList();
		// When the attachment list is null, paths is left untouched, so photos from an earlier
		// load stay on screen.
		if(dto.getAttachmentList()!=null){
			List<String> attachs = dto.getAttachmentList();
			// Clearing and refilling keeps the adapter's list reference valid, and
			// notifyDataSetChanged then redraws the strip with the new count.
			paths.clear();
			paths.addAll(attachs);
			adapter.notifyDataSetChanged();
		}
		
	}
	private String createStatus(Integer status){
		if(status==null){
			return "";
		}
		if(status==3){
			return "已完成";
		}
		return "";
	}
	
	
	/**
	 * Adapter for the photo strip. It keeps no list of its own and reads the enclosing activity's
	 * paths, imageLoader and options fields.
	 */
	public class horAdapter extends BaseAdapter {

		private Context mContext;
		private android.view.LayoutInflater mInflater;
		public horAdapter(Context c) {
			mContext=c;
			mInflater=(LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		/**
		 * Returns the position itself rather than the path; code that needs the path reads paths
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder stored in its tag, so the findViewById lookups
		 * run only when a row is first inflated.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				holder= new ViewHolder();
				convertView=mInflater.inflate(R.layout.item_img_choose, null);
				holder.picImg=(ImageView)convertView.findViewById(R.id.iv_pic);
				holder.hintImg=(ImageView)convertView.findViewById(R.id.iv_hint_cloud);
				holder.delIMg=(ImageView)convertView.findViewById(R.id.iv_hint_del);
				holder.contentLayout=(RelativeLayout)convertView.findViewById(R.id.rl_content_ord);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The shared item layout's hint and delete icons are hidden on every bind, so only the
			// picture is visible.
			holder.hintImg.setVisibility(View.GONE);
			holder.delIMg.setVisibility(View.GONE);
			
			// Stored paths are relative, so each one is prefixed with the fixed server base before
			// loading, e.g. /upload/a.jpg is appended directly to that base.
			String imageUri = "http://203.0.113.10:8090/cms-web"+paths.get(position);
			imageLoader.displayImage(imageUri, holder.picImg, options);
			
			// The listener is reset on every bind, so a recycled row opens the position it now
			// shows rather than the one it was first created for.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPhoto(position);
				}
			});
			return convertView;
		}
		
		/**
		 * Caches the row's view lookups so recycled rows skip findViewById.
		 */
		public class ViewHolder{
			private ImageView picImg,hintImg,delIMg;
			private RelativeLayout contentLayout;
		}
		
	}
	/**
	 * Passes the unprefixed paths list under photo_attach, the tapped index under position, and
	 * the tag extra set to del.
	 */
	public void showPhoto(int position) {
		Intent intent = new Intent(this, ShowPhotodelActivity.class);
		intent.putStringArrayListExtra("photo_attach", paths);
		intent.putExtra("tag", "del");
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
