/*
 * Watches package added, removed and replaced events through one static receiver instance, and
 * hands each event to a ModifyAppRunnable on a new thread. The handler is created lazily in
 * onReceive and carries games back to that thread, where updateItem switches their download
 * buttons to the open state. The other helpers are called from the runnable: one deletes a cached
 * apk when a setting allows it, one refreshes a game's AppInfo and version, one posts the handler
 * message, and one broadcasts a removed package name.
 */
package com.aldero.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.aldero.manager.GameManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.util.FileUtil;
import com.aldero.util.Tool;
import com.aldero.viewholder.ItemShopVieHodler;
import com.aldero.viewholder.ItemViewHolder;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ModifyAppBroadcast extends BroadcastReceiver {

    /**
     * The single instance used by both static methods, so unregisterReceiver removes exactly what
     * registerReceiver added.
     */
    private static ModifyAppBroadcast mReceiver = new ModifyAppBroadcast();
    private static IntentFilter mIntentFilter = null;
    /**
     * Set on each register or unregister call and read by the runnable for its preference, report
     * and broadcast calls, so registration has to happen before any package event arrives.
     */
    public static Context mContext = null;
    Handler mHandler = null;

    // registerReceiver
    public static void registerReceiver(Context context) {

        mContext = context;

        mIntentFilter = new IntentFilter();

        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // not match them.
        mIntentFilter.addDataScheme("package");

        mIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");

        mIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");

        mIntentFilter.addAction("android.intent.action.PACKAGE_REPLACED");

        mContext.registerReceiver(mReceiver, mIntentFilter);
    }


    // unregisterReceiver
    public static void unregisterReceiver(Context context) {

        mContext = context;

        mContext.unregisterReceiver(mReceiver);
    }

    /**
     *
     * 更新正在玩的预览页状态
     *
     */
    final void updateItem(Game game) {
        // Every list-item view stored for this game holds an ItemViewHolder as its tag, and each
        // of their download buttons is switched.
        ArrayList<View> item_view = GameManager.getIns().getItemViewList(game.getGameId());
        ItemViewHolder holder;
        if (null != item_view) {
            for (int i = 0; i < item_view.size(); i++) {
                holder = (ItemViewHolder) item_view.get(i).getTag();
                setBtn(holder.btn_down);
            }
        }

        if ((game.getItemShopView() != null) && (game.getGameType().equals("video/*"))) {
            ItemShopVieHodler holder0 = (ItemShopVieHodler) game.getItemShopView().getTag();
            setBtn(holder0.btn_down);
        }

        if (null != game.getItemHomeView() && (game.getGameType().equals("video/*"))) {
            setBtn((Button) game.getItemHomeView());
        }

        if (null != game.getItemHomeView2() && (game.getGameType().equals("video/*"))) {
            setBtn((Button) game.getItemHomeView2());
        }
    }



    private void setBtn(Button btn_down) {
        btn_down.setText("打开");
        btn_down.setBackgroundResource(2130837781);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Created on the first event, on the thread that runs onReceive, so updateItem later runs
        // on that thread's looper.
        if (mHandler == null) {
            mHandler = new ModifyAppHandler(this);
        }

        // Each event gets its own thread; the runnables take turns by locking this receiver.
        new Thread(new ModifyAppRunnable(this, intent, context)).start();
    }

    final void deleteFile(Context context, String gamename) {
        SharedPreferences shared = context.getSharedPreferences("settinginfo",
                Context.MODE_PRIVATE);
        // The apk named after the game in the download folder is removed only when deleteHuanCun
        // is true; the default of false keeps it.
        boolean huanCun = shared.getBoolean("deleteHuanCun", false);
        if (huanCun) {
            FileUtil.deleteFile(Tool.getDownFloderUrl(context, ".apk") + gamename
                    + ".apk");
        }
    }

    final void setAppInfo(Context context, String packagename, Game game) {
        // Looks up the installed package's info and copies its current version into the game.
        AppInfo aInfo = Tool.usePkgGetAppInfo(context, packagename);
        game.setAppInfo(aInfo);

        game.setiVersion(aInfo.getCurVersion());
    }

    final void handMsg(Handler handler, Game game) {
        Message message = new Message();
        // -926 is the code ModifyAppHandler matches to call updateItem with this game.
        message.what = -926;
        message.obj = game;
        handler.sendMessage(message);
    }

    final void broadcastDeletePkg(Context context, String packagename) {
        Intent intent = new Intent();
        intent.setAction("action_refresh_install_package");
        intent.putExtra("delete_packagename", packagename);
        // The removed package name goes out under action_refresh_install_package, an action the
        // download-state receiver registers for.
        context.sendBroadcast(intent);
    }
}
