/*
 * Builds the personal center tab: a header with the signed-in staff member's name, job title and
 * head photo, plus rows that open system news, password change, settings and staff details.
 * fillData relies on initView having run first: initView finds the views and prepares the image
 * loader and the refresh preferences, and fillData gets the dictionary server and then fills the
 * header. onResume refills the header when other code has set the setting_refresh flag, then
 * clears the flag so the reload happens once per change.
 */
package com.obrevan.housekeeping.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.ModufgPwdActivity;
import com.obrevan.housekeeping.login.SpUtils;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.login.bean.LoginDto;
import com.obrevan.housekeeping.set.SystemNewsActivity;
import com.huaweiji.healson.base.BaseFrg;
import com.huaweiji.healson.db.dict.DictServer;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 设置界面
 */
public class SettingFrg extends BaseFrg implements View.OnClickListener {
	private LinearLayout settingLayout, modifyPwdLayout ,systemnews;
	private RelativeLayout nurseinfo;
	private DictServer dictServer;
	private LoginDto loginDto;
	private TextView nameText, positionText;
	/**
	 * Read from HousekeepingApplication by fillInfoData; it is null until then or when the
	 * application returns null, and onClick checks it before opening the details screen.
	 */
	private JzProviderStaffDto jzProviderStaffDto;
	private ImageView headView;
	// imageloader
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SharedPreferences sp;

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_setting;
	}

	@Override
	public void initView(View view) {
		settingLayout = (LinearLayout) view.findViewById(R.id.rl_setting);
		modifyPwdLayout = (LinearLayout) view
				.findViewById(R.id.rl_modify_pwd);
		systemnews = (LinearLayout) view.findViewById(R.id.ll_system_news);
		nurseinfo = (RelativeLayout) view.findViewById(R.id.rl_nurse_info);
		nameText = (TextView) view.findViewById(R.id.tv_nurse_name);
		positionText = (TextView) view.findViewById(R.id.tv_nurse_poistion);
		headView = (ImageView) view.findViewById(R.id.iv_head);
		view.findViewById(R.id.rl_nurse_info).setOnClickListener(this);
		// 装配imageloader
		imageLoader = ImageLoader.getInstance();
		// Every fallback case, whether loading, empty URI or failure, shows the default head
		// image; results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.normalhead)
				.showImageForEmptyUri(R.drawable.normalhead)
				.showImageOnFail(R.drawable.normalhead)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		sp = SpUtils.getRefrshShare(getActivity());
	}

	@Override
	public void fillData() {
		dictServer = DictServer.getInstance(getActivity());
		setFrgTitle("个人中心");
		settingLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		systemnews.setOnClickListener(this);
		fillInfoData();
	}

	private void fillInfoData() {
		jzProviderStaffDto = HousekeepingApplication.getProviderStaffDto();
		if (jzProviderStaffDto != null) {
			nameText.setText(StrUtils.defIfNull(jzProviderStaffDto.getName(),
					""));
			// The post type code is looked up in the GWZC dictionary; a null result shows the
			// fallback title text.
			String position = dictServer.queryCodeName("GWZC",
					jzProviderStaffDto.getPostType());
			positionText.setText(StrUtils.defIfNull(position, "暂无职位"));
			// Only a non-null path is loaded, appended to the server base address; otherwise
			// headView is left as it is.
			if (jzProviderStaffDto.getHeadPhotoURL() != null) {
				imageLoader.displayImage("http://203.0.113.10:8090/cms-web"
						+ jzProviderStaffDto.getHeadPhotoURL(), headView,
						options);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag defaults to false, so the header is only reloaded after other code sets it;
		// resetting it through SpUtils.refreshSetting stops the next resume from reloading again.
		if (sp.getBoolean("setting_refresh", false)){
			fillInfoData();
			SpUtils.refreshSetting(sp, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_nurse_info:
			// Guards against opening the details screen when no staff data was found; a toast is
			// shown instead.
			if (jzProviderStaffDto != null) {
				enterNurseInfo();
			} else {
				showToast("护理人员信息不完整");
			}
			break;
		case R.id.ll_system_news:
			enterSysnews();
			break;
		case R.id.rl_modify_pwd:
			enterModifyPwd();
			break;
		case R.id.rl_setting:
			enterSetting();
			break;
		}
	}
	
	private void enterSysnews(){
		Intent intent=new Intent(getActivity(),SystemNewsActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置界面
	 */
	private void enterSetting() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 修改密码界面
	 */
	private void enterModifyPwd() {
		Intent intent = new Intent(getActivity(), ModufgPwdActivity.class);
		startActivity(intent);
	}

	private void enterNurseInfo() {
		Intent intent = new Intent(getActivity(),
				ProviderstaffInfoActivity.class);
		startActivity(intent);
	}
}
