/*
 * Shows one game's details in a fragment: description, update notes, version, size, rating,
 * install count, security badges, tag links, screenshots and gift packs. A Game arrives through
 * initView(Game) or setGame, and init() then fills the texts and badges, builds the screenshot
 * strip and starts SpreeTask to fetch the gift list. When that task finishes, showProcess(false)
 * inflates one gift view per Spree, and each gift's button starts GetSerialNumber, which copies
 * the returned serial number to the clipboard. Each task is held in a field so a second one is not
 * started while it is pending, and onDestroy cancels both. onCreateView must bind the views before
 * init() touches them.
 */
package com.aldero.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.constants.AlderoApplication;
import com.aldero.customview.LineBreakLayout;
import com.aldero.model.Game;
import com.aldero.model.Rank;
import com.aldero.model.Spree;
import com.aldero.net.ServerAddress;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("HandlerLeak")
public class FragmentGamedetail extends Fragment implements
OnClickListener {

	/**
	 * Root inflated in onCreateView; initView(Game) checks it for null to decide whether to delay
	 * init().
	 */
	private View view;

	private TextView gameDetailShow;
	private ImageView gameArrowFirst;
	private ImageView iv_update_arrow1;
	private ImageView iv_game_operate_arrow_first, iv_game_operate_arrow_second;

	private TextView tv_updateInfo;
	private TextView tv_gameDetail, tv_game_operate_detail,
	tv_game_operate_detail_show;
	private TextView tv_update, tv_version, tv_size, tv_type, tv_installNum,
	tv_propaganda;
	private View v_update, v_gameOperate;

	private ImageView gameArrowSecond = null;
	private ImageView iv_update_arrow2;
	private LinearLayout ll_operate;
	private View game_touchAreaView = null;
	private LinearLayout ll_pics, ll_spree, ll_pro, ll_update, ll_ablum;
	/**
	 * Dialog id passed to the activity's showDialog, so the activity's own dialog callbacks supply
	 * the dialog shown while a serial number is fetched.
	 */
	private static final int PROGRESS_DIALOG = 0;

	/**
	 * Expansion flags: false means collapsed, and every toggle flips the flag before the next
	 * click reads it.
	 */
	private boolean detailBlag = false;
	/**
	 * The initializer applies only to isShowUpdate; isShowOperate is false by the field default.
	 */
	private boolean isShowOperate,isShowUpdate = false;
	Game mGame;
	SpreeTask mSpreeTask = null;
	/**
	 * One flag shared by every gift view's detail toggle and by setReadDrawer's default case, not
	 * kept per gift.
	 */
	boolean isSpree = false;
	GetSerialNumber mSerailNumberTask = null;
	private ProgressDialog mDialog = null;


	LineBreakLayout ll_tag;
	LinearLayout ll_tag_main;

	private TextView tvVirus;
	private TextView tvAds;
	private TextView tvPrivate;
	private TextView tvOfficial;
	private View vLine;
	private LinearLayout llSecurity;

	/**
	 * Rebuilt by setItemData from the game's comma-separated security string.
	 */
	private String[] securityArray = null;
	private ArrayList securityList = null;
	/**
	 * Trimmed security tokens are matched against these constants to choose badge text and colour.
	 */
	private String strUnknown = "unknown";          //未检测
	private String strSafe = "safe";                //安全
	private String strNoAds = "no_ad";              //没有广告
	private String strAdvEmbed = "adv_embed";       //含有广告
	private String strTrusted = "trusted";          //信任
	private String strNormal = "normal";            //可信
	private String strDangerous = "dangerous";      //可疑
	private String strWdjVerified = "wdj_verified";                //官方版
	private String strNotWdjVerified = "not_wdj_verified";        //非官方版

	private String strSecurity = null;
	private View vline01;


	private ImageView iv_icon = null;
	private RatingBar rb_rate = null;

	/**
	 * Loads the URL stored in the view's tag, so the tag must be set first, as setPic does.
	 */
	private void displayPic(final ImageView imageView) {
		ImageLoader.getInstance().displayImage(ServerAddress.rewrite(imageView.getTag().toString()),
				imageView, AlderoApplication.getOptionsNoLoadBg(),
				new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						
						try {
							//重置图片大小
							ViewGroup.LayoutParams params = null;
							// Landscape images get 80% of the screen width and others 30%: on a
							// 1080 px screen an 800x480 shot becomes 864 px wide and a 480x800
							// shot 324 px, both at the strip's full height.
							int imageWidth = loadedImage.getWidth();
							int imageHeight = loadedImage.getHeight();
							int screenWidth = Util.getScreenWidth(getActivity());
							if (imageWidth > imageHeight) {
								params = new LayoutParams((int)(screenWidth*0.8), LayoutParams.MATCH_PARENT);
							}else {
								params = new LayoutParams((int)(screenWidth*0.3), LayoutParams.MATCH_PARENT);
							}	
							//设置外边距
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;  
							// The cast is valid because params was built as a
							// LinearLayout.LayoutParams; horizontal margins go through px2dip
							// while vertical ones are a raw 5.
							lp.setMargins(Util.px2dip(getActivity(),5), 5, Util.px2dip(getActivity(),5), 5);
							imageView.setScaleType(ScaleType.CENTER_CROP);
							imageView.setLayoutParams(lp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				});
	}

	/**
	 * Ignored while a request is pending; the field is cleared again in
	 * GetSerialNumber.onPostExecute.
	 */
	final void excuteGetSerialNumber(Spree spree) {
		if (mSerailNumberTask == null) {
			mSerailNumberTask = new GetSerialNumber(spree);
			Util.excuteIntegerResult(getActivity(), mSerailNumberTask);
			showWaitForGetSerailNumber(true);
		}
	}

	private void excuteSpree() {
		try {
			// Fetches gifts only when no fetch is pending and the game reports gifts;
			// showProcess(true) keeps the gift section hidden until the task ends. A null mGame
			// lands in the catch.
			if (mSpreeTask == null && mGame.getIsHaveSpree() != 0) {
				mSpreeTask = new SpreeTask();
				Util.excuteIntegerResult(getActivity(), mSpreeTask);
				showProcess(true);
			}else {
				ll_spree.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void init() {
		// Views must already be bound; texts are set before screenshots and the gift fetch.
		setDetailContent();
		setPic();
		excuteSpree();
	}

	/**
	 * Binds every view once per created layout and routes all section clicks to onClick.
	 */
	private void initView() {
		ll_pics = (LinearLayout) view.findViewById(R.id.ll_pics);
		ll_ablum = (LinearLayout) view.findViewById(R.id.ll_ablum);

		tv_update = (TextView) view.findViewById(R.id.tv_update);
		ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
		ll_operate = (LinearLayout) view.findViewById(R.id.ll_operate);
		v_gameOperate = view.findViewById(R.id.v_gameOperate);
		tv_game_operate_detail = (TextView) view.findViewById(R.id.tv_game_operate_detail);
		// The three sections reuse the same child ids, so each child is looked up inside its own
		// container; a lookup from the root would return only the first match.
		tv_game_operate_detail_show = (TextView) v_gameOperate.findViewById(R.id.gameDetailShow);
		iv_game_operate_arrow_first = (ImageView) v_gameOperate.findViewById(R.id.gameArrowFirst);
		iv_game_operate_arrow_second = (ImageView) v_gameOperate.findViewById(R.id.gameArrowSecond);

		game_touchAreaView = (View) view.findViewById(R.id.v_gameDetail);
		gameDetailShow = (TextView) game_touchAreaView.findViewById(R.id.gameDetailShow);
		gameArrowFirst = (ImageView) game_touchAreaView.findViewById(R.id.gameArrowFirst);
		gameArrowSecond = (ImageView) game_touchAreaView.findViewById(R.id.gameArrowSecond);

		v_update = view.findViewById(R.id.v_update);
		tv_updateInfo = (TextView) v_update.findViewById(R.id.gameDetailShow);
		iv_update_arrow1 = (ImageView) v_update.findViewById(R.id.gameArrowFirst);
		iv_update_arrow2 = (ImageView) v_update.findViewById(R.id.gameArrowSecond);

		tv_gameDetail = (TextView) view.findViewById(R.id.tvGameDetail);
		ll_spree = (LinearLayout) view.findViewById(R.id.ll_spree);

		//game info
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		rb_rate = (RatingBar) view.findViewById(R.id.rb_rate);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		tv_size = (TextView) view.findViewById(R.id.tv_size);
		tv_installNum = (TextView) view.findViewById(R.id.tv_installNum);
		vline01 = view.findViewById(R.id.vline01);
		llSecurity = (LinearLayout) view.findViewById(R.id.llSecurity);
		vLine = view.findViewById(R.id.vLine);
		ll_tag = (LineBreakLayout) view.findViewById(R.id.ll_tag);
		ll_tag_main = (LinearLayout) view.findViewById(R.id.ll_tag_main);
		//游戏安全性
		tvVirus = (TextView) view.findViewById(R.id.tv_virus);
		tvAds = (TextView) view.findViewById(R.id.tv_ads);
		tvPrivate = (TextView) view.findViewById(R.id.tv_private);
		tvOfficial = (TextView) view.findViewById(R.id.tv_official);
		tv_propaganda=(TextView)view.findViewById(R.id.tv_propaganda);
		ll_pro=(LinearLayout)view.findViewById(R.id.ll_proagands);

		tv_update.setOnClickListener(this);
		tv_gameDetail.setOnClickListener(this);
		tv_game_operate_detail.setOnClickListener(this);
		game_touchAreaView.setOnClickListener(this);
		v_update.setOnClickListener(this);
		v_gameOperate.setOnClickListener(this);
	}

	/**
	 * Arguments stay empty; the Game is supplied later through initView(Game) or setGame.
	 */
	public static FragmentGamedetail newInstance() {
		FragmentGamedetail gamedetail = new FragmentGamedetail();
		Bundle bundle = new Bundle();
		gamedetail.setArguments(bundle);
		return gamedetail;
	}

	private void setDetailContent() {
		setItemData();

		// Any exception here skips the remaining steps, including setTagList.
		try {
			//游戏简介
			if (!TextUtils.isEmpty(mGame.getDescribe())) {
				// Each "|" becomes a line break, so "Fast|Fun" shows on two lines.
				tv_gameDetail.setText(mGame.getDescribe().replace("|", "\n"));
			}
			//更新内容
			if ("".equals(mGame.getUpdateInfo())) {
				if (ll_update != null) {
					ll_update.setVisibility(View.GONE);
				}
			}
			else {		
				// Reached for any value not equal to "", including null.
				if (ll_update != null) {
					ll_update.setVisibility(View.VISIBLE);
				}		
				tv_update.setText(mGame.getUpdateInfo());
			}
			//游戏类型
			tv_type.setText(mGame.getStrSort());
			//下载量
			if (!"0".equals(mGame.getPlays())) {
				// A play count of "0" falls back to the shown download count.
				tv_installNum.setText(mGame.getPlays()+ "人安裝");
			}else {
				tv_installNum.setText(mGame.getShowDownCount()+ "人安裝");
			}
			setTagList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one gift view and appends it to ll_spree; showProcess clears the container before
	 * calling this in a loop.
	 */
	private void setGiftContent(final Spree spree) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.spree_view, null);
		TextView des = (TextView) v.findViewById(R.id.spree_des);
		TextView name = (TextView) v.findViewById(R.id.spree_name);
		final TextView tvDetail = (TextView) v.findViewById(R.id.spree_detail);
		final TextView tvShow = (TextView) v.findViewById(R.id.spree_show_detail);
		Button button = (Button) v.findViewById(R.id.btn_getrand);
		ImageView shareView = (ImageView) v.findViewById(R.id.btn_spree_share);
		des.setText(spree.getDes());
		name.setText(spree.getSpreeName());
		tvDetail.setText(spree.getContent());
		tvShow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Switches the detail text between 1 line and 200 lines, reading and flipping the
				// shared isSpree flag.
				isSpree = !isSpree;
				if (isSpree) {
					tvShow.setText("收起");
					tvDetail.setMaxLines(200);
				}else {
					tvShow.setText("礼包详情");
					tvDetail.setMaxLines(1);
				}
			}
		});
		button.setOnClickListener(new OnClickListener() {		
			public void onClick(View arg0) {
				excuteGetSerialNumber(spree);
			}
		});
		shareView.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				shareSpree(spree);
			}
		});
		ll_spree.addView(v);
	}

	private void setItemData() {
		try {
			// A null propaganda throws at trim, and the catch then skips version, size, rating and
			// security.
			if (TextUtils.isEmpty(mGame.getPropaganda().trim())) {
				tv_propaganda.setVisibility(View.GONE);
				vline01.setVisibility(View.GONE);
				ll_pro.setVisibility(View.GONE);
			} else {
				vline01.setVisibility(View.VISIBLE);
				ll_pro.setVisibility(View.VISIBLE);
				tv_propaganda.setVisibility(View.VISIBLE);
				tv_propaganda.setText(mGame.getPropaganda());
			}
			tv_version.setText("版本 " + mGame.getVersionName());
			tv_size.setText(mGame.getGameSize() + "M");
			rb_rate.setIsIndicator(true);
			// The rating is halved for display, so 7 shows as 3.5 stars.
			rb_rate.setRating(mGame.getRating() / 2.0f);
			//设置图标
			FinalBitmap.create(getActivity()).display(iv_icon, mGame.getIconUrl());

			//设置安全相关
			strSecurity = mGame.getGameSecurity();
			// When the string is empty, llSecurity and vLine keep the visibility set by the
			// layout.
			if (!TextUtils.isEmpty(strSecurity)) {
				llSecurity.setVisibility(View.VISIBLE);
				vLine.setVisibility(View.VISIBLE);
				securityArray = strSecurity.split(",");
				if (securityArray != null) {
					int length = securityArray.length;
					// A string of only commas, such as ",", splits to an empty array and shows no
					// badges.
					if (length > 0) {
						securityList = new ArrayList();		
						for (int i = 0; i < length; i++) {
							securityList.add(securityArray[i].trim());
						}
						//病毒检测状态
						if (securityList.contains(strUnknown)) {
							tvVirus.setText("未检测安全性");
							tvVirus.setBackgroundResource(R.drawable.bubble_yellow);
							tvVirus.setVisibility(View.VISIBLE);
						}else if (securityList.contains(strSafe)) {
							tvVirus.setText("无病毒");
							tvVirus.setBackgroundResource(R.drawable.bubble_green);
							tvVirus.setVisibility(View.VISIBLE);
						}
						//广告状态
						if (securityList.contains(strAdvEmbed)) {
							tvAds.setVisibility(View.VISIBLE);
							tvAds.setText("包含广告");
							tvAds.setBackgroundResource(R.drawable.bubble_yellow);
						}else if (securityList.contains(strNoAds)) {
							tvAds.setText("无广告");
							tvAds.setBackgroundResource(R.drawable.bubble_green);
							tvAds.setVisibility(View.VISIBLE);
						}	
						//隐私安全状态
						if (securityList.contains(strTrusted)
								|| securityList.contains(strNormal)) {
							tvPrivate.setBackgroundResource(R.drawable.bubble_green);
							tvPrivate.setVisibility(View.VISIBLE);
						}else if (securityList.contains(strDangerous)) {
							tvPrivate.setBackgroundResource(R.drawable.bubble_yellow);
							tvPrivate.setVisibility(View.VISIBLE);
						}else {
							tvPrivate.setVisibility(View.GONE);
						}
						//是否是官方版
						if (securityList.contains(strWdjVerified)) {
							tvOfficial.setText("官方版");
							tvOfficial.setBackgroundResource(R.drawable.bubble_green);
							tvOfficial.setVisibility(View.VISIBLE);
						}else if (securityList.contains(strNotWdjVerified)) {
							tvOfficial.setVisibility(View.VISIBLE);
							tvOfficial.setText("非官方版");
							tvOfficial.setBackgroundResource(R.drawable.bubble_yellow);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//游戏特色
	private void setOperate(final TextView tvShow, final TextView tv_show, final ImageView ivGameArroeFist, final ImageView ivGameArrowSecond) {
		// The old value picks the branch, so the first click expands to 200 lines and the next
		// collapses to 3; only tv_show's background changes, the arrow views are left as they are.
		boolean isOperate = isShowOperate;
		isShowOperate = !isShowOperate;
		if (!isOperate) {
			tv_show.setBackgroundResource(R.drawable.ic_launcher_pull_down);
			tvShow.setMaxLines(200);
		} else {
			tv_show.setBackgroundResource(R.drawable.ic_launcher_pull_up);
			tvShow.setMaxLines(3);
		}
	}

	/**
	 * 设置截图
	 */
	private void setPic() {

		try {
			// Cleared first so repeated init() calls do not duplicate screenshots; one picture
			// hides ll_ablum, while zero or several show it.
			ll_pics.removeAllViews();
			final String[] pics = mGame.getPics();
			if(pics.length==1){
				ll_ablum.setVisibility(View.GONE);
			}else{
				ll_ablum.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < pics.length; i++) {
				final int index = i;
				ImageView iv = new ImageView(getActivity());
				iv.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						// Opens the browser at the tapped position, e.g. the third image gives
						// index 2, and reads mGame's pictures at click time.
						PageUtil.jump2ImageBrower(getActivity(),index, mGame.getPics(), null, null, true);
					}
				});
				iv.setTag(pics[i]);
				ll_pics.addView(iv);
				displayPic(iv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//游戏简介，游戏更新
	private void setReadDrawer(final TextView tvShow, final TextView tv_show, final ImageView ivGameArroeFist, final ImageView ivGameArrowSecond) {
		// The id of the text view selects which flag to flip and the collapsed height: 3 lines for
		// the description, 5 for update notes, and 0 in the default case, which uses isSpree.
		boolean isShow = false;
		int maxLines = 0;
		switch (tvShow.getId()) {
		case R.id.tvGameDetail:
			isShow = detailBlag;
			detailBlag = !detailBlag;
			maxLines = 3;
			break;
		case R.id.tv_update:
			isShow = isShowUpdate;
			isShowUpdate = !isShowUpdate;
			maxLines = 5;
			break;
		default:
			isShow = isSpree;
			isSpree =  !isSpree;
			break;
		}

		// Branches on the value before the flip, so a collapsed section expands to 200 lines.
		if (!isShow) {				
			tv_show.setBackgroundResource(R.drawable.ic_launcher_pull_down);
			tvShow.setMaxLines(200);
		}
		else{

			tv_show.setBackgroundResource(R.drawable.ic_launcher_pull_up);
			tvShow.setMaxLines(maxLines);
		}		
	}


	private void setTagList(){
		// Adds one clickable tag per Rank; each opens that rank's page.
		ll_tag.removeAllViews();
		for (int i= 0;i < mGame.getRankList().size();i++) {
			final Rank rank = (Rank) mGame.getRankList().get(i);
			View v =LayoutInflater.from(getActivity()).inflate(R.layout.tag,null);
			TextView tvTag = (TextView) v.findViewById(R.id.tv_tag);
			tvTag.setText(rank.getName());
			v.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					PageUtil.jump2Rank(getActivity(), rank);
				}
			});
			ll_tag.addView(v);
		}
		// A fixed 500 px height lets the line-breaking layout place its tags before the row count
		// is read.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 500);
		ll_tag.setLayoutParams(params);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mGame.getRankList().size()>0) {
					// Height becomes (getRow() + 1) times dip2px(40), e.g. getRow() of 1 gives 2 ×
					// dip2px(40); an empty rank list hides the whole tag block instead.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (ll_tag.getRow()+1)*Util.dip2px(40));
					ll_tag.setLayoutParams(p);
				}else {
					ll_tag_main.setVisibility(View.GONE);
				}
			};
		},500);
	}

	/**
	 * Builds share text from the game and gift names and passes it to Tool.share.
	 */
	final void shareSpree(Spree spree) {
		String content="我刚抢了“" + mGame.getGameName() + "”的“" + spree.getSpreeName() + "”,给你也发一下！这里礼包都免费的，你也下载试一下吧！http://gamegift.example";
		Tool.share(getActivity(), content, "分享礼包");
	} 
	
	final void showProcess(boolean showWait) {
		// Passing true, or having no gifts, hides the section and returns before the operate text
		// is updated, so that text is set only when gifts exist.
		if (showWait || mGame.getSpreeList()==null || mGame.getSpreeList().size() <= 0) {
			ll_spree.setVisibility(View.GONE);
			return;
		} else {
			ll_spree.setVisibility(View.VISIBLE);
			// Clears ll_spree first, so every call with a non-empty list shows one full set of
			// gift views.
			ll_spree.removeAllViews();
			for(Spree s:(ArrayList<Spree>)mGame.getSpreeList()){
				setGiftContent(s);
			}
			
			if (!TextUtils.isEmpty(mGame.getOperate())) {
				tv_game_operate_detail.setText(mGame.getOperate());
				ll_operate.setVisibility(View.VISIBLE);
			} else
				ll_operate.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the activity dialog by id; dismissal goes through mDialog only when that field is set.
	 */
	final void showWaitForGetSerailNumber(boolean mark){
		if (mark) {
			getActivity().showDialog(PROGRESS_DIALOG);
		}else {
			if (mDialog != null)
				mDialog.dismiss();
		}
	}

	/**
	 * The game is stored first so a delayed init() reads it; with no view yet, init() waits 500 ms
	 * on the calling thread's Handler for onCreateView to bind views.
	 */
	public void initView(final Game mGame) {
		this.mGame = mGame;
		//第一次初始化时延迟500ms
		if (view == null) {
			new Handler().postDelayed(new Runnable() {		
				@Override
				public void run() {
					init();
				}
			},  500);
		}else {
			init();
		}				
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.v_update:
		case R.id.tv_update:
			setReadDrawer(tv_update, tv_updateInfo, iv_update_arrow1, iv_update_arrow2);				
			break;
		case R.id.v_gameOperate:
		case R.id.tv_game_operate_detail:
			setOperate(tv_game_operate_detail, tv_game_operate_detail_show, iv_game_operate_arrow_first, iv_game_operate_arrow_second);
			break;
		case R.id.v_gameDetail:
		case R.id.tvGameDetail:
			setReadDrawer(tv_gameDetail, gameDetailShow, gameArrowFirst, gameArrowSecond);								
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to container; data is not loaded here but through
		// initView(Game).
		view = (View) inflater.inflate(R.layout.gamedetail_init,
				container, false);

		initView();
		return view;
	}

	//领取新手礼包
	class GetSerialNumber extends AsyncTask<Void, Void, Integer>{
		Spree mSpree = null;
		public GetSerialNumber(Spree spree){
			mSpree = spree;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			return HttpTool.getSpreeSerialNumber(mSpree);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Clearing the field first lets another claim start after this one, whatever the
			// result.
			mSerailNumberTask = null;
			showWaitForGetSerailNumber(false);
			// Codes 1, 3 and 9 get their own message and any other code the failure text; code 1
			// copies to the clipboard only when the Spree holds a serial number.
			switch (result) {
			case 1:
				if (mSpree.getSerialNumber() != null) {
					Util.markText(getActivity(), "获取礼包礼品号复制成功");
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);	
					cmb.setText(mSpree.getSerialNumber());
				}
				break;
			case 3:
				Util.markText(getActivity(), "礼包数量不足");
				break;
			case 9:
				Util.markText(getActivity(), "您已经领取过礼包");
				break;
			default:
				Util.markText(getActivity(), "获取新手礼包失败");
				break;
			}
		}		
	}

	/**
	 * Fetches the game's gift list into dataList through HttpTool.getGameGiftList.
	 */
	class SpreeTask extends AsyncTask<Void, Void, Integer>{
		ArrayList dataList;
		@Override
		protected Integer doInBackground(Void... params) {
			dataList = new ArrayList();
			return HttpTool.getGameGiftList(mGame.getGameId(),dataList);
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			// Only code 1 with a non-empty list replaces the game's gifts; otherwise the list the
			// game already holds is kept.
			case 1:
				if(dataList != null && dataList.size() > 0){
					mGame.setSpreeList(dataList);
				}
				break;
			case 9:
				Util.markText(getActivity(), "您已经领取过礼包");
				break;
			default:
				break;
			}
			mSpreeTask = null;
			// Runs after every result code and displays whatever gift list the game holds.
			showProcess(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSpreeTask != null) {
			mSpreeTask.cancel(true);
			mSpreeTask = null;
		}

		if (mSerailNumberTask != null) {
			mSerailNumberTask.cancel(true);
			mSerailNumberTask = null;
		}
	}

	/**
	 * Stores the game without refreshing views; the next init() or click handler reads it.
	 */
	public void setGame(Game game){
		this.mGame = game ;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentGamedetail");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentGamedetail");
	}
}
