/*
 * Locally stored user row with a database id, uId, userName and uAvatar; only uId and uAvatar have
 * getters, and with no setters the fields are filled by direct field access, as OrmLite does when
 * reading rows.
 */
package cn.selteren.information.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录或注册返回的 uInfo，保存在本地
 */
@DatabaseTable(tableName = "user_info")
public class UserInfo {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String uId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String uAvatar;

	public String getuId() {
		return uId;
	}

	public String getuAvatar() {
		return uAvatar;
	}
}
