/*
 * Handles clicks on rl_02, the second game's card in a ShopHomeAdapter row. It starts the same
 * ShopInstallManager goDown(false) flow as btn_down2.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.down.ShopInstallManager;
import com.aldero.model.Game;

class HomeSecondCardListener implements View.OnClickListener{
	final ShopHomeAdapter adapter;
	private final Game game;
	/**
	 * The same row index that the row's first game receives.
	 */
	private final int position;

	HomeSecondCardListener(ShopHomeAdapter adapter, Game game, int position){
		this.adapter = adapter;
		this.game = game;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		ShopInstallManager mInstallManager = new ShopInstallManager(adapter.mContext, this.game, this.position);
		mInstallManager.goDown(false);
		
	}
}
