/*
 * The logged-in user's record for the t_user table; the table key id, marked @Id, is kept apart
 * from the server's userId, and the other fields are set through plain setters.
 */
package com.allenex.app.bookqa.view.user.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 登录用户（存入t_user表）
 */
@Table(name = "t_user")
public class User {

	@Id
	private int id;//t_user表的主键
	private int userId;//用户ID
	private String username;//用户名
	private String password;//密码的MD5
	private String avatarImageUrl;//头像地址

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAvatarImageUrl(String avatarImageUrl) {
		this.avatarImageUrl = avatarImageUrl;
	}
}
