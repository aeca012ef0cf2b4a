/*
 * Read-only holder for one news detail: title, body, time, source, the parised and comCound values
 * kept as strings, source_url and a list of RelatedBean links.
 */
package cn.selteren.information.entity;

import java.util.List;

/**
 * 新闻详情
 */
public class NewsDetails {

	private String title;
	private String content;
	private String time;
	private String source;
	private String parised;
	private String comCound;
	private String source_url;
	private List<RelatedBean> related;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getSource() {
		return source;
	}

	public String getParised() {
		return parised;
	}

	public String getComCound() {
		return comCound;
	}

	public String getSource_url() {
		return source_url;
	}

	public List<RelatedBean> getRelated() {
		return related;
	}
}
