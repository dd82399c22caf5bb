package com.obrevan.housekeeping.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HPhotoImgAdatper extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy, so the owner's edits appear after
	 * notifyDataSetChanged.
	 */
	private List<Attach> paths;
	private static final int VIEW_TYPE_SHOW = 1;
	private static final int VIEW_TYPE_ADD = 2;
	private static final int COUNT_VIEW_TYPE_SHOW = 1;
	private static final int COUNT_VIEW_TYPE_ADD = 2;
	private static final String FILE_HEAD = "file://";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isShow;

	public HPhotoImgAdatper(boolean isShow, List<Attach> paths) {
		this.isShow = isShow;
		this.paths = paths;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	@Override
	public int getItemViewType(int position) {
		return isShow ? VIEW_TYPE_SHOW : position == 0 ? VIEW_TYPE_ADD
				: VIEW_TYPE_SHOW;
	}

	@Override
	public int getViewTypeCount() {
		return isShow ? COUNT_VIEW_TYPE_SHOW
				: COUNT_VIEW_TYPE_ADD;
	}

	@Override
	public int getCount() {
		// Edit mode counts one extra for the add tile, so an empty list still yields one item.
		return isShow ? paths.size() : (paths.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// The add tile has no Attach, so its item is the number 0.
		return isShow ? paths.get(position) : position == 0 ? 0
				: paths.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled row reuses the holder stored in its tag. Both branches below reset the image
		// and the hint visibility, so nothing carries over from the row's previous use.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_mdcrecd_img, parent, false);
			holder = new ViewHolder();
			holder.picImage = (ImageView) view.findViewById(R.id.iv_pic);
			holder.hintImge = (ImageView) view.findViewById(R.id.iv_hint_cloud);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		int viewType = getItemViewType(position);
		if (viewType == VIEW_TYPE_ADD) {
			holder.picImage.setImageResource(R.drawable.icon_pic_add);
			holder.hintImge.setVisibility(View.GONE);
		} else {
			// Subtracting one undoes the add-tile shift in edit mode, so position 3 shows
			// paths[2].
			Attach attach = isShow ? (paths.get(position)) : (paths.get(position - 1));
			if (attach.getId() > 0) {// 表明是在线的图片
				imageLoader.displayImage("http://203.0.113.10:8090/cms-web" + attach.getPath(),
						holder.picImage, options);
				holder.hintImge.setVisibility(View.VISIBLE);
			} else {
				imageLoader.displayImage(FILE_HEAD + attach.getPath(),
						holder.picImage, options);
				holder.hintImge.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private static class ViewHolder {
		private ImageView hintImge;
		private ImageView picImage;
	}

}
