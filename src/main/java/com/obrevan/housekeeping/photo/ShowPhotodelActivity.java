/*
 * Shows one remote attachment full screen: the "photo_attach" path list and the "position" index
 * from the intent pick the entry, which is appended to a fixed server base and loaded into the
 * zoomable view, with the launcher icon shown for empty or failed loads.
 */
package com.obrevan.housekeeping.photo;

import android.os.Bundle;

import com.huaweiji.healson.base.BaseActivity;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import photoview.PhotoView;

public class ShowPhotodelActivity extends BaseActivity {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<String> pPath;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photodel);
		setActivityTitle("图片");
		registerBackBtn();
		// Without a "position" extra the first path is shown.
		int pos = getIntent().getIntExtra("position", 0);
		pPath = getIntent().getStringArrayListExtra("photo_attach");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).considerExifParams(true).build();
		PhotoView photoview_show = (PhotoView) this.findViewById(R.id.photoview_show);
		imageLoader.displayImage("http://203.0.113.10:8090/cms-web" + pPath.get(pos), photoview_show, options);
	}
}
