/*
 * One carousel slide stored as a row of carousel_info, with a generated id and the nid, title,
 * lbpic and content columns.
 */
package cn.selteren.information.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 轮播图的一项
 */
@DatabaseTable(tableName = "carousel_info")
public class CarouselInfo {

	/**
	 * Assigned by the database on insert; this class never sets or reads it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String nid;
	@DatabaseField
	private String title;
	@DatabaseField
	private String lbpic;
	@DatabaseField
	private String content;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLbpic() {
		return lbpic;
	}

	public void setLbpic(String lbpic) {
		this.lbpic = lbpic;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
