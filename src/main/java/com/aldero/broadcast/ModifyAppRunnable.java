/*
 * Handles one package event on a worker thread. It builds a probe Game that carries only the
 * package name and uses contains and indexOf on the app's tracked game lists to find the stored
 * entry. On install it records the install, and for games in the update, playing or share lists it
 * refreshes app info and reports. On removal it moves a playing game to UNSTALL and deletes its
 * record. On replacement it puts a matching game into the playing list at its latest version.
 * Exceptions are printed and end the run.
 */
package com.aldero.broadcast;

import android.content.Context;
import android.content.Intent;

import com.aldero.customview.UnofficialNotification;
import com.aldero.down.utils.ApkUtil;
import com.aldero.manager.GameManager;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDao;
import com.aldero.util.BroadcastUtil;
import com.aldero.util.ServiceUtil;

import java.util.ArrayList;

class ModifyAppRunnable implements Runnable {
        private final Intent intent;
        private final Context context;
        final ModifyAppBroadcast broadcast;
        
        ModifyAppRunnable(ModifyAppBroadcast broadcast, Intent intent, final Context context) {
        	this.broadcast = broadcast;
            this.intent = intent;
            this.context = context;
        }

        @Override
        public void run() {
            // Each event runs in its own runnable; the lock is on the receiver, so separate events
            // run one at a time.
            String action = this.intent.getAction();
            Game g = null;
            synchronized (broadcast) {

                try {
                    if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                        // The data string has the form package:<name>, and substring(8) drops the
                        // 8-character package: prefix, so package:com.x.y gives com.x.y.
                        String packname = this.intent.getDataString().substring(8);

                        int i = UnofficialNotification.checkUnNotifi(context, packname);
                        // A nonzero result from checkUnNotifi skips all further handling of this
                        // install; only zero continues.
                        if (i != 0) {

                        } else {
                            ApkUtil.installPackageSuccess(context, packname);

                            ArrayList<BaseObject> playinggamelist = GameManager.getIns().getGameList("PLAYINGGAME", null);
                            ArrayList<BaseObject> updatelist = GameManager.getIns().getGameList("update_list", null);
                            ArrayList<BaseObject> aft_sharelist = GameManager.getIns().getmShareList();
                            // The probe gets its package name set both on its AppInfo and on the
                            // game itself before the lookups.
                            g = new Game();
                            g.getAppInfo().setPkgName(packname);
                            g.setPackageName(packname);

                            if (playinggamelist.contains(g) || updatelist.contains(g) || aft_sharelist.contains(g)) {
                                Game game = null;
                                int index = -1;
                                // When a game is in several lists, the update list wins over the
                                // playing list, which wins over the share list.
                                if (updatelist.contains(g)) {
                                    index = updatelist.indexOf(g);
                                    game = (Game) updatelist.get(index);
                                    // An installed update leaves the update list; the game then
                                    // goes through the common steps below.
                                    updatelist.remove(game);
                                } else if (playinggamelist.contains(g)) {
                                    index = playinggamelist.indexOf(g);
                                    game = (Game) playinggamelist.get(index);
                                    // A playing game stays in its list; its buttons are updated on
                                    // the handler's thread through updateItem.
                                    broadcast.handMsg(broadcast.mHandler, game);
                                } else if (aft_sharelist.contains(g)) {
                                    index = aft_sharelist.indexOf(g);
                                    game = (Game) aft_sharelist.get(index);
                                    // A shared game only gets its app info refreshed and the share
                                    // report with code 1, and the run ends without deleting the
                                    // apk or broadcasting.
                                    broadcast.setAppInfo(ModifyAppBroadcast.mContext, packname, game);
                                    ServiceUtil.startReportKuaihu(ModifyAppBroadcast.mContext, game.getGameId(), 1);
                                    return;
                                } else {
                                    // 都不是 直接返回
                                    return;
                                }

                                // Common path for update and playing entries: refresh the info,
                                // delete the cached apk if the setting allows, report code 1, then
                                // broadcast action_update_change with the game.
                                broadcast.setAppInfo(ModifyAppBroadcast.mContext, packname, game);
                                broadcast.deleteFile(ModifyAppBroadcast.mContext, game.getGameName());
                                ServiceUtil.startReport(ModifyAppBroadcast.mContext, game.getGameId(), 1);
                                BroadcastUtil.broadcastGame(ModifyAppBroadcast.mContext, "action_update_change", game);
                            }
                        }

                    } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                        String packagename = this.intent.getDataString().substring(8);

                        // The removal broadcast goes out for every removed package, whether or not
                        // it is tracked.
                        broadcast.broadcastDeletePkg(ModifyAppBroadcast.mContext, packagename);

                        g = new Game();
                        g.getAppInfo().setPkgName(packagename);
                        g.setPackageName(packagename);
                        ArrayList<BaseObject> playinggamelist =  GameManager.getIns().getGameList("PLAYINGGAME", null);
                        // Only games in the playing list go further: the stored entry is added to
                        // UNSTALL, removed from PLAYINGGAME through the probe, reported with code
                        // 0 and deleted from GameDao by its id.
                        if (playinggamelist.contains(g)) {
                            int index = playinggamelist.indexOf(g);
                            BaseObject bo = playinggamelist.get(index);
                            Game game = (Game) bo;
                            String gameid = game.getGameId();
                            Game game_ = (Game) playinggamelist.get(index);

                            GameManager.getIns().getGameList("UNSTALL", null).add(game_);
                            GameManager.getIns().getGameList("PLAYINGGAME", null).remove(g);

                            ServiceUtil.startReport(ModifyAppBroadcast.mContext, gameid, 0);
                            GameDao gameDao = GameDao.getDao(context);
                            gameDao.detele(gameid);
                        }

                    } else if ("android.intent.action.PACKAGE_REPLACED".equals(action)) {
                        String packname = this.intent.getDataString().substring(8);

                        Game game = null;
                        int index = -1;

                        Game game_ = new Game();
                        // This probe sets only its AppInfo package name, not the game's own
                        // package name.
                        game_.getAppInfo().setPkgName(packname);

                        // 至少有一個包含
                        ArrayList<BaseObject> unstallist = GameManager.getIns().getGameList("UNSTALL", null);
                        ArrayList<BaseObject> updatelist = GameManager.getIns().getGameList("update_list", null);
                        ArrayList<BaseObject> attr_sharelist = GameManager.getIns().getmShareList();

                        // Returns early unless the package is in the UNSTALL, update or share
                        // list.
                        if (unstallist.contains(game_) || updatelist.contains(game_) || attr_sharelist.contains(game_)) {

                        } else {
                            return;
                        }

                        // Lookup order is the update list, then UNSTALL, then the share list.
                        if (updatelist.contains(game_)) {
                            index = updatelist.indexOf(game_);
                            game = (Game) updatelist.get(index);
                            updatelist.remove(game);
                        } else if (unstallist.contains(game_)) {
                            index = unstallist.indexOf(game_);
                            game = (Game) unstallist.get(index);
                            // The UNSTALL entry is not removed from that list here; its buttons
                            // are updated through the handler, and it is added to the playing list
                            // below.
                            broadcast.handMsg(broadcast.mHandler, game);
                        } else if (attr_sharelist.contains(game_)) {
                            index = attr_sharelist.indexOf(game_);
                            game = (Game) attr_sharelist.get(index);
                            String gid = game.getGameId();
                            
                            // A shared game goes into the playing list at its latest version with
                            // share report code 2, and the run ends without the update broadcast.
                            game.setiVersion(game.getLatestVersion());

                            GameManager.getIns().getGameList("PLAYINGGAME", null).add(game);

                            ServiceUtil.startReportKuaihu(ModifyAppBroadcast.mContext, gid, 2);
                            return;
                        } else {
                            return;
                        }

                        String gameid = game.getGameId();

                        // The replaced app counts as current: its version becomes the latest one,
                        // it joins PLAYINGGAME, and report code 2 is sent before the update
                        // broadcast.
                        game.setiVersion(game.getLatestVersion());
                        GameManager.getIns().getGameList("PLAYINGGAME", null).add(game);

                        ServiceUtil.startReport(ModifyAppBroadcast.mContext, gameid, 2);
                        // 更新列表的广播
                        BroadcastUtil.broadcastGame(ModifyAppBroadcast.mContext, "action_update_change", game);
                    }

                } catch (Exception e) {
                    // Any exception, such as a missing data string or a failed cast, is printed
                    // and ends this event's handling; the lock is released as the block exits.
                    e.printStackTrace();
                    return;
                }
            }

            return;
        }
    }
