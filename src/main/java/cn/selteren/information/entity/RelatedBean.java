/*
 * A related-news link as a plain title and url pair with getters and setters.
 */
package cn.selteren.information.entity;

/**
 * 相关新闻：标题和详情地址
 */
public class RelatedBean {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
