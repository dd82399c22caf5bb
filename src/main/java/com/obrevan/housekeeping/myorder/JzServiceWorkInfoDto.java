/*
 * Holds one service work-order record, as listed by JzServiceWorkInfoAdapter, using plain fields
 * with matching getters and setters. It extends ObjectRequest typed with itself, as
 * JzFinishServiceWorkInfoDto does. Compared with that class, it adds a base fee and two additional
 * fees, and keeps attachments as a list of strings. Every accessor reads or writes one field
 * directly, with no checks, defaults or copying, so a record is only as complete as whoever filled
 * it.
 */
package com.obrevan.housekeeping.myorder;

import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.load.ObjectRequest;

import java.util.List;

public class JzServiceWorkInfoDto extends ObjectRequest<JzServiceWorkInfoDto> {

	/**
	 * Ids are boxed Integers, so each stays null until set and must be non-null before it is
	 * unboxed to int.
	 */
	private Integer id;// 工单 记录id
	private String orderNO; // 工单编号
	/**
	 * sorId is stored and returned as given; nothing shown reads it.
	 */
	private Integer sorId;
	private Integer uid; // 用户 id
	private String phoneNum; // 用户电话号码
	/**
	 * The adapter shows this address and also hands it to RouteMapActivity when the row is tapped.
	 */
	private String address; // 地址
	private Integer msiId; // 服务机构 id
	private Integer workType; // 工作类型
	private Integer thirdPartyMsiId; // 第三方机构id
	private String priority; // 优先级
	private Integer levelId; // 服务人员等级id
	private String levelName; // 服务等级名字
	/**
	 * Fee parts are strings, and amount is stored on its own; nothing here adds baseFee and the
	 * two additional fees to produce it.
	 */
	private String baseFee; // 底价
	private String additionalFee1; // 附加费用1
	private String additionalFee2; // 附加费用2
	private String amount; // 价格总数
	private String paymentAmount; // 支付金额
	/**
	 * Start and end are plain strings; the adapter joins them for display, using empty text for a
	 * null end.
	 */
	private String serviceTimeStart; // 服务开始时间
	private String serviceTimeEnd; // 服务结束时间
	private String requirement; // 要求
	private Integer spId; // 服务人员 id
	/**
	 * pvsId is also posted by the cancel screen, which reads it from an Intent extra rather than
	 * from this record.
	 */
	private Integer pvsId;
	private String submitTime; // 提交时间
	private String finishTime; // 完成时间

	/**
	 * Satisfaction and interview levels are stored without any range check.
	 */
	private Integer satisfactionLevel; // 满意度等级
	private String suggestion; // 建议（评价内容）

	private Integer interviewLevel; // 回访满意度
	private String interview; // 回访内容
	/**
	 * The list adapter shows status 1 with one label and any other value with another.
	 */
	private Integer status; // 状态
	private String attachmentIds; // 附件ids
	/**
	 * Here attachments are a list of strings, unlike the single String in
	 * JzFinishServiceWorkInfoDto.
	 */
	private List<String> attachmentList; // 附件
	private Integer orgId;
	private Integer createUid;
	private Integer createOrgId;
	private String createDate;
	private Integer operateUid;
	private Integer operateOrgId;
	private String operateDate;
	private String spPhoneNum; // 服务人员电话
	private String spName; // 服务人员姓名
	private String clientName; // 用户姓名
	private String itemName; // 服务项目名称
	private String createUname; // 创建人名
	private String rejectionreason;// 退回原因
	private String interviewDate; // 回访时间
	/**
	 * The reference is stored as given, so this record and whoever set it share one UserCache
	 * object.
	 */
	private UserCache userCache;

	/**
	 * The fee accessors use a lowercase letter after get and set, so callers must use these exact
	 * spellings.
	 */
	public String getbaseFee() {
		return baseFee;
	}

	public void setbaseFee(String baseFee) {
		this.baseFee = baseFee;
	}

	public String getadditionalFee1() {
		return additionalFee1;
	}

	public void setadditionalFee1(String additionalFee1) {
		this.additionalFee1 = additionalFee1;
	}

	public String getadditionalFee2() {
		return additionalFee2;
	}

	public void setadditionalFee2(String additionalFee2) {
		this.additionalFee2 = additionalFee2;
	}

	public String getInterviewDate() {
		return interviewDate;
	}

	public void setInterviewDate(String interviewDate) {
		this.interviewDate = interviewDate;
	}

	public String getSpPhoneNum() {
		return spPhoneNum;
	}

	public void setSpPhoneNum(String spPhoneNum) {
		this.spPhoneNum = spPhoneNum;
	}

	public String getRejectionreason() {
		return rejectionreason;
	}

	/**
	 * Stores the reason exactly as given, without the trim and URL encoding that
	 * CancelorderReasonActivity applies before sending.
	 */
	public void setRejectionreason(String rejectionreason) {
		this.rejectionreason = rejectionreason;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getCreateUname() {
		return createUname;
	}

	public void setCreateUname(String createUname) {
		this.createUname = createUname;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * The adapter shows a null client name as empty text.
	 */
	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public UserCache getUserCache() {
		return userCache;
	}

	public void setUserCache(UserCache userCache) {
		this.userCache = userCache;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The adapter shows a null order number as empty text.
	 */
	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public Integer getSorId() {
		return sorId;
	}

	public void setSorId(Integer sorId) {
		this.sorId = sorId;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getMsiId() {
		return msiId;
	}

	public void setMsiId(Integer msiId) {
		this.msiId = msiId;
	}

	public Integer getWorkType() {
		return workType;
	}

	public void setWorkType(Integer workType) {
		this.workType = workType;
	}

	public Integer getThirdPartyMsiId() {
		return thirdPartyMsiId;
	}

	public void setThirdPartyMsiId(Integer thirdPartyMsiId) {
		this.thirdPartyMsiId = thirdPartyMsiId;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public Integer getLevelId() {
		return levelId;
	}

	public void setLevelId(Integer levelId) {
		this.levelId = levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * Returns the stored total; it is never recomputed from the fee parts.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getServiceTimeStart() {
		return serviceTimeStart;
	}

	public void setServiceTimeStart(String serviceTimeStart) {
		this.serviceTimeStart = serviceTimeStart;
	}

	public String getServiceTimeEnd() {
		return serviceTimeEnd;
	}

	public void setServiceTimeEnd(String serviceTimeEnd) {
		this.serviceTimeEnd = serviceTimeEnd;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public Integer getSpId() {
		return spId;
	}

	public void setSpId(Integer spId) {
		this.spId = spId;
	}

	public Integer getPvsId() {
		return pvsId;
	}

	public void setPvsId(Integer pvsId) {
		this.pvsId = pvsId;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public Integer getSatisfactionLevel() {
		return satisfactionLevel;
	}

	public void setSatisfactionLevel(Integer satisfactionLevel) {
		this.satisfactionLevel = satisfactionLevel;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public Integer getInterviewLevel() {
		return interviewLevel;
	}

	public void setInterviewLevel(Integer interviewLevel) {
		this.interviewLevel = interviewLevel;
	}

	public String getInterview() {
		return interview;
	}

	public void setInterview(String interview) {
		this.interview = interview;
	}

	/**
	 * May return null; comparing the result with an int unboxes it and throws NullPointerException
	 * when it is null.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getAttachmentIds() {
		return attachmentIds;
	}

	public void setAttachmentIds(String attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Integer getCreateUid() {
		return createUid;
	}

	public void setCreateUid(Integer createUid) {
		this.createUid = createUid;
	}

	public Integer getCreateOrgId() {
		return createOrgId;
	}

	public void setCreateOrgId(Integer createOrgId) {
		this.createOrgId = createOrgId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public Integer getOperateUid() {
		return operateUid;
	}

	public void setOperateUid(Integer operateUid) {
		this.operateUid = operateUid;
	}

	public Integer getOperateOrgId() {
		return operateOrgId;
	}

	public void setOperateOrgId(Integer operateOrgId) {
		this.operateOrgId = operateOrgId;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	/**
	 * Returns the stored list itself, so a caller's edits to it change this record's attachments.
	 */
	public List<String> getAttachmentList() {
		return attachmentList;
	}

	/**
	 * Keeps the list passed in, not a copy, and accepts null.
	 */
	public void setAttachmentList(List<String> attachmentList) {
		this.attachmentList = attachmentList;
	}


}
