/*
 * Matches only message code -926 and passes that message's Game to the broadcast's updateItem on
 * this handler's thread; it ignores every other code.
 */
package com.aldero.broadcast;

import android.os.Handler;
import android.os.Message;

import com.aldero.model.Game;

	class ModifyAppHandler extends Handler {
		final ModifyAppBroadcast broadcast;
		
		ModifyAppHandler(ModifyAppBroadcast broadcast) {
			super();
			this.broadcast = broadcast;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case -926:
				Game game = (Game) msg.obj;
				broadcast.updateItem(game);
				break;

			default:
				break;
			}
		}
	}
