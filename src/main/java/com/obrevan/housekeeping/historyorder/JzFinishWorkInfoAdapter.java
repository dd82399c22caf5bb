/*
 * Binds each service record in a caller-owned list to an item_finishorder row. Each row shows
 * client name, phone, service time range, item name, order number, address and a payment amount
 * formatted to two decimals. The list is held by reference, so the owning fragment updates it in
 * place and calls notifyDataSetChanged, and getCount always reflects its current size.
 */
package com.obrevan.housekeeping.historyorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevan.housekeeping.myorder.JzServiceWorkInfoDto;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 已完成的服务单的适配器
 * 
 */
public class JzFinishWorkInfoAdapter extends BaseAdapter {

	private List<JzServiceWorkInfoDto> lifeRecordDtos;

	public JzFinishWorkInfoAdapter(List<JzServiceWorkInfoDto> lifeRecordDtos) {
		// Keeps the caller's list itself, not a copy, so the fragment's later additions are seen
		// on the next redraw.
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
	public View getView(int posotion, View convertView, ViewGroup parent) {
		RecordHolder holder;
		View view;
		// Only a new row is inflated and has its views looked up; a recycled row gets its
		// RecordHolder back from the tag.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finishorder, parent, false);
			holder = new RecordHolder();
			holder.tv_finish_name = (TextView) view.findViewById(R.id.tv_finish_name);
			holder.tv_finish_phone = (TextView) view.findViewById(R.id.tv_finish_phone);
			holder.tv_servertime = (TextView) view.findViewById(R.id.tv_finish_servertime);
			holder.tv_finish_itemName = (TextView) view.findViewById(R.id.tv_finish_itemName);
			holder.tv_finish_orderNo = (TextView) view.findViewById(R.id.tv_finish_orderNo);
			holder.tv_finish_address = (TextView) view.findViewById(R.id.tv_finish_address);
			holder.tv_finish_price = (TextView) view.findViewById(R.id.tv_finish_price);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RecordHolder) view.getTag();
		}
		JzServiceWorkInfoDto dto = lifeRecordDtos.get(posotion);
		// Null text fields show as empty strings, and the service time is start and end joined by
		// 至.
		holder.tv_finish_name.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		holder.tv_finish_phone.setText(StrUtils.defIfNull(dto.getPhoneNum(), ""));
		holder.tv_servertime.setText(StrUtils.defIfNull(dto.getServiceTimeStart(), "")+"至"+StrUtils.defIfNull(dto.getServiceTimeEnd(), ""));
		holder.tv_finish_itemName.setText(StrUtils.defIfNull(dto.getItemName(), ""));
		holder.tv_finish_orderNo.setText(StrUtils.defIfNull(dto.getOrderNO(), ""));
		holder.tv_finish_address.setText(StrUtils.defIfNull(dto.getAddress(), ""));
		// A new DecimalFormat is built for every row. The 0.00 pattern always prints two decimals,
		// so a parsed amount of 12.5 shows as ¥12.50.
		DecimalFormat df = new DecimalFormat("0.00");  
		Double PaymentAmount=StrUtils.stringParseDouble(dto.getPaymentAmount());
		holder.tv_finish_price.setText(StrUtils.defIfNull("¥"+df.format(PaymentAmount), ""));
		return view;
	}

	/**
	 * Static nested class, so it holds no adapter reference; it caches one row's TextViews.
	 */
	private static class RecordHolder {
		private TextView tv_finish_name, tv_finish_itemName, tv_finish_phone, tv_servertime, tv_finish_orderNo, tv_finish_address,tv_finish_price;
	}

}
