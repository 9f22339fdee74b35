/*
 * Handles clicks on btn_down, the first game's button in a ShopHomeAdapter row. Each click builds
 * a new ShopInstallManager from the adapter's context, the game and the position, then calls
 * goDown(false).
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.down.ShopInstallManager;
import com.aldero.model.Game;

class HomeItemButtonListener implements View.OnClickListener{
	final ShopHomeAdapter adapter;
	private final Game game;
	/**
	 * This is the row index passed by ShopHomeAdapter.getView, not the game's index in the data
	 * list.
	 */
	private final int position;

	HomeItemButtonListener(ShopHomeAdapter adapter, Game game, int position){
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
