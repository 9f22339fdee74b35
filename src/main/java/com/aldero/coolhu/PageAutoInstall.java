/*
 * Drives a batch install screen. onCreate picks a game list from GameManager according to
 * Util.isSmallManmery, shows it through ShopDownLoadAdapter and starts a download for every item
 * not already in down state 1. MyReceiver takes the progress, completion, pause and error
 * broadcasts from the download side, updates the matching Game and its row, and sends commands
 * back to the download service through explicit-package service intents. Install-done broadcasts
 * remove the installed item from the list. A polling thread started in onResume waits for an empty
 * list with no pending failed reports, then mHandler shows the finished tip and the disconnect
 * dialog.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.ShopDownLoadAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.down.ShopInstallManager;
import com.aldero.down.utils.TextUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDownload;
import com.aldero.sqlite.WifiReportDao;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Logger;
import com.aldero.util.Util;
import com.aldero.util.WifiUtil;
import com.aldero.viewholder.DownloadViewHolder;
import com.aldero.util.BroadcastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * 一键安装页面
 * 
 **/

@SuppressLint("HandlerLeak")
public class PageAutoInstall
    extends Activity
    implements View.OnClickListener
{

    /**
     * Each click calls install() again until installDone is set; after that its text changes and a
     * click closes the page.
     */
    Button btn_install;

    ListView mListView;

    ShopDownLoadAdapter mAdapter;

    TextView tv_title;

    /**
     * Raw list of Game objects. initDataList and install() point it at the adapter's list, but
     * addTask points it at the download_list, and mHandler reads whichever list it holds when
     * deciding which tip to show.
     */
    ArrayList mDataList;

    TextView tv_tips;

    /**
     * Sent once by the polling thread when the adapter list is empty and no failed reports remain;
     * this path ends with the exit dialog.
     */
    private static final int MSG_SHOW_TIPS = 0x06;

    /**
     * Sent on every poll while the list is empty but failed reports are still waiting, so the tip
     * asks the user to keep the page open.
     */
    private static final int MSG_SHOW_TIPS_DONE = 0x07;

    private NotificationManager mManager;

    /**
     * Carries the Game to delete in msg.obj; it is public so code holding mHandler, such as the
     * adapter that receives it in onCreate, can send it.
     */
    public static final int MSG_DELETE_GAME = 0x05;

    private MyReceiver mReceiver;

    /**
     * Leads to addTask, which restarts the first download_list game in state 1.
     */
    private static final int MSG_DOWN_DONE = 0x03;

    private static final int MSG_REFRESH = 0x04;

    Handler mHandler;

    /**
     * Keeps the polling thread looping, and also stops onResume from starting a second poller
     * while one is running.
     */
    boolean check = false;

    /**
     * Set only when MSG_SHOW_TIPS finds the list empty; it turns btn_install into a close button.
     */
    boolean installDone = false;

    public static final int TYPE_SMALL = 0x01;

    public static final int TYPE_BIG = 0x02;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_auto_install);

        tv_title = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.list);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        btn_install = (Button) findViewById(R.id.btn_install);
        btn_install.setOnClickListener(this);

        // The handler has to exist before the adapter, because the adapter is constructed with it.
        initHandler();
        mAdapter = new ShopDownLoadAdapter(this, mHandler);

        initDataList();

        // initDataList can leave the list null. The page then closes before any receiver is
        // registered, and onDestroy tolerates this through its null check.
        if (mDataList == null)
        {
            finish();
            return;
        }

        // With 3 games the title reads 一键安装进行中 共3个应用.
        tv_title.setText("一键安装进行中" + " 共" + mDataList.size() + "个应用");

        mAdapter.setDataList(mDataList);

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        initReceiver();
        install();

        MobclickAgent.onPageStart("PageAutoInstall");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing check lets the polling thread leave its loop, at most one 10 second sleep
        // later.
        check = false;
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("PageAutoInstall");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume but starts a thread only while check is false. Returning after
        // completion, when the poller has cleared check, therefore starts a fresh poller that can
        // show the tip and the dialog again.
        checkInstallOver();
    }

    private void initDataList()
    {
        // The non-small branch takes the auto-install big list and the other branch takes the
        // update list; either may be null, which onCreate answers by finishing.
        if (!Util.isSmallManmery())
        {
            mDataList = GameManager.getIns().getmAutoInstallBigList();
        }
        else
        {
            mDataList = GameManager.getIns().getmUpdateList();
        }
    }

    private void initHandler()
    {
        mHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case MSG_DOWN_DONE:
                        addTask();
                        break;

                    case MSG_REFRESH:
                        mAdapter.notifyDataSetChanged();
                        break;

                    case MSG_DELETE_GAME:
                        Game game = (Game) msg.obj;
                        deleteItem(game);
                        break;

                    case MSG_SHOW_TIPS:
                        // Tests the field mDataList, which may by now be the download_list set by
                        // addTask rather than the adapter's list.
                        if (mDataList != null && mDataList.size() != 0)
                        {
                            tv_tips.setVisibility(View.GONE);
                        }
                        else
                        {
                            tv_tips.setText("安装完成");
                            tv_tips.setVisibility(View.VISIBLE);
                            
                            // From here on, a click on btn_install finishes the page instead of
                            // calling install().
                            installDone = true;
                            btn_install.setText("完成安装");

                            createExitDialog();
                        }
                        break;

                    case MSG_SHOW_TIPS_DONE:
                        if (mDataList != null && mDataList.size() != 0)
                        {
                            tv_tips.setVisibility(View.GONE);
                        }
                        else
                        {
                            tv_tips.setText("正在上传数据,请勿关闭...");
                            tv_tips.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Polls every 10 seconds on a background thread. Example: an empty list with 2 failed reports
     * sends MSG_SHOW_TIPS_DONE each round; once the reports reach 0 it sends MSG_SHOW_TIPS once
     * and stops. While the list still holds items it sends nothing and keeps polling.
     */
    private void checkInstallOver()
    {
        if (!check)
        {
            check = true;
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    while (check)
                    {
                        // The DAO is fetched each round with the application context, not the
                        // activity.
                        WifiReportDao dao = WifiReportDao.getDao(AlderoApplication.getContext());

                        if (dao.getReportFaileData().size() == 0 && mAdapter != null
                                && mAdapter.getDataList().size() == 0)
                        {
                            // Clearing check before posting ends the loop after this round's
                            // sleep, so each thread sends MSG_SHOW_TIPS only once.
                            check = false;
                            mHandler.sendEmptyMessage(MSG_SHOW_TIPS);
                        }
                        else if (dao.getReportFaileData().size() > 0 && mAdapter != null
                                && mAdapter.getDataList().size() == 0)
                        {
                            // 等待上传日志
                            mHandler.sendEmptyMessage(MSG_SHOW_TIPS_DONE);
                        }

                        try
                        {
                            // 10 * 1000 ms gives a 10 second interval; an interrupt is only
                            // printed, and the loop goes on while check holds.
                            Thread.sleep(10 * 1000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    private void initReceiver()
    {
        mReceiver = new PageAutoInstall.MyReceiver();
        IntentFilter myfilter = new IntentFilter();
        myfilter.addAction("com.dradelin.shichang.action.down");
        myfilter.addAction("action_update_change");
        myfilter.addAction("action_update_install_done");
        // Registered through BroadcastUtil.registerUnexported here and unregistered in onDestroy;
        // handleIntent acts on the down and install-done actions.
        BroadcastUtil.registerUnexported(this, mReceiver, myfilter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_install:
                if (installDone)
                {
                    finish();
                    return;
                }
                
                // Calling install() again restarts every item that is not in state 1.
                install();
                break;

        }
    }

    /**
     * An inner class, so it reads mAdapter directly and uses the activity's service and broadcast
     * helpers.
     */
    public class MyReceiver
        extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context arg0, Intent intent)
        {
            // Any exception in handleIntent is printed and the broadcast is dropped, so a failing
            // case leaves the row as it was.
            try
            {
                handleIntent(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void handleIntent(Intent intent)
        {

            if (intent != null && intent.getAction().equals("com.dradelin.shichang.action.down"))
            {
                int type = intent.getIntExtra("type", -1);

                String downloadUrl = "";

                try
                {
                    downloadUrl = intent.getStringExtra("url");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Games are matched by download URL; a URL that is not in the adapter list ends
                // handling.
                Game g = (Game) mAdapter.getItemByUrl(downloadUrl);
                if (g == null)
                {
                    return;
                }

                DownloadViewHolder viewHolder = null;
                int pos = mAdapter.getDataList().indexOf(g);
                if (pos != -1)
                {
                    try
                    {
                        // The row's view holder is reached through the view stored on the Game. If
                        // its btn_down tag is not this game's id, the view now shows another game
                        // and the update is skipped.
                        viewHolder = (DownloadViewHolder) ((Game) mAdapter.getDataList().get(pos)).getGameView()
                                .getTag();

                        if (viewHolder == null)
                        {
                            return;
                        }
                        else
                        {
                            if (!viewHolder.btn_down.getTag().equals(g.getGameId()))
                            {
                                return;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }

                }
                else
                {
                    g.setDownState(0);
                }

                // These type codes match those this page sends to the download service: 3 from
                // pauseTask, 1 from completeTask and 6 from addTask.
                switch (type)
                {
                    case 0: // 更新
                        // States 2 and 3 are set by the pause and complete cases. Progress
                        // messages leave them alone, so a late progress broadcast cannot switch a
                        // paused or finished row back to 1.
                        if (g.getDownState() != 2 && g.getDownState() != 3)
                        {
                            (((Game) mAdapter.getDataList().get(pos))).setDownState(1);
                        }

                        String url_progress = intent.getStringExtra("url");

                        String process_speed = intent.getStringExtra("process_speed");
                        long downloadSize = intent.getLongExtra("download_size", 0);

                        g.setDwonsize(downloadSize);
                        g.setDownloadSpeed(process_speed);
                        if (viewHolder != null && g.getDownState() != 2 && g.getDownState() != 3)
                        {
                            g.setDownState(1);

                            viewHolder.pb_loading.setVisibility(View.VISIBLE);
                            viewHolder.pb_loading.setProgress(g.getProgressIndex());
                            viewHolder.tv_tips.setText(process_speed);
                            viewHolder.btn_down.setText("暂停");

                            try
                            {
                                viewHolder.tv_progress.setText(GetFileSizeUtil.FormetFileSize(downloadSize) + "/"
                                        + GetFileSizeUtil.FormetFileSize(g.getGamesizelong()));
                            }
                            catch (Exception ex)
                            {

                            }
                            // The index is parsed from the process_progress string only after the
                            // bar is drawn, so the bar shows the previous value until the next
                            // broadcast. A non-numeric extra throws, which onReceive catches, and
                            // the loading relay is then skipped.
                            g.setProgressIndex(Integer.valueOf(intent.getStringExtra("process_progress")));
                            sendBroadcast("com.dradelin.shichang.action.loading", g);
                        }

                        break;

                    case 1: // 完成下载
                        String utemp = intent.getStringExtra("url");

                        // The service is told to complete the task before the done relay goes out
                        // and before the game is marked 3.
                        completeTask(utemp);

                        sendBroadcast("com.dradelin.shichang.action.done", g);

                        g.setDownState(3);

                        if (!TextUtils.isEmpty(utemp))
                        {
                            if (viewHolder != null)
                            {
                                viewHolder.btn_down.setText("安装");
                                viewHolder.ll_loading.setVisibility(View.GONE);
                                viewHolder.tv_tips.setText(GetFileSizeUtil.FormetFileSize(g.getGamesizelong()));

                            }
                        }

                        break;

                    case 3: // 暂停
                        // State 2 marks the game paused, and the guard in case 0 then ignores
                        // further progress for it.
                        g.setDownState(2);

                        pauseTask(g.getDownloadUrl());

                        if (viewHolder != null)
                        {
                            viewHolder.pb_loading.setVisibility(View.VISIBLE);
                            viewHolder.pb_loading.setProgress(g.getProgressIndex());
                            viewHolder.tv_tips.setText("已暂停");
                            viewHolder.btn_down.setText("继续");
                        }
                        break;

                    case 5:
                        g.setDownState(1);
                        viewHolder.pb_loading.setVisibility(View.VISIBLE);
                        break;

                    case 6: // 添加任务时，重新恢复
                        (((Game) mAdapter.getDataList().get(pos))).setDownState(1);

                        if (!TextUtils.isEmpty(intent.getStringExtra("url")))
                        {
                            if (viewHolder != null)
                            {
                                if (g.getDownState() != 2)
                                {
                                    g.setDownState(1);
                                    if (g.getProgressIndex() != 0)
                                    {
                                        viewHolder.pb_loading.setProgress(g.getProgressIndex());
                                    }
                                    viewHolder.pb_loading.setVisibility(View.VISIBLE);
                                    viewHolder.tv_tips.setText("等待任务开始...");
                                    viewHolder.btn_down.setText("暂停");
                                    // A nonzero downloaded size shows downloaded/total; with
                                    // nothing downloaded yet, the left side is the fixed text 0MB.
                                    if (0 != g.getDwonsize())
                                    {
                                        try
                                        {
                                            viewHolder.tv_progress.setText(GetFileSizeUtil.FormetFileSize(g.getDwonsize())
                                                    + "/"
                                                    + GetFileSizeUtil.FormetFileSize(Long.valueOf(g.getGameSize() + "")));

                                        }
                                        catch (Exception e)
                                        {
                                        }

                                    }
                                    else
                                    {
                                        try
                                        {
                                            viewHolder.tv_progress.setText("0MB/"
                                                    + GetFileSizeUtil.FormetFileSize(Long.valueOf(g.getGameSize() + "")));
                                        }
                                        catch (Exception e)
                                        {
                                        }
                                    }

                                }
                            }
                        }
                        break;

                    case 9:
                        int error_code = intent.getIntExtra("error_code", -1);
                        // Every error code except 3 moves the game to state 7, while code 3 leaves
                        // its state unchanged; either way the next queued task is started.
                        if (3 != error_code)
                        {
                            g.setDownState(7);
                        }

                        loadNextTask();

                        break;
                }
            }
            else if (intent != null && intent.getAction().equals("action_update_install_done"))
            {
                // gid comes from the intent, and it is the id deleted from GameDownload rather
                // than the id of the matched item.
                String gid = intent.getStringExtra("key_game_id");
                String extra = intent.getStringExtra("packageName");
                Logger.getInstance().w("===", "===installdone==" + extra);
                if (extra == null || "".equals(extra))
                {
                    return;
                }
                
                ArrayList list = mAdapter.getDataList();
                for (int i = 0; i < list.size(); i++)
                {
                    Game getGame = (Game)list.get(i);
                    // The package name from getAppInfo is preferred; getPackageName is the
                    // fallback when it is null or empty.
                    String pagKey = ((Game)list.get(i)).getAppInfo().getPkgName();
                    if(pagKey == null || "".equals(pagKey)){
                        pagKey = ((Game)list.get(i)).getPackageName();
                    }
                    if(pagKey.equals(extra)){
                        int index = list.indexOf(getGame);

                        // The installed game is recorded in the install_list before it leaves the
                        // adapter.
                        GameManager.getIns().getGameList("install_list", null).add(getGame);

                        if (list.contains(getGame))
                        {
                            mAdapter.getDataList().remove(index);
                            mAdapter.notifyDataSetChanged();

                            GameDownload.getDao(PageAutoInstall.this).detele(gid);
                        }
                        // Only the first item whose package matches is removed.
                        return;
                    }
                }
            }
        }

    }

    /**
     * Builds the relay intent from the game's id, apk name, name, icon URL and current progress.
     * Send failures are swallowed.
     */
    private void sendBroadcast(String action, Game game)
    {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("key_game_id", game.getGameId());
        intent.putExtra("KEY_APK_NAME", game.getApkName());
        intent.putExtra("KEY_GAME_NAME", game.getGameName());
        intent.putExtra("key_game_icon_url", game.getIconUrl());
        intent.putExtra("key_game_load_progress", game.getProgressIndex());

        try
        {
            // Sent ordered and with no permission required of receivers.
            sendOrderedBroadcast(intent, null);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Service commands use an action narrowed to this app's package with setPackage, since recent
     * Android versions reject startService calls with implicit intents.
     */
    void pauseTask(String url)
    {
        Intent intent = new Intent("com.dradelin.shichang.action.down.service");
        intent.setPackage(getPackageName());
        intent.putExtra("type", 3);
        intent.putExtra("url", url);
        startService(intent);
    }

    void completeTask(String url)
    {
        Intent intent = new Intent("com.dradelin.shichang.action.down.service");
        intent.setPackage(getPackageName());
        intent.putExtra("type", 1);
        intent.putExtra("url", url);
        startService(intent);
    }

    /**
     * Points mDataList at the download_list and asks the service, with type 6, to start the first
     * game found in state 1. The file name is the game name plus its suffix, and at most one task
     * starts per call.
     */
    void addTask()
    {

        mDataList = GameManager.getIns().getGameList("download_list", null);
        for (int i = 0; i < mDataList.size(); i++)
        {
            Game temp = (Game) mDataList.get(i);
            if (temp.getDownState() == 1)
            {
                Intent intent = new Intent("com.dradelin.shichang.action.down.service");
                intent.setPackage(getPackageName());
                intent.putExtra("type", 6);
                intent.putExtra("url", temp.getDownloadUrl());
                intent.putExtra("filename", temp.getGameName() + temp.getSuffix());
                intent.putExtra("filetype", temp.getGameType());
                startService(intent);
                break;
            }
        }
    }

    /**
     * Cancels the game's notification, deletes its download row, marks it 4 and hands over to
     * loadNextTask. The NotificationManager is fetched on first use and reused afterwards.
     */
    void deleteItem(Game g)
    {
        if (mManager == null)
        {
            mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mManager.cancel(g.getNotificationID());

        try
        {
            GameDownload.getDao(this).detele(g.getGameId());
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        g.setDownState(4);
        loadNextTask();

    }

    /**
     * Sends type 14 for the first state-4 game in the download_list, after setting it to 3 and
     * removing it, and again for the first state-4 game in the adapter list. A game in both lists
     * is already 3 by the second loop, so that loop finds a different one or none.
     */
    void loadNextTask()
    {

        ArrayList gameList = GameManager.getIns().getGameList("download_list", null);
        for (int i = 0; i < gameList.size(); i++)
        {
            Game temp = (Game) gameList.get(i);
            if (temp.getDownState() == 4)
            {
                temp.setDownState(3);
                // The break right after this removal keeps the index loop from running on over the
                // shortened list.
                gameList.remove(temp);
                Intent intent = new Intent("com.dradelin.shichang.action.down.service");
                intent.setPackage(getPackageName());
                intent.putExtra("type", 14);
                intent.putExtra("url", temp.getDownloadUrl());
                startService(intent);
                break;
            }
        }

        // 列表里已经存在的游戏
        for (int i = 0; i < mAdapter.getDataList().size(); i++)
        {
            Game temp = (Game) mAdapter.getDataList().get(i);
            if (temp.getDownState() == 4)
            {
                Intent intent = new Intent("com.dradelin.shichang.action.down.service");
                intent.setPackage(getPackageName());
                intent.putExtra("type", 14);
                intent.putExtra("url", temp.getDownloadUrl());
                startService(intent);
                break;
            }
        }

    }

    /**
     * The dialog cannot be dismissed with back. OK calls WifiUtil.disconnectWifi, cancel only
     * closes the dialog, and the page stays open either way.
     */
    final void createExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("安装完成,是否断开wifi连接?")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.btn_alert_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        WifiUtil.disconnectWifi();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_alert_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works on the adapter's list and calls ShopInstallManager.goDown(true) for each game not in
     * state 1, passing its list index. An exception from any item ends the loop, leaving later
     * items unstarted until btn_install is pressed again.
     */
    private void install()
    {

        try
        {
            boolean exist = false;
            mDataList = mAdapter.getDataList();
            for (int i = 0; i < mDataList.size(); i++)
            {
                Game temp = (Game) mDataList.get(i);
                if (temp.getDownState() != 1)
                {
                    new ShopInstallManager(this, temp, i).goDown(true);
                    exist = true;
                }
                else
                {
                    temp.getDownState();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
