/*
 * Base fragment activity that reports resume and pause to Umeng analytics, forwards key presses to
 * an embedding parent activity, and opens PageSortRank for a clicked category. Game clicks are
 * ignored.
 */
package com.aldero.coolhu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.aldero.listener.IOnGameClicListener;
import com.aldero.listener.IOnSortGridClickListener;
import com.aldero.model.Category;
import com.aldero.model.Game;
import com.umeng.analytics.MobclickAgent;

public class BasicFragmentActivity extends FragmentActivity implements IOnGameClicListener, IOnSortGridClickListener{

	@Override
	public void onClickGame(int category, Game gamenum) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call so each visible period is counted.
		MobclickAgent.onResume(BasicFragmentActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(BasicFragmentActivity.this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A parent exists only when this activity is embedded in another, which then decides
		// whether the key is consumed.
		Activity parentActivity = getParent();
		if (parentActivity != null) {
			return parentActivity.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onListClick(Category category) {
		// Passes the category's label and value as extras.
		Intent intent = new Intent(BasicFragmentActivity.this,PageSortRank.class);
		intent.putExtra("strLabel", category.getStrLabel());
		intent.putExtra("category", category.getCategory());
		startActivity(intent);
	}
}
