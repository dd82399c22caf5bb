/*
 * Binds a list of JzServiceWorkInfoDto records to list rows, each showing the client name, a
 * reformatted interview date, a five-star level and the interview text. getView inflates
 * item_performance_conment only when no recycled row is offered, keeps the found child views in a
 * RecordHolder set as the row's tag, and reuses that holder on later calls. Because rows are
 * recycled, every bind writes each view again, including every star, so nothing from a previous
 * record stays on screen.
 */
package com.obrevan.housekeeping.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevan.housekeeping.myorder.JzServiceWorkInfoDto;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.ParseException;

public class PerformanceComentAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it on each call, so the caller's
	 * later changes show once the list view redraws. A null list throws NullPointerException in
	 * getCount.
	 */
	private List<JzServiceWorkInfoDto> lifeRecordDtos;

	public PerformanceComentAdapter(List<JzServiceWorkInfoDto> lifeRecordDtos) {
		this.lifeRecordDtos = lifeRecordDtos;
	}

	@Override
	public int getCount() {
		return lifeRecordDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		RecordHolder holder;
		// A null convertView means there is no row to recycle, so the row is inflated with
		// attachToRoot false, letting the list view add it itself, and the eight child views are
		// looked up once.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_performance_conment, parent, false);
			holder = new RecordHolder();
			holder.pc_name = (TextView) view.findViewById(R.id.pc_name);
			holder.pc_time = (TextView) view.findViewById(R.id.pc_time);
			holder.pc_conment = (TextView) view.findViewById(R.id.pc_conment);
			holder.pc_level1 = (ImageView) view.findViewById(R.id.start1);
			holder.pc_level2 = (ImageView) view.findViewById(R.id.start2);
			holder.pc_level3 = (ImageView) view.findViewById(R.id.start3);
			holder.pc_level4 = (ImageView) view.findViewById(R.id.start4);
			holder.pc_level5 = (ImageView) view.findViewById(R.id.start5);
			view.setTag(holder);
		} else {

			view = convertView;
			// A recycled row carries the holder set by an earlier call, so no lookups are
			// repeated.
			holder = (RecordHolder) view.getTag();
		}
		JzServiceWorkInfoDto dto = lifeRecordDtos.get(position);

		holder.pc_name.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		String time = (StrUtils.defIfNull(dto.getInterviewDate(), ""));
		// The pattern expects year, month and day, then hours, minutes and seconds; parse reads
		// from the start of the text, and only the date part is shown afterwards.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			// An empty or malformed string makes parse throw java.text.ParseException. The time
			// view then shows the text as it came.
			date = format.parse(StrUtils.defIfNull(time, ""));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int nowyear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added. The parts are joined without zero
			// padding, so month 3 and day 5 show as 3 and 5, not 03 and 05.
			int nowmonth = calendar.get(Calendar.MONTH)+1;
			int nowdate = calendar.get(Calendar.DATE);
			holder.pc_time.setText(nowyear+"-"+nowmonth+"-"+nowdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}catch(java.text.ParseException e){
			e.printStackTrace();
			holder.pc_time.setText(time);
		}
		// Level n lights the first n stars with icon_onpress_star and resets the rest to
		// icon_star; any other level shows five icon_star. Each branch sets all five stars because
		// the row may be recycled from one with a different level.
		if (dto.getInterviewLevel() == 1) {
			holder.pc_level1.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level2.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level3.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level4.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level5.setBackgroundResource(R.drawable.icon_star);

		}else if(dto.getInterviewLevel() == 2){
			holder.pc_level1.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level2.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level3.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level4.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level5.setBackgroundResource(R.drawable.icon_star);
		}else if(dto.getInterviewLevel()==3){
			holder.pc_level1.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level2.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level3.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level4.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level5.setBackgroundResource(R.drawable.icon_star);
		}else if(dto.getInterviewLevel()==4){
			holder.pc_level1.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level2.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level3.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level4.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level5.setBackgroundResource(R.drawable.icon_star);
		}else if(dto.getInterviewLevel()==5){
			holder.pc_level1.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level2.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level3.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level4.setBackgroundResource(R.drawable.icon_onpress_star);
			holder.pc_level5.setBackgroundResource(R.drawable.icon_onpress_star);
		}else{
			holder.pc_level1.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level2.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level3.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level4.setBackgroundResource(R.drawable.icon_star);
			holder.pc_level5.setBackgroundResource(R.drawable.icon_star);
		}

		// A null interview text is replaced by a fixed placeholder message before defIfNull, so a
		// missing comment shows that message rather than an empty line.
		holder.pc_conment.setText(StrUtils.defIfNull((dto.getInterview()==null)?"该用户暂无评论":dto.getInterview(),
				""));

		return view;
	}

	/**
	 * Caches the child views of one inflated row; one instance lives in each row's tag for as long
	 * as that row is recycled.
	 */
	private static class RecordHolder {
		private TextView pc_name;
		private TextView pc_time;
		private TextView pc_conment;
		private ImageView pc_level1;
		private ImageView pc_level2;
		private ImageView pc_level3;
		private ImageView pc_level4;
		private ImageView pc_level5;
	}

}
