/*
 * Binds a list of circle posts to list rows, showing the title, publish date, praise and comment
 * counts and a picture. Rows are recycled through a holder kept in the view tag. Pictures load
 * through a shared image loader that shows one placeholder while loading, for an empty URI and on
 * failure, and caches them in memory and on disk. The list is held by reference, so callers change
 * it and then call notifyDataSetChanged.
 */
package com.obrevan.housekeeping.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevan.housekeeping.circle.HouseKeepingCircleDto;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.ParseException;

public class HouseKeepingCircleAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private  static class RecordHolder {
		private TextView tv_title;
		private TextView tv_publishDate;
		private TextView tv_praiseCount;
		private TextView tv_commentCount;
		private ImageView iv_picUrl;
	}
	private DisplayImageOptions options;
	private  ImageLoader imageLoader;
	
	private List<HouseKeepingCircleDto> lifeRecordDtos;

	public HouseKeepingCircleAdapter(List<HouseKeepingCircleDto> lifeRecordDtos) {
		this.lifeRecordDtos = lifeRecordDtos;
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.circle_normal)			// 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.circle_normal)	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.circle_normal)			// 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)							// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
		.build();									// 创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
	    return lifeRecordDtos.size();
	}

	@Override
	public Object getItem(int position) {
	    // Returns the position index, not the post object.
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = null;
		RecordHolder holder = null;
		
		// contentView is null only for a new row; a recycled row already carries its holder in its
		// tag.
		if (contentView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_housekeepingcircle, parent,false);
			holder = new RecordHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.hkc_title);
			holder.tv_publishDate=(TextView) view.findViewById(R.id.tv_hkc_time);
			holder.tv_praiseCount = (TextView) view.findViewById(R.id.praiseCount);
			holder.tv_commentCount = (TextView) view.findViewById(R.id.commentCount);
			holder.iv_picUrl = (ImageView) view.findViewById(R.id.hkc_picUrl);
			view.setTag(holder);
		} else {
			view = contentView;
			holder = (RecordHolder) view.getTag();
		}
		
		HouseKeepingCircleDto dto = lifeRecordDtos.get(position);
		holder.tv_title.setText(StrUtils.defIfNull(dto.getTitle(), ""));
		//对时间的处理
		String time = StrUtils.defIfNull(dto.getPublishDate(), "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date date1 = new Date();
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time1 = format1.format(date1);
		
		// An empty or missing publish date falls back to the current time.
		if("".equals(time)){
			time = time1;
		}
		// Shows only the date part, without zero padding. Calendar.MONTH counts from 0, so March
		// comes back as 2 and is shown as 3, and day 5 is shown as "5", not "05".
		try {
				Date date = format.parse(StrUtils.defIfNull(time, ""));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int nowmonth = month+1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				holder.tv_publishDate.setText(year+"-"+nowmonth+"-"+day);
		} catch (ParseException e) {
		    e.printStackTrace();
		} catch (java.text.ParseException e) {
		    e.printStackTrace();
		    holder.tv_publishDate.setText(time);
		}
		holder.tv_praiseCount.setText(StrUtils.defIfNull(dto.getPraiseCount(), ""));
		holder.tv_commentCount.setText(StrUtils.defIfNull(dto.getCommentCount(), ""));
		// A null URL sets the placeholder directly; without this a recycled row would keep the
		// previous post's picture.
		if(dto.getPicUrl() != null){
		    imageLoader.displayImage(dto.getPicUrl(), holder.iv_picUrl, options);
		    
		}else{
		    holder.iv_picUrl.setImageResource(R.drawable.circle_normal);
		}
		return view;
	}
}
