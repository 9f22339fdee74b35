/*
 * Hosts four shop tabs (app, game, music, video) in a TabHost that a radio group drives, and
 * highlights the one of four labels that matches the checked tab. The TabHost and the current tab
 * tag live in static fields, so other screens can switch or query the tab through the static
 * helpers. release clears them when the page really closes. finish checks a stored
 * "longpress_back" flag that can cancel one close.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.model.LocalUser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店
 */
public class PageShopManage extends TabActivity {
	/**
	 * Static so changeTab and getPreviousTab work without an instance; null until onCreate and
	 * again after release.
	 */
	static TabHost tabHost = null;
	private static RadioGroup radioGroup = null;
	static String curTab = null;
	private static String curRankSex = null;
	private static int position = 0;
	private static int categoryID = -1;
	private RadioButton radioMoreButton = null;
	private int status = 0;

	public static final int UPDATE_NOTIFY_ID = 927;
	private TextView tv_rank;// 排行
	private TextView tv_sort;// 分类
	private TextView tv_playing;// 正玩
	private TextView tv_home;// 首页
	/**
	 * The order of adds fixes the index that setTextViewBg selects, so the app, game, music and
	 * video cases pass 0 to 3 and highlight these labels in this order.
	 */
	private List tvList;// 存单下textview

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_manage);
		radioGroup = (RadioGroup) findViewById(R.id.shop_main_radio_Group);
		tv_rank = (TextView) findViewById(R.id.manage_rank);
		tv_sort = (TextView) findViewById(R.id.manage_sort);
		tv_playing = (TextView) findViewById(R.id.manage_playing);
		tv_home = (TextView) findViewById(R.id.manage_home);
		radioMoreButton = (RadioButton) findViewById(R.id.radio_button_more);
		radioMoreButton.setVisibility(View.GONE);

		tvList = new ArrayList();
		tvList.add(tv_rank);
		tvList.add(tv_sort);
		tvList.add(tv_playing);
		tvList.add(tv_home);

		radioGroup.setOnCheckedChangeListener(oChangeListener);
		initTabhost();
		tabHost.setCurrentTabByTag("MOSTNEW");
		// Checking the app button fires oChangeListener, which selects the "MANAGE_APP" tab,
		// records it in curTab and highlights label 0.
		radioGroup.check(R.id.manage_radio_button_app);

	}

	private RadioGroup.OnCheckedChangeListener oChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int which) {
			try {
				if (tabHost == null) {
					return;
				}
				// The group reports -1 when its selection is cleared; that case changes nothing.
				if (group == null || which == -1) {
					return;
				}
				switch (which) {
				case R.id.manage_radio_button_app:
					tabHost.setCurrentTabByTag("MANAGE_APP");
					curTab = "MANAGE_APP";
					setTextViewBg(0);
					// 取消视频的选中
					((RadioButton) PageShopManage.this.findViewById(R.id.manage_radio_button_video)).setChecked(false);
					break;
				case R.id.manage_radio_button_game:
					tabHost.setCurrentTabByTag("MANAGE_GAME");
					curTab = "MANAGE_GAME";
					setTextViewBg(1);
					break;
				case R.id.manage_radio_button_music:
					tabHost.setCurrentTabByTag("MANAGE_MUSIC");
					curTab = "MANAGE_MUSIC";
					setTextViewBg(2);
					break;
				case R.id.manage_radio_button_video:
					tabHost.setCurrentTabByTag("MANAGE_VIDEO");
					curTab = "MANAGE_VIDEO";
					setTextViewBg(3);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Marks only the label at postion as selected, with the select colour, and resets the others;
	 * a value outside 0 to 3 leaves all four unselected.
	 */
	final void setTextViewBg(int postion) {
	

		for (int i = 0; i < tvList.size(); i++) {
			if (postion == i) {
				((TextView) tvList.get(i)).setSelected(true);
				((TextView) tvList.get(i)).setTextColor(getResources().getColor(
						R.color.tab_title_select));
			} else {
				((TextView) tvList.get(i)).setSelected(false);
				((TextView) tvList.get(i)).setTextColor(getResources().getColor(
						R.color.tab_title_normal));

			}

		}

	}

	/**
	 * Switches by tag only while the host exists; before onCreate or after release it does
	 * nothing.
	 */
	public static void changeTab(String tagValue) {
		if (tabHost != null)
			tabHost.setCurrentTabByTag(tagValue);
	}

	/**
	 * Returns the tag last chosen through the radio group, not one set by changeTab, and null
	 * after release.
	 */
	public static String getPreviousTab() {
		return curTab;
	}

	/**
	 * curRankSex and categoryID are private and have no writer in this class, so these getters
	 * return null and -1; position is only ever reset to 0.
	 */
	public static String getPreviousRankSex() {
		return curRankSex;
	}

	public static int getPosisiton() {
		return position;
	}

	public static int getCategoryID() {
		return categoryID;
	}

	private Intent intentApp = null;
	private Intent intentGame = null;
	private Intent intentMusic = null;
	private Intent intentVideo = null;

	/**
	 * Each tab runs its own activity and passes the status field, which is 0 here, as the "status"
	 * extra; each tag also serves as its indicator label.
	 */
	private void initTabhost() {

		tabHost = getTabHost(); // 获取该Activity里面的TabHost组件
		// 创建Intent的对象
		intentApp = new Intent(PageShopManage.this, PageShopApp.class);
		intentApp.putExtra("status", status);
		intentGame = new Intent(PageShopManage.this, PageShopGame.class);
		intentGame.putExtra("status", status);
		intentMusic = new Intent(PageShopManage.this, PageShopMusic.class);
		intentMusic.putExtra("status", status);
		intentVideo = new Intent(PageShopManage.this, PageShopVideo.class);
		intentVideo.putExtra("status", status);
		// 将Intent转换为view
		tabHost.addTab(tabHost.newTabSpec("MANAGE_APP")
				.setIndicator("MANAGE_APP").setContent(intentApp));
		tabHost.addTab(tabHost.newTabSpec("MANAGE_GAME")
				.setIndicator("MANAGE_GAME").setContent(intentGame));
		tabHost.addTab(tabHost.newTabSpec("MANAGE_MUSIC")
				.setIndicator("MANAGE_MUSIC").setContent(intentMusic));
		tabHost.addTab(tabHost.newTabSpec("MANAGE_VIDEO")
				.setIndicator("MANAGE_VIDEO").setContent(intentVideo));
	}

	@Override
	public void finish() {
		// When "longpress_back" is false the page closes. When it is true, this call only resets
		// the flag to false, so the page stays open and the next finish closes it.
		if (!((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
				.getBoolean("longpress_back", false)) {
			myFinish();
		} else {
			((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit()
					.putBoolean("longpress_back", false).commit();
		}

	}

	/**
	 * super.finish runs before release, so the static TabHost, radio group and tab tag are cleared
	 * only on a real close.
	 */
	private void myFinish() {
			super.finish();
			release();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Only a saved "nickName" is applied, to the LocalUser singleton; without that key nothing
		// changes.
		if (state != null && state.containsKey("nickName")) {
			LocalUser.getIns().setNickName(
					state.getString("nickName"));// 恢复登录之前的昵称
		}
	}

	private void release() {
		tabHost = null;
		radioGroup = null;
		curTab = null;
		position = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		initTabhost();
		if (curTab != null) {
			if (curTab.equals("PLAYINGGAME")) {

			}
		}

	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("PageShopManage");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("PageShopManage");
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
