/*
 * Zero-traffic sharing menu: onCreate sets the layout, then initVeiws looks up the four action
 * buttons and the title button and registers this activity as their single click listener. onClick
 * dispatches on the view id to open the hotspot send or receive page, show a QR code dialog, share
 * a default text, or close the page. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldero.util.DialogUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * {零流量分享}
 * 
 */
public class PageConveyMain extends Activity implements View.OnClickListener {
	
	private Button btnCreateHotAp = null;			// 创建热点
	private Button btnSearchHotAp = null;			// 搜索热点
	private Button btnShareMarketQrCode = null;		// 分享市场二维码
	private Button btnShareMarketAddress = null;	// 分享市场地址
	private Button btn_back;						// 标题返回按钮
	
	/**
	 * 初始化框架和控件
	 */
	private void initVeiws() {
		btnCreateHotAp = (Button) this.findViewById(R.id.convey_btn_create_hotap);
		btnSearchHotAp = (Button) this.findViewById(R.id.convey_btn_search_hotap);
		btnShareMarketQrCode = (Button) this.findViewById(R.id.convey_btn_share_market_qrcode);
		btnShareMarketAddress = (Button) this.findViewById(R.id.convey_btn_share_market_address);
		btn_back = (Button) findViewById(R.id.LEFT_BUTTON_ID);
		btn_back.setText("零流量极速分享");
		// Must run after all findViewById calls above, or the buttons would still be null when the
		// listeners are set.
		initViewListener();
	}
	
	/**
	 * 初始化视图事件监听 
	 */
	private void initViewListener() {
		btnCreateHotAp.setOnClickListener(this);			// 创建热点的点击事件
		btnSearchHotAp.setOnClickListener(this);			// 搜索热点的点击事件
		btnShareMarketQrCode.setOnClickListener(this);		// 分享市场二维码的点击事件
		btnShareMarketAddress.setOnClickListener(this);		// 分享市场地址的点击事件
		btn_back.setOnClickListener(this);
	}

	/**
	 * 弹出分享应用市场二维码页面
	 */
	private void showShareMarketDialog() {
		LinearLayout layout = new LinearLayout(this);
		ImageView iView = new ImageView(this);
		// The QR image is a square half the screen width; on a 1080-pixel-wide screen it is 540 by
		// 540, plus 10-pixel side and 20-pixel top and bottom margins.
		int w = Util.getScreenWidth(this)/2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
		lp.setMargins(10, 20, 10, 20);
		iView.setLayoutParams(lp);
		iView.setImageResource(R.drawable.qrcode_main);
		layout.setGravity(Gravity.CENTER);
		layout.addView(iView);
		layout.setBackgroundResource(R.drawable.white);
		DialogUtil.showShareMarketDialog(this, "扫描二维码分享应用市场", layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.convey_btn_create_hotap:  //创建热点
			// Creating a hotspot leads to the sending page, while searching for one leads to the
			// receiving page.
			PageUtil.jump2OtherActivity(this, PageSend.class);
			break;
		case R.id.convey_btn_search_hotap:	//搜索热点
			PageUtil.jump2OtherActivity(this, PageReceive.class);
			break;
		case R.id.convey_btn_share_market_qrcode:	//分享市场二维码
			showShareMarketDialog();
			break;
		case R.id.convey_btn_share_market_address:	//分享市场地址
			// Shares the default text from string resources, passing a separate title to
			// Tool.share.
			Tool.share(this, getResources().getString(R.string.share_default_text), "分享应用市场");
			break;
		case R.id.LEFT_BUTTON_ID:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convey_main);
		initVeiws();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page record before the session pause, mirroring the order in onResume.
		MobclickAgent.onPageEnd("PageConveyMain");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageConveyMain");
		MobclickAgent.onResume(this);
	}
	
}
