/*
 * One page of topic entries, wrapping a list of HouseKeepingCircleDto as datas.
 */
package com.obrevan.housekeeping.main;

import com.obrevan.housekeeping.circle.HouseKeepingCircleDto;
import com.huaweiji.healson.load.ObjectRequest;

import java.util.List;

/**
 * 家政圈分页数据
 */
public class HouserKeepingPager extends ObjectRequest<HouserKeepingPager> {
	private List<HouseKeepingCircleDto> datas;

	public List<HouseKeepingCircleDto> getDatas() {
		return datas;
	}
}
