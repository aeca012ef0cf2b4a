/*
 * Parsed update offer: release notes text and the download address, read through getters only.
 */
package cn.selteren.information.entity;

/**
 * 软件更新信息
 */
public class UpdateAppInfo {

	private String updateContent;
	private String download;

	public String getUpdateContent() {
		return updateContent;
	}

	public String getDownload() {
		return download;
	}
}
