/*
 * Keeps the signed-in user as a lazily created singleton and mirrors its id and nickname in the
 * application's SharedPreferences. Login counts only when both the is_login flag is set and the
 * stored user id is non-empty. initLocalUser copies the stored values into the singleton and
 * saveLocalUser writes them back. cleanLocalUser releases the in-memory user and blanks the stored
 * name, id and icon URL, but leaves is_login unchanged.
 */
package com.aldero.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldero.constants.AlderoApplication;
import com.aldero.manager.UserManager;

/**
 * 本地（当前）用户
 * 
 * 
 */
public class LocalUser extends BaseObject {

	private static LocalUser localuser = null;
	private static final long serialVersionUID = 1L;

	/**
	 * 获得本地用户对象
	 * 
	 * @return
	 */
	public static LocalUser getIns() {
		if (null == localuser) {
			localuser = new LocalUser();
		}
		return localuser;
	}

	private int version = -1;
	private String nickName = "";// 昵称
	private String userID = "";// 用户账号

	/**
	 * 是否已经登陆，根据preference里面登录标志和userID是否为空来判断
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		SharedPreferences pre = ((AlderoApplication) AlderoApplication
				.getContext()).getAppPreferences();
		// Example: is_login true with a stored user id of "" still returns false.
		if (pre.getBoolean("is_login", false)) {
			String userid = pre.getString("current_user_userid", "");
			if (!TextUtils.isEmpty(userid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置登陆或未登陆状态
	 * 
	 * @param isLogin
	 */
	public static void setLoginState(boolean isLogin) {
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().edit().putBoolean("is_login", isLogin)
				.commit();
	}

	/**
	 * 初始化LocalUser，从Preference获取userid、nickname放入LocalUser单例中
	 */
	public static void initLocalUser() {
		// Does nothing when logged out, so the singleton keeps whatever fields it already had.
		if (isLogin()) {
			LocalUser user = LocalUser.getIns();
			SharedPreferences pre = ((AlderoApplication) AlderoApplication
					.getContext()).getAppPreferences();
			user.setUserID(pre.getString("current_user_userid", ""));
			user.setNickName(pre.getString("current_user_name", ""));
		}
	}

	/**
	 * 保存用户信息到sharedpreference，只保存userid、nickname
	 */
	public static void saveLocalUser() {
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences()
				.edit()
				.putString("current_user_name", LocalUser.getIns().getNickName())
				.putString("current_user_userid",
						LocalUser.getIns().getUserID())
				.commit();
	}

	/**
	 * 清除登录用户信息,释放单例中的用户数据并清空preference中的用户名、userid、iconURL
	 */
	public static void cleanLocalUser() {
		// release runs before the preferences are blanked; userID in memory is not cleared by it.
		LocalUser.getIns().release();
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().edit().putString("current_user_name", "")
				.putString("current_user_userid", "")
				.putString("current_user_iconurl", "").commit();
	}

	/**
	 * 设置本地用户单例
	 * 
	 * @param user
	 */
	public static void setUser(LocalUser user) {
		// Replaces the singleton; passing null makes the next getIns call create a fresh empty
		// user.
		localuser = user;
	}

	private User user = null;

	private LocalUser() {

	}

	public String getNickName() {
		return nickName;
	}

	public String getUserID() {
		return userID;
	}

	public User getUserMyself() {
		// Returns null whenever isLogin is false, even if the id and nickname are set.
		if (!isLogin()) {
			return null;
		}
		// The first call builds a User from userID and nickName and registers it with UserManager.
		// Later calls refresh the same User's id and name instead.
		if (null == user) {
			user = new User(userID);
			user.setName(nickName);
			UserManager.getIns().addUser(user);
		} else {
			{
				user.setId(userID);
				user.setName(nickName);
                if(!TextUtils.isEmpty(this.user.getName())){
                    setNickName(this.user.getName());
                }
			}

		}

		return user;
	}

	public int getVersion() {
		return version;
	}

	public void release() {
		UserManager.getIns().release();
		user = null;
		version = -1;
		// Only the cached user, version and nickname are reset here; userID keeps its value.
		nickName = "null";
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object o) {

		return false;
	}

	@Override
	public String toString() {
		return "LocalUser [nickName=" + nickName + ", userID=" + userID + "]";
	}

	@Override
	public int hashCode() {
		return 0;
	}


}
