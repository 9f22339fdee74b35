/*
 * Hosts a single FragmentGame in game_layout and routes the back key to it, closing only when the
 * fragment reports it has nothing left to go back to. MobclickAgent records session pause and
 * resume.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.aldero.fragment.FragmentGame;
import com.umeng.analytics.MobclickAgent;

/**
 * {应用 }
 * 
 */
public class PageGameDetail extends BasicFragmentActivity {

	private FragmentGame mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_main);
		findViewById(R.id.game_layout).setVisibility(android.view.View.VISIBLE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// After recreation the restored fragment is looked up so it is not added twice and
		// mFragment points at the live instance used by onKeyDown.
		if (savedInstanceState != null) {
			mFragment = (FragmentGame) getSupportFragmentManager().findFragmentById(R.id.game_layout);
		}
		if (mFragment == null) {
			mFragment = FragmentGame.newInstance();
			transaction.add(R.id.game_layout, mFragment);
		}
		transaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// close the page once the fragment has nothing left to go back to
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& mFragment.back()){
			finish();
		}
		// The back key is always consumed; other keys are passed on.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Records only the session pause here; no page name is reported for this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
}
