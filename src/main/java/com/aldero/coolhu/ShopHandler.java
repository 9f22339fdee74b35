/*
 * Runs UI work on the looper it was created on for PageShopTab. Message 1 refreshes the download
 * button; message -961 ticks every entry in GameManager's update list and opens PageUpdate the
 * first time only.
 */
package com.aldero.coolhu;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.aldero.manager.GameManager;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;

import java.util.ArrayList;
import java.util.Iterator;

class ShopHandler  extends Handler
{
	final PageShopTab owner;
	
	ShopHandler(PageShopTab pageshoptab)
	{
		super();
		owner = pageshoptab;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what)
		{
		case 1:
			owner.showBtnDown();
			break;
		case -961:
			// This exits on an empty list, or when the update page was
			// already shown. A null list also exits here.
			if (GameManager.getIns().getmUpdateList() == null || GameManager.getIns().getmUpdateList().size() <= 0 || owner.showUpdate)
				break;
			owner.showUpdate = true;
			ArrayList mUpdateList = GameManager.getIns().getmUpdateList();
			for (Iterator iterator = mUpdateList.iterator(); iterator.hasNext();)
			{
				BaseObject item = (BaseObject)iterator.next();
				Game game = (Game)item;
				game.setCheck(true);
			}
			
			GameManager.getIns().setmUpdateList(mUpdateList);
			
			Intent intent = new Intent();
			intent.setClass(owner, PageUpdate.class);
			owner.startActivity(intent);
			break;
		}
		
	}
	
}
