/*
 * Holds staff performance totals as six strings, with getters and setters, and is the type
 * parameter of its own ObjectRequest base. All values stay as text, so any arithmetic on counts or
 * amounts needs parsing by the caller.
 */
package com.obrevan.housekeeping.main;

import com.huaweiji.healson.load.ObjectRequest;

public class StaffPerformanceDto extends ObjectRequest<StaffPerformanceDto>{
	
	private String comrecordcount;
	private String rejectrecordcount;
	private String mrecordcount;
	private String mcomrecordcount;
	private String mrejectrecordcount;
	private String mrealamount;
	

	public String getComrecordcount() {
		return comrecordcount;
	}


	public void setComrecordcount(String comrecordcount) {
		this.comrecordcount = comrecordcount;
	}


	public String getRejectrecordcount() {
		return rejectrecordcount;
	}


	public void setRejectrecordcount(String rejectrecordcount) {
		this.rejectrecordcount = rejectrecordcount;
	}


	public String getMrecordcount() {
		return mrecordcount;
	}


	public void setMrecordcount(String mrecordcount) {
		this.mrecordcount = mrecordcount;
	}


	public String getMcomrecordcount() {
		return mcomrecordcount;
	}


	public void setMcomrecordcount(String mcomrecordcount) {
		this.mcomrecordcount = mcomrecordcount;
	}


	public String getMrejectrecordcount() {
		return mrejectrecordcount;
	}


	public void setMrejectrecordcount(String mrejectrecordcount) {
		this.mrejectrecordcount = mrejectrecordcount;
	}


	public String getMrealamount() {
		return mrealamount;
	}


	public void setMrealamount(String mrealamount) {
		this.mrealamount= mrealamount;
	}




	/**
	 * Copies all six fields from bean; strings are immutable, so sharing the references is enough.
	 * A null bean throws NullPointerException on the first field read.
	 */
	public StaffPerformanceDto(StaffPerformanceDto bean) {
		this.comrecordcount=bean.comrecordcount;
		this.rejectrecordcount=bean.rejectrecordcount;
		this.mrecordcount=bean.mrecordcount;
		this.mcomrecordcount=bean.mcomrecordcount;
		this.mrejectrecordcount=bean.mrejectrecordcount;
		this.mrealamount=bean.mrealamount;
	}
	

	/**
	 * Leaves all six fields null.
	 */
	public StaffPerformanceDto() {
	}
}
