/*
 * Previews one image given as a URI string in the uri_str extra, with a confirm button in the
 * title bar that closes the screen. RESULT_REFRESH is set at creation, so the caller receives it
 * however the screen is left.
 */
package com.obrevan.housekeeping.photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huaweiji.healson.base.BaseActivity;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoProcessActivity extends BaseActivity {
	private Uri uri;

	private ImageView imageView;
	private TextView leftRotationText;
	private TextView rightRotationText;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 返回刷新
	 */
	public static final int RESULT_REFRESH=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_process);
		registerBackBtn();
		setActivityTitle("图片预览");
		String uriStr=getIntent().getStringExtra("uri_str");
		uri=Uri.parse(uriStr);
		setResult(RESULT_REFRESH);
		// initView must run before fillData, which uses the image loader and options that initView
		// creates.
		initView();
		fillData();
	}
	private void fillData() {
		imageLoader.displayImage(uri.toString(), imageView,options);
		setActivityRightText("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView(){
		imageLoader=ImageLoader.getInstance();
		// These options cache only in memory, unlike the adapter's options, which also cache on
		// disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.considerExifParams(true).build();
		imageView=(ImageView) findViewById(R.id.pv);
		leftRotationText=(TextView) findViewById(R.id.tv_left_rotation);
		rightRotationText=(TextView) findViewById(R.id.tv_right_rotation);
	}
}
