/*
 * Launch screen that runs the app's start-up setup and then hands off to the main page. onCreate
 * starts analytics, push and a service. It then starts two background threads: one fetches banner
 * and profit lists, the other scans external storage for APK files and posts message 0 to
 * mHandler. That handler runs on the main thread, saves the package list and broadcasts a refresh.
 * First-launch state comes from KuaiJieRecord (isFirst) and the "first_time_run" preference
 * (isFirstTimeRun), and both must be read before initMonitorNotificationStatus. The back key is
 * consumed, so the user cannot back out of this screen.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.aldero.constants.AlderoApplication;
import com.aldero.customview.UpdateNotification;
import com.aldero.data.KuaiJieRecord;
import com.aldero.down.utils.StorageUtils;
import com.aldero.flowrate.constants.AppData;
import com.aldero.flowrate.db.manager.NotificationProviderManager;
import com.aldero.flowrate.util.ApkUtil;
import com.aldero.flowrate.util.TrafficUtil;
import com.aldero.manager.BannerManger;
import com.aldero.manager.GameManager;
import com.aldero.model.LocalUser;
import com.aldero.util.ApkSearchUtils;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.ServiceUtil;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.aldero.util.Util;
import com.aldero.util.UtilJPUSH;
import com.aldero.util.UtilPreferences;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class PageLogo extends Activity {

    /**
     * Built in initHandler on the main thread, so messages posted from the scan thread are handled
     * there; it must be assigned before initInstallPackageList starts its thread.
     */
    Handler mHandler;
    
    /**
     * Set by initFirst from KuaiJieRecord and passed to jump2Main; it also gates the notification
     * setup.
     */
    private boolean isFirst = false;
    /**
     * Replaced by initFristTimeRun with the stored value, so it holds this launch's state even
     * after the preference is set to false.
     */
    private boolean isFirstTimeRun = true;
    
    /**
     * 从服务器获取收益列表，获取成功后保存到本地
     */
    final void getAndSaveProfitList() {
        // Local storage is written only when getGame reports success; on failure nothing is
        // written here.
        if(HttpTool.getGame(GameManager.getIns().getGameList("profit_list", null), 0, 30066, 0))
        {
            GameManager.getIns().writeProfitListTolocal(this);
        }
    }

    private void initBannerList() {
        // Both network calls run one after the other on this thread, keeping them off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpTool.getThematicList(BannerManger.getIns().getBannerList(),0);
                //启动app之后，将非排行榜的游戏列表从服务器读取，保存到本地
                getAndSaveProfitList();

            }
        }).start();
    }
    

    private void initFirst() {
        isFirst = KuaiJieRecord.readKuaiJie(this);
        if (isFirst) {
            Tool.addShortcut(this);
            // Records false after adding the shortcut so the flag read above no longer asks for
            // one.
            KuaiJieRecord.writeKuaiJie(this, false);
            UtilPreferences.initPageLogoPreferences();//创建快捷方式的时候置空推送列表
        }
    }
    
    private void initFlowrateTime() {
        AppData.init(this);
        SharedPreferences userPre = this.getApplicationContext()
                .getSharedPreferences(
                "traffic_setting", Context.MODE_PRIVATE);
        Editor preEdit = userPre.edit();
        int year = userPre.getInt("year", 0);
        // A year of 0 is the default for a missing key, meaning no start date is stored yet; only
        // then are year, "mouth" and day saved from elements 0, 1 and 2 of getCurrentTime, so the
        // start date is set once.
        if (year == 0) {
            preEdit.putInt("year", TrafficUtil.getCurrentTime()[0]);
            preEdit.putInt("mouth", TrafficUtil.getCurrentTime()[1]);
            preEdit.putInt("day", TrafficUtil.getCurrentTime()[2]);
            preEdit.commit();
        }
    }
    
  private void initFristTimeRun() {
        SharedPreferences log = this.getApplicationContext()
                .getSharedPreferences(
                        "log", Context.MODE_PRIVATE);
        Editor preEdit = log.edit();
        // A missing key reads as true; false is written at once, so the next launch reads false
        // while this launch keeps true in the field.
        isFirstTimeRun = log.getBoolean("first_time_run", true);
        if (isFirstTimeRun) {
           preEdit.putBoolean("first_time_run", false).commit();
        }
    }

    private void initHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Sent by the scan thread once findAllAPKFile returns; any exception is printed
                // and dropped, so a failed write or broadcast does not stop the launch screen.
                case 0:
                    Intent intent = new Intent();
                    intent.setAction("action_refresh_install_package_list");
                    try
                    {
                        GameManager.getIns().writeInstallPackageListTolocal(PageLogo.this, GameManager.getIns().getGameList("apk_package_list", null));
                        sendOrderedBroadcast(intent, null);
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        };
    }

    private void initInstallPackageList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The search gets the list GameManager returns for "apk_package_list", the same
                // key the handler reads when writing the result out.
                ApkSearchUtils apkSearch = new ApkSearchUtils(PageLogo.this, GameManager.getIns().getGameList("apk_package_list", null));
                apkSearch.findAllAPKFile(Environment.getExternalStorageDirectory());
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initMonitorNotificationStatus() {
        // Runs only when both first-launch flags are true. With the helper installed and the other
        // app's status 1, the status becomes 0 and display stays false; in every other case it
        // becomes 1 and display is true.
        if(isFirst) {
        if(isFirstTimeRun) {
        NotificationProviderManager npm = NotificationProviderManager.getInstance(AlderoApplication.getContext());
        boolean display = false;
        if(isFlowrateHelperInstalled()) {
            if (npm.getOtherAppNotificaitonShowStatus() == 1) {
                npm.update(0);
            } else {
                npm.update(1);
                display = true;
            }
        }else {
            npm.update(1);
            display = true;
        }
        Tool.writeShowNotification(getApplicationContext(), display);
        }
        }
    }
    private boolean isFlowrateHelperInstalled() {
        // Checks for the helper by its package name.
        return ApkUtil.isApkAvailable(getApplication(), "com.aldero.flowhelper");
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window setup
        // precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logo);
        ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("app_is_destory", false).commit();
        //对登录的用户信息进行处理，如果是过期用户，没有该信息，添加一个标志位
        LocalUser.initLocalUser();
        // 关闭友盟对Activity的自动页面统计
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);
        
        UMengUtil.statistic(this, "1001");//记录启动次数

        // 开启服务——监听应用安装卸载
        ServiceUtil.startMatchService(this);

        // 极光推送的初始化设置
        UtilJPUSH.initJPush(this);
        
       // 创建不存在的公用目录
        StorageUtils.initDir();
        // 初始化第一次启动
        initFirst();
        // /初始化主页，要从服务器获取游戏列表
        initBannerList();
        // Must come before initInstallPackageList, whose thread posts to mHandler.
        initHandler();
        UpdateNotification.getUpdateList(this, false);
        //新线程中查找存储卡上的apk包名
        initInstallPackageList();
        // 清理缓存
        Util.deleteCache(this);
        // 跳转到主页
        PageUtil.jump2Main(this, getIntent(), isFirst);
        //定时检测已安装应用的版本更新状况
        Util.AutoSetNotifiAlarm(this);
        //首次记录流量统计的起始日期
        initFlowrateTime();
        // Must come before initMonitorNotificationStatus, which reads isFirstTimeRun; isFirst is
        // already set by initFirst.
        initFristTimeRun();
        //首次运行时根据流量助手是否安装决定是否显示状态栏的应用通知
        initMonitorNotificationStatus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Returning true consumes back before super sees it, so this activity is not finished
            // by the back key; other keys use the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageLogo");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so this false replaces the true set there.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.onPageStart("PageLogo");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

}
