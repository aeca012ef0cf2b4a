/*
 * One news list item that is also a row of the news_info cache table. Every field except rList
 * carries @DatabaseField, so OrmLite writes and reads it; rList lives only in memory and comes
 * back null from the table. Several columns, such as cid, url and the ad fields, have only setters
 * here, so they are stored but never read through this class.
 */
package cn.selteren.information.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 新闻列表的一条新闻，也是新闻缓存表的一行
 */
@DatabaseTable(tableName = "news_info")
public class NewsInfo {

	/**
	 * Row key assigned on insert; nid is a plain column with no unique constraint.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String source;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private int nid;
	/**
	 * Pins the column name to cid regardless of the field name.
	 */
	@DatabaseField(columnName = "cid")
	private String cid;
	@DatabaseField
	private String source_url;
	@DatabaseField
	private String url;
	/**
	 * Numeric image type read back through getImgType; this class gives its values no meaning.
	 */
	@DatabaseField
	private int imgType;
	/**
	 * comCound, praised and stamp are ints here, while NewsDetails keeps its counts as strings.
	 */
	@DatabaseField
	private int comCound;
	@DatabaseField
	private String time;
	@DatabaseField
	private String refTime;
	@DatabaseField
	private String content;
	@DatabaseField
	private int praised;
	@DatabaseField
	private int stamp;
	/**
	 * Stored as a single text column.
	 */
	@DatabaseField
	private String pics;
	@DatabaseField
	private String domain_url;
	@DatabaseField
	private int isAd;
	@DatabaseField
	private int ad_id;
	@DatabaseField
	private int ad_show;
	@DatabaseField
	private String ad_url;
	@DatabaseField
	private String app_name;
	@DatabaseField
	private String app_version;
	@DatabaseField
	private boolean isHot;
	// 相关新闻，不入库
	private List<RelatedBean> rList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getImgType() {
		return imgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public void setComCound(int comCound) {
		this.comCound = comCound;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRefTime(String refTime) {
		this.refTime = refTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public void setDomain_url(String domain_url) {
		this.domain_url = domain_url;
	}

	public void setIsAd(int isAd) {
		this.isAd = isAd;
	}

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	public void setAd_show(int ad_show) {
		this.ad_show = ad_show;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	/**
	 * The only accessor for rList; since the field is not a column, related news set here is lost
	 * once the row is saved and reloaded.
	 */
	public void setrList(List<RelatedBean> rList) {
		this.rList = rList;
	}
}
