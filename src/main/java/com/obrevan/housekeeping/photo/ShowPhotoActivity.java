/*
 * Pages through attached photos full screen and lets the user delete the current one, returning
 * the removed attachments to the caller. Local Attach items from "photo_attachs" are shown from
 * their file paths; when that list is empty, the pager shows the string paths from "photo_attach"
 * instead, loaded from a fixed server prefix. The title back button, the system back key and a
 * confirmed delete each call delPhotos, so the caller receives delPaths under "del_attachs".
 */
package com.obrevan.housekeeping.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huaweiji.healson.base.BaseActivity;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photoview.PhotoView;

public class ShowPhotoActivity extends BaseActivity {

	private ViewPager pager;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PagerAdapter adapter;
	private List<Attach> photoPath;
	private List<String> pPath;
	/**
	 * Attachments removed on this screen, returned to the caller as "del_attachs".
	 */
	private ArrayList<Attach> delPaths;
	private String stringExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection_record_show_photo);
		registerBackBtn(new BaseActivity.OnBackListener() {
			@Override
			public void onBack() {
				delPhotos();
			}
		});
		setActivityTitle("图片");
		delPaths = new ArrayList<Attach>();
		photoPath = getIntent().getParcelableArrayListExtra("photo_attachs");
		pPath = getIntent().getStringArrayListExtra("photo_attach");
		stringExtra = getIntent().getStringExtra("tag");
		// Page to open first; defaults to the first page.
		int pos = getIntent().getIntExtra("position", 0);
		pager = (ViewPager) findViewById(R.id.vp);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).considerExifParams(true).build();
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(pos);

		setActivityRightText("删除", new View.OnClickListener() {
			public void onClick(View v) {
				showDelDialog();
			}
		});

	}
	
	 
	private void showDelDialog() {
		// A "del" tag marks photos already stored remotely, so deletion is refused with a toast.
		if("del".equals(stringExtra)){
			showToast("该照片已保存至云端，无法删除");
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除");
			builder.setMessage("是否删除该张图片");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					// The current page index picks the attachment that moves from photoPath to
					// delPaths. The result is set before finish so the caller receives it, and
					// since the screen then closes, only one photo is removed per visit.
					int pos = pager.getCurrentItem();//从0开始
					delPaths.add(photoPath.get(pos));
					photoPath.remove(pos);
					dialog.dismiss();
					delPhotos();
					finish();
				
				}
			});
			builder.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Runs before super so the result is set before the activity finishes.
		delPhotos();
		super.onBackPressed();
	}
	
	private void delPhotos() {
		Intent data = new Intent();
		data.putParcelableArrayListExtra("del_attachs", delPaths);
		setResult(RESULT_OK, data);
	}
	
	private class PhotoAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Pages come from photoPath when it has items, otherwise from the remote pPath list.
			return photoPath.size()==0?pPath.size():photoPath.size();
			
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(ShowPhotoActivity.this);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			//如果从云平台获取的数据，就调用得到的pPath，否则photoPath走
			if(position >= photoPath.size() || photoPath.get(position) == null || photoPath.get(position).equals("")){
				imageLoader.displayImage("http://203.0.113.10:8090/cms-web" + pPath.get(position), photoView, options);
			}else{
				imageLoader.displayImage("file://" + photoPath.get(position).getPath(), photoView, options);
			}
			container.addView(photoView);
			photoView.setAllowParentInterceptOnEdge(true);
			return photoView;
		}
		
	}
}
