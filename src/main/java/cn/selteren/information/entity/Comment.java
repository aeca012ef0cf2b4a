/*
 * Parsed comment-list response: a success flag, an unread msg and the CommentInfo list.
 */
package cn.selteren.information.entity;

import java.util.List;

/**
 * 评论列表的返回数据
 */
public class Comment {

	private boolean success;
	private String msg;
	private List<CommentInfo> data;

	public boolean getSuccess() {
		return success;
	}

	public List<CommentInfo> getData() {
		return data;
	}
}
