/*
 * Shows the device's gallery images as a three-column grid, with a camera tile first, and lets the
 * user tick images up to a limit and return their file paths to the caller. onCreate reads the
 * limits and any previously ticked paths from the intent, sizes the cells from the screen width,
 * builds the adapter and then loads images from the media store. Images whose path matches a
 * previously ticked one start out ticked. checkedPhotos is the shared selection: grid checkboxes
 * add to and remove from it, the camera tile refuses to open once it is full, and the title-bar
 * action shows its count and returns its paths under "checked_urls". A camera capture goes to
 * PhotoProcessActivity, and a refresh reply from there reloads the grid while keeping the
 * selection by path.
 */
package com.obrevan.housekeeping.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.util.CameraUtils;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotosActivity extends BaseActivity{
	/**
	 * Request code for the camera capture; onActivityResult matches it to forward the new picture
	 * for processing.
	 */
	private static final int REQUEST_TAKE_PHOTO = 100;
	/**
	 * Prefix that turns a plain file path into a URI the image loader accepts.
	 */
	private static final String HEAD_FILE = "file://";
	/**
	 * Request code for the processing screen opened after a capture; a RESULT_REFRESH reply to it
	 * triggers a reload.
	 */
	private static final int REQUEST_NEW_PHOTO = 101;
	
	private GridView gridView;
	/**
	 * Output URI of the pending camera capture; it survives activity recreation through
	 * onSaveInstanceState and is cleared once forwarded.
	 */
	private Uri uri;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private BaseAdapter adapter;
	/**
	 * Media-store images, newest first; adapter position p shows element p-1 because position 0 is
	 * the camera tile.
	 */
	private List<Photo> photos;
	private int max;//可以选择的最多图片数
	private int min;
	/**
	 * Read only while loading, to pre-tick matching photos; the refresh path rebuilds it from
	 * checkedPhotos.
	 */
	private List<String> checkedPaths;//已经选择的图片的路径
	/**
	 * The live selection; its size is checked against max both when a box is ticked and before the
	 * camera opens.
	 */
	private List<Photo> checkedPhotos;//保存在sd下的图片中已经选择的图片
	private int countWid;//gridview中一行可以放置三个图片,此为该图片的大小
	private int imgWid;//图片大小的宽度
	private int checkWid;//CheckBox图标的大小
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		registerBackBtn();
		setActivityTitle("选择图片");
		if (savedInstanceState != null) {// 拍照期间界面被系统重建
			uri = savedInstanceState.getParcelable("uri");
		}
		// With no "max" extra the caller gets a limit of one image.
		max = getIntent().getIntExtra("max", 1);
		min = getIntent().getIntExtra("min", 0);
		checkedPhotos = new ArrayList<Photo>();
		checkedPaths = getIntent().getStringArrayListExtra("checked_paths");
		if(checkedPaths == null){
			checkedPaths = new ArrayList<String>();
		}
		// Called before loadData so the title action exists even if the query finds nothing;
		// loadData calls it again once the pre-ticked photos are known.
		showRightText();
		// Order matters: initView finds the grid that initData attaches the adapter to, and
		// initData creates the photos list that loadData fills.
		initView();
		initData();
		loadData();
	}

	/**
	 * Queries external images larger than 10 KB (10*1024 = 10240 bytes), newest first, and appends
	 * each to photos. A photo is also appended to checkedPhotos when its path is in checkedPaths.
	 * Because it only appends, callers must clear both lists before a reload, as the refresh path
	 * does.
	 */
	private void loadData(){
		//从sd中取系统拍照下的数据
		ContentResolver cr = getContentResolver();
		Uri originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// A null projection returns every column, so DATA can be looked up by name below.
		String[] projection = null;
		String selection = "_size>?";
		String[] selectionArgs = new String[]{(10*1024)+""};
		String sortorder = "date_added DESC";
		Cursor cursor = cr.query(originalUri, projection, selection, selectionArgs, sortorder);
		String filepath;
		Photo photo;
		while(cursor.moveToNext()){
			filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			photo = new Photo();
			photo.setPath(filepath);
			// The break stops at the first match, so a path listed twice in checkedPaths still
			// adds the photo only once.
			for(String path:checkedPaths){
				if(filepath.equals(path)){
					photo.setPath(filepath);
					photo.setChecked(true);
					if(photo.isChecked()){
						checkedPhotos.add(photo);
					}
					break;
				}
			}
			photos.add(photo);
		
		}
		cursor.close();
		showRightText();
		adapter.notifyDataSetChanged();
	}
	
	private void initView() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Example: a 1080-pixel-wide screen gives 360 px cells; at density 3.0 the image is 360 -
		// 6 = 354 px and the check icon 60 px.
		countWid = outMetrics.widthPixels / 3;
		
		// Shrinking the image by 2 dp leaves a gap between it and the edge of its cell.
		imgWid = (int) (countWid - (outMetrics.density * 2));
		checkWid = (int) (20 * outMetrics.density);
		gridView = (GridView) findViewById(R.id.gv_photos);
	}
	
	private void initData(){
		imageLoader = ImageLoader.getInstance();
		// Thumbnail options: one loading drawable for the loading, empty-URI and failed states; no
		// memory or disk caching; 16-bit RGB_565 bitmaps decoded with an integer sample size; EXIF
		// orientation honoured.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_loading)
		.showImageForEmptyUri(R.drawable.pic_loading)
		.showImageOnFail(R.drawable.pic_loading)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new SimpleBitmapDisplayer())
		.considerExifParams(true)
		.build();
		// The adapter reads photos live, so the list must exist before the adapter is attached.
		photos = new ArrayList<Photo>();
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		
	}
	
	/**
	 * Resizes the left compound drawable to a size-by-size square and reapplies all four
	 * drawables, because setCompoundDrawables uses their current bounds. It needs the checkbox to
	 * already have a left drawable.
	 */
	private void setCheckCompound(int size, CheckBox checkBox){
		Drawable[] compoundDrawables = checkBox.getCompoundDrawables();
		compoundDrawables[0].setBounds(0, 0, size, size);
		checkBox.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//在拍照界面中选择某张照片之后进行的操作
		if(requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK){
			// The scan broadcast asks the media scanner to index the new file, so later
			// media-store queries include it.
			if(uri != null){
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
				Log.e("Test", "uri::"+uri);
				Intent intent = new Intent(this,PhotoProcessActivity.class);
				intent.putExtra("uri_str", uri.toString());
				// uri is cleared after forwarding, so the saved state no longer carries a capture
				// that has been handled.
				startActivityForResult(intent, REQUEST_NEW_PHOTO);
				uri = null;
			}
		}
		
		//从截图界面返回回来的操作
		if(requestCode == REQUEST_NEW_PHOTO && resultCode == PhotoProcessActivity.RESULT_REFRESH){
			// The reload keeps the current selection: checkedPaths is rebuilt from checkedPhotos
			// before that list is cleared, so loadData re-ticks the same files in fresh Photo
			// objects.
			photos.clear();
			checkedPaths.clear();
			for(Photo photo:checkedPhotos){
				checkedPaths.add(photo.getPath());
			}
			checkedPhotos.clear();
			loadData();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending capture URI; onCreate restores it if the activity is recreated while
		// the camera is open.
		outState.putParcelable("uri", uri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearMemoryCache();
		imageLoader.stop();
	}
	//适配器
    private class PhotoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One extra cell for the camera tile at position 0.
            return photos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 has no Photo behind it, so it returns the placeholder 0.
            return position == 0 ? 0 : photos.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private static final int TYPE_TAKE_PHOTO = 0;//拍照
        private static final int TYPE_SHOW_PHOTO = 1;//显示图片
        private static final int COUNT_VIEW_TYPE = 2;//上面两者及{0,1}两种类型的图片
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_TAKE_PHOTO : TYPE_SHOW_PHOTO;//GridView第一个为拍照图片
        }

        @Override
        public int getViewTypeCount() {
            return COUNT_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view = convertView;
            // Sizes are applied only when a view is inflated (cell countWid, image imgWid, check
            // icon checkWid); recycled views keep them and only rebind their content.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.item_photo, null);
                holder = new ViewHolder();
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
                holder.photoImage = (ImageView) view.findViewById(R.id.iv_photo);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                setCheckCompound(checkWid, holder.checkBox);//对勾图标内部的图片大小（二义性）
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(countWid, countWid);
                holder.contentLayout.setLayoutParams(contentParams);//放图片的网格的大小
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWid, imgWid);
                holder.photoImage.setLayoutParams(params);//该图片的大小以及这图片内部的相机图标大小
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each branch resets the checkbox visibility, the image and the click listener,
            // because a recycled view may come from the other kind of cell.
            if (getItemViewType(position) == TYPE_TAKE_PHOTO) {//如果为拍照图片
                holder.checkBox.setVisibility(View.GONE);
                holder.photoImage.setImageResource(R.drawable.pic_camera);
                holder.photoImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startCarmera();//调用系统camera的意图
                    }
                });
            } else {//如果为照片显示图片
                final Photo photo = photos.get(position - 1);
                holder.checkBox.setVisibility(View.VISIBLE);
                // The state is set from the model on every bind, because a recycled checkbox still
                // shows the previous photo's state.
                holder.checkBox.setChecked(photo.isChecked());
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        // The click has already toggled the box. Ticking past max undoes it: with
                        // max 3 and three ticked, a fourth tick is cleared and a toast appears.
                        // Unticking refreshes the title only if the photo was actually in the
                        // selection.
                        if (checkBox.isChecked()) {
                            if (checkedPhotos.size() >= max) {
                                checkBox.setChecked(false);
                                showToast("最多选择" + max + "张照片");
                            } else {
                                photo.setChecked(true);
                                checkedPhotos.add(photo);
                                showRightText();
                            }
                        } else {
                            photo.setChecked(false);
                            boolean remove = checkedPhotos.remove(photo);
                            if(remove){
                            	showRightText();
                            }
                        }
                    }
                });
                // Captured per position, so the image click opens this photo's own file in
                // PhotoProcessActivity; unlike the capture path, this launch expects no result.
                final Uri uri = Uri.fromFile(new File(photos.get(position - 1).getPath()));
                imageLoader.displayImage(HEAD_FILE + photos.get(position - 1).getPath(), holder.photoImage, options);
                //下面监听用来进入编辑图片类（到另外一个xml）显示图片，
                holder.photoImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhotosActivity.this, PhotoProcessActivity.class);
                        intent.putExtra("uri_str", uri.toString());
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }
    
    /**
     * 启动系统照相机
     */
	private void startCarmera() {
		// Applies the same limit as ticking. startCamera returns the output URI, and a null return
		// shows the SD card error.
		if (checkedPhotos.size() >= max){
			showToast("最多选择"+max+"张照片");
		}else{
			uri = CameraUtils.startCamera(this, REQUEST_TAKE_PHOTO);
			if (uri == null) {
				showToast("调用相机出错，请检查sd卡");
			}
		}
	}
	
	private static class ViewHolder{
        private RelativeLayout contentLayout;
        private ImageView photoImage;
        private CheckBox checkBox;
    }
	
	/**
	 * 显示右上方的文字选择
	 */
	private void showRightText() {
		// With nothing selected, the title action only prompts the user. Otherwise it reads
		// "选择(n/max)", for example "选择(2/5)", and on click returns the selected paths under
		// "checked_urls" with RESULT_OK and closes. The listener reads checkedPhotos at click
		// time.
		int size = checkedPhotos.size();
		if(size == 0){
			setActivityRightText("选择", new View.OnClickListener() {
				public void onClick(View v) {
					showToast("请选择图片");
				}
			});
		}else{
			setActivityRightText("选择("+size+"/"+max+")", new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					ArrayList<String> checkedStr = new ArrayList<String>();
					for(Photo photo:checkedPhotos){
						checkedStr.add(photo.getPath());
					}
					intent.putStringArrayListExtra("checked_urls", checkedStr);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
}
