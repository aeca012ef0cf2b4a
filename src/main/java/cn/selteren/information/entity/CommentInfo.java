/*
 * One comment as parsed from a response, read only through getters: the writer's userName,
 * nickName and userIcon, the time and the text.
 */
package cn.selteren.information.entity;

/**
 * 一条评论
 */
public class CommentInfo {

	private String userName;
	private String userIcon;
	private String nickName;
	private String time;
	private String content;

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
