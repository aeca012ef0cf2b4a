/*
 * One news category as a row of title_classes. isexist and iskey hold text rather than booleans,
 * so their values are compared as strings, and cid and isexist have their column names pinned by
 * columnName.
 */
package cn.selteren.information.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 新闻分类：isexist "1" 为已订阅，"2" 为未订阅；iskey "1" 为固定的头条
 */
@DatabaseTable(tableName = "title_classes")
public class TitleClasses {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "cid")
	private String cid;
	@DatabaseField
	private String cName;
	@DatabaseField
	private String icon;
	/**
	 * Holds text, so a check against "1" needs equals rather than ==.
	 */
	@DatabaseField(columnName = "isexist")
	private String isexist;
	@DatabaseField
	private String iskey;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsexist() {
		return isexist;
	}

	public void setIsexist(String isexist) {
		this.isexist = isexist;
	}

	public String getIskey() {
		return iskey;
	}

	public void setIskey(String iskey) {
		this.iskey = iskey;
	}
}
