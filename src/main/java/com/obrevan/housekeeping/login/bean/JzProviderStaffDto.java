/*
 * Mutable profile of a service staff member: ids, photo URL, sequence number, phone numbers, name,
 * sex, post type, birthday, body measures, ID card, address, nation, literacy, marital status,
 * comrecordcount and interviewLevel. Besides a no-arg constructor and plain getters and setters it
 * has a copy constructor, so a caller can edit a duplicate while the source object stays
 * unchanged.
 */
package com.obrevan.housekeeping.login.bean;

import com.huaweiji.healson.load.ObjectRequest;

public class JzProviderStaffDto extends ObjectRequest<JzProviderStaffDto> {

	/**
	 * Ids, spId and sex are boxed Integers, so they can be null; unboxing a null into an int
	 * throws NullPointerException, so check before use.
	 */
	private Integer id;
	private Integer uid;
	private Integer spId;
	private String headPhotoURL;
	private String seqNO;
	private String phoneNum;
	private String name;
	private Integer sex;
	private String postType;
	private String birthday;
	private String telphone;
	/**
	 * Height and weight are strings; StrUtils.stringParseDouble turns one into a number, giving
	 * 0.0 when blank or unparsable.
	 */
	private String height;
	private String weight;
	private String idCard;
	private String address;
	private String nation;
	private String literacy;
	private String maritalStatus;
	private String comrecordcount;
	private String interviewLevel;

	public JzProviderStaffDto() {
	}

	/**
	 * Field-by-field copy. Every field is a String or Integer, both immutable, so sharing
	 * references acts like a deep copy and later setter calls on either object never affect the
	 * other. A null bean throws NullPointerException at the first read. A new field must be added
	 * here too, or copies will lose it.
	 */
	public JzProviderStaffDto(JzProviderStaffDto bean) {
		this.id = bean.id;
		this.uid = bean.uid;
		this.spId = bean.spId;
		this.headPhotoURL = bean.headPhotoURL;
		this.seqNO = bean.seqNO;
		this.phoneNum = bean.phoneNum;
		this.name = bean.name;
		this.sex = bean.sex;
		this.postType = bean.postType;
		this.birthday = bean.birthday;
		this.telphone = bean.telphone;
		this.height = bean.height;
		this.weight = bean.weight;
		this.idCard = bean.idCard;
		this.address = bean.address;
		this.nation = bean.nation;
		this.literacy = bean.literacy;
		this.maritalStatus = bean.maritalStatus;
		this.comrecordcount = bean.comrecordcount;
		this.interviewLevel = bean.interviewLevel;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getSpId() {
		return spId;
	}

	public void setSpId(Integer spId) {
		this.spId = spId;
	}

	public String getHeadPhotoURL() {
		return headPhotoURL;
	}

	public void setHeadPhotoURL(String headPhotoURL) {
		this.headPhotoURL = headPhotoURL;
	}

	public String getSeqNO() {
		return seqNO;
	}

	public void setSeqNO(String seqNO) {
		this.seqNO = seqNO;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getLiteracy() {
		return literacy;
	}

	public void setLiteracy(String literacy) {
		this.literacy = literacy;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getComrecordcount() {
		return comrecordcount;
	}

	public void setComrecordcount(String comrecordcount) {
		this.comrecordcount = comrecordcount;
	}

	public String getInterviewLevel() {
		return interviewLevel;
	}

	public void setInterviewLevel(String interviewLevel) {
		this.interviewLevel = interviewLevel;
	}
}
