/*
 * Keeps one lazily created, shared list of User objects. release empties the list and drops the
 * instance, so the next getIns starts over.
 */
package com.aldero.manager;

import com.aldero.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
	private static UserManager mManager = null;
	
	private List mList = null;

	private UserManager() {
		mList = new ArrayList();
	}

	public static UserManager getIns() {
		if (mManager == null) {
			mManager = new UserManager();
		}
		return mManager;
	}

	public void addUser(User user) {
		if(!mList.contains(user)){
			mList.add(user);
		}
	}

	/**
	 * Builds a probe User from the id and relies on User.equals to find a stored match, adding the
	 * probe when none exists. Calling getUser("7") twice returns the same object both times. A
	 * null id returns null.
	 */
	public User getUser(String id) {
		User user = null;
		if(id==null){
			user = null;
		}else{
			user = new User(id);
			if(mList.contains(user)){
				int indexof = mList.indexOf(user);
				user = (User) mList.get(indexof);
			}else{
				mList.add(user);
			}
		}
		return user;
	}
	
	public List getUserList() {
		return mList;
	}

	public void release() {
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		mManager = null;
	}
}
