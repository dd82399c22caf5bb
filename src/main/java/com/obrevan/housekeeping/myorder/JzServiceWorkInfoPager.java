/*
 * One page of work orders: a total count alongside the datas list of JzServiceWorkInfoDto entries.
 */
package com.obrevan.housekeeping.myorder;

import com.huaweiji.healson.load.ObjectRequest;

import java.util.List;

public class JzServiceWorkInfoPager extends ObjectRequest<JzServiceWorkInfoPager> {

	private int total;
	private List<JzServiceWorkInfoDto> datas;

	public int getTotal() {
		return total;
	}

	public List<JzServiceWorkInfoDto> getDatas() {
		return datas;
	}
}
