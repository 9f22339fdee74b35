package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.aldero.adapter.ShopUpdateAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.manager.GameManager;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.sqlite.RecommendGameManager;
import com.aldero.util.PageUtil;
import com.aldero.util.ShortcutUtil;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 壳应用中的更新应用列表
 *
 */
@SuppressLint("HandlerLeak")
public class PageUpdate extends Activity implements View.OnClickListener {


	private ListView mListView = null;
	private ShopUpdateAdapter mAdapter = null;
	private ArrayList mDataList;
	private RecommendGameManager mManager = null;
	private Button btn_finish;
	private Button btn_small;
	private Button btn_big;
	
	private Resources resources = null; //资源文件
	private BitmapFactory.Options opts = null;
	private ArrayList bitmaps = null;
	private Bitmap bitmap0 = null;
	private Bitmap bitmap1 = null;
	private Bitmap bitmap2 = null;
	private Bitmap bitmap3 = null;
	

	/**
	 * Opens the auto-install page with argument 0, then closes this list so Back does not return
	 * to it.
	 */
	private void install() {
		PageUtil.jump2AutoInstall(this, 0);
		this.finish();
	}

	/**
	 * 更新数据库，并在需要时创建文件夹快捷方式
	 * @param list
	 */
	private void updateShortcutApps(ArrayList list) {
		// A null or empty list means no database writes and no shortcut.
		if (null == list || list.size() <= 0) {
			return;
		}
		
		//写入数据库
		mManager = RecommendGameManager.getInstance(this);
		Game game = null;
		// Unchecked cast: every element must be a Game, or a ClassCastException is thrown.
		for (BaseObject obj : (ArrayList<BaseObject>) list) {
			game = (Game) obj;
			mManager.update(game);
		}
		
		
		
		///创建文件夹快捷方式
		
		boolean isExist = ShortcutUtil.isExistShortcut(this, "常用软件");
		// The preference defaults to true and is set to false after the first creation. The folder
		// shortcut is therefore created at most once, even if it is later removed.
		boolean isCreate = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getBoolean(
				"shortcut_create_time", true);
		//判断是否存在快捷方式
		if (!isExist && isCreate) {
			//初始化 bitMap
			bitmaps = new ArrayList();
			resources = this.getResources();
			opts = new BitmapFactory.Options();
			bitmap0 = BitmapFactory.decodeResource(resources, R.drawable.shortcut_folder_icon0, opts);
			bitmap1 = BitmapFactory.decodeResource(resources, R.drawable.shortcut_folder_icon1, opts);
			bitmap2 = BitmapFactory.decodeResource(resources, R.drawable.shortcut_folder_icon2, opts);
			bitmap3 = BitmapFactory.decodeResource(resources, R.drawable.shortcut_folder_icon3, opts);
			// Indices 0 to 3 keep the same order as shortcut_folder_icon0 to icon3.
			bitmaps.add(0,bitmap0);
			bitmaps.add(1,bitmap1);
			bitmaps.add(2,bitmap2);
			bitmaps.add(3,bitmap3);
			//创建
			ShortcutUtil.createFolderShortcut(this, 
											"常用软件", 
											R.drawable.shortcut_folder_open_icon,bitmaps);
			
			((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit().putBoolean(
						"shortcut_create_time", false).commit();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;
		// Both install buttons behave the same way.
		case R.id.btn_installbig:
			install();
			break;
		case R.id.btn_install:
			install();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);

		mListView = (ListView) findViewById(R.id.list_update_list);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_small = (Button) findViewById(R.id.btn_install);
		btn_big = (Button) findViewById(R.id.btn_installbig);
		btn_small.setOnClickListener(this);
		btn_big.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		
		mAdapter = new ShopUpdateAdapter(this, new Handler());
		
		// Large-memory devices list the big auto-install set; small-memory devices list the update
		// set.
		if (!Util.isSmallManmery()) {
			// 大内存
			mDataList = GameManager.getIns().getmAutoInstallBigList();
		} else {
			// 小内存
			mDataList = GameManager.getIns().getmUpdateList();
		}
		//为空的时候就退出
		if(mDataList == null){
			// finish() does not return from onCreate, so the lines below still run with a null
			// list; updateShortcutApps returns early on null.
			this.finish();
		}
		mAdapter.setDataList(mDataList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		//将壳应用快捷方式显示
		updateShortcutApps(mDataList);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageUpdate");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageUpdate");
		MobclickAgent.onResume(this);
	}
}
