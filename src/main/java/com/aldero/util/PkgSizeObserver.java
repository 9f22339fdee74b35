/*
 * Receives package size statistics through the package manager's stats observer callback and
 * copies the cache, data and code sizes into the given Game's app info.
 */
package com.aldero.util;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.aldero.model.Game;

public class PkgSizeObserver extends IPackageStatsObserver.Stub{
	private Game game;
	
	public PkgSizeObserver(Game game){
		super();
		this.game=game;
	}

	@Override
	public void onGetStatsCompleted(PackageStats paramPackageStats,
			boolean paramBoolean) {
		long cache = paramPackageStats.cacheSize;
		long data = paramPackageStats.dataSize;
		long code = paramPackageStats.codeSize;
		// If the game has no app info object yet, the sizes are dropped rather than stored.
		if(game.getAppInfo()!=null){
			game.getAppInfo().setCachesize(cache);
			game.getAppInfo().setDatasize(data);
			game.getAppInfo().setCodesieze(code);
		}
	}
}
