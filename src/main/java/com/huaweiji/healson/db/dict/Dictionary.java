package com.huaweiji.healson.db.dict;

/**
 * 字典项, title 为字典分组(如 GWZC)
 */
public class Dictionary {

	private String title;
	private String codeNo;
	private String codeName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(String codeNo) {
		this.codeNo = codeNo;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
}
