/*
 * Binds the list of games that have pending updates to rows of item_game_update, reusing each
 * row's widgets through an UpdateViewHolder kept in the view tag. getView picks the button label,
 * size text and progress bar from the game's download state and adds section headers based on the
 * unofficial tag and open-record counts. Taps go in several directions: the button may broadcast
 * an install and, 100 ms later, starts a download or install; a row tap toggles the one expanded
 * detail panel through showDetailPosition; "ignore" posts the row position to the owner's Handler.
 * Rows come from the inherited mDataList.
 */
package com.aldero.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.down.MarketUpdate;
import com.aldero.model.Game;
import com.aldero.util.BroadcastUtil;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.PackageUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.UpdateViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class UpdateAdapter extends AbstractBaseAdapter {

	/**
	 * Compared with Game.getTagUnofficial(); a value of 1 marks a non-official app, which gets its
	 * own header and version text.
	 */
	public static final int UNOFFICAL = 1; //非官方
	public static final int TAG_UPDATE = 2;
	public static final int TAG_INSTALL = 3;
	public static final int TAG_INSTALL_PACKAGE = 4;
	
	Context mContext = null;
	/**
	 * Index of the one row whose detail panel is expanded, or -1 for none; the row-click listener
	 * and setShowDetailPosition both change it.
	 */
	int showDetailPosition = -1;
	/**
	 * Set true once an "other update" header has been placed; the catalog condition reads it, and
	 * nothing in this class sets it back to false.
	 */
	private boolean showTag = false;
	/**
	 * Owner's handler; it gets an empty -966 message before each button action and a -967 message
	 * carrying the row position on "ignore".
	 */
	Handler mHandler;
	
	/**
	 * Loads icons from the network when a game has no local drawable.
	 */
	private FinalBitmap mFBmap;
	
	public UpdateAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
		mHandler = handler;
		showDetailPosition = -1;
		mFBmap = FinalBitmap.create(mContext);
	}
	
	/**
	 * Returns the open-record count of the item just above position, or 0 for the first row; any
	 * exception while reading is printed and also yields 0. Example: position 3 returns the count
	 * of item 2.
	 */
	private int getLastPositionRecords(int position){
		int lastRecords = 0;
		try {
			lastRecords = (position == 0) ? 0 : ((Game) mDataList.get(position - 1)).getOpenRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastRecords;
	}
	
	/**
	 * Only item 0 is checked, so the header logic treats an unofficial app as sitting at the top
	 * and shifts the "recent" header to index 1.
	 */
	private boolean isHaveUnoffialApp(){
		return mDataList != null && mDataList.size() > 0 && ((Game) mDataList.get(0)).getTagUnofficial() == UNOFFICAL;
	}
	
	/**
	 * 更新列表项“目录”提示文本的显示
	 * @param holder
	 * @param content
	 */
	private void setCatalog(UpdateViewHolder holder, String content){
		// Only ever shows the header; getView hides it in its final branch, because recycled rows
		// keep the visibility from their last use.
		holder.ll_catalog.setVisibility(View.VISIBLE);
		holder.tv_catalog.setText(content);
	}
	
	@SuppressWarnings("rawtypes")
	public ArrayList getDataList(){
		return mDataList;
	}
	
	/**
	 * Returns the first game whose package name equals packageName, or null when none matches.
	 */
	public Object getItemByPackageName( String packageName ){
		Object obj = null;
		for (int i = 0; i < mDataList.size(); i++) {
			if(((Game) mDataList.get(i)).getAppInfo().getPkgName().equals(packageName)){
				obj = mDataList.get(i);
				break;
			}
		}
		return obj;
	}
	
	/**
	 * Matches on the download URL and returns the first hit, or null when the list is null or
	 * nothing matches.
	 */
	public Object getItemByUrl( String url ){
		if(mDataList != null){
			for (int i = 0; i < mDataList.size(); i++) {
				if(((Game) mDataList.get(i)).getDownloadUrl().equals(url)){
					return mDataList.get(i);
				}
			}
		}
		
		return null;
	}
	
	@Override
	public View getView(final int position,  View view, ViewGroup parent) {
		final Game item = (Game) getItem(position);
		
		final UpdateViewHolder holder;
		// First use of a row: inflate it and cache every child view in a holder, so later binds of
		// recycled rows skip findViewById.
		if(view == null) {
			view = LayoutInflater.from(mContext).inflate( R.layout.item_game_update, null );
			holder = new UpdateViewHolder();
			holder.ll_catalog = (LinearLayout) view.findViewById(R.id.item_game_update_catalog_ll);
			holder.tv_catalog = (TextView) view.findViewById(R.id.item_game_update_catalog_tv);
			holder.iv_icon = (ImageView) view.findViewById(R.id.item_game_update_iv_icon);
			holder.tv_name = (TextView) view.findViewById(R.id.item_game_name_tv);
			holder.tv_tips = (TextView) view.findViewById(R.id.item_game_tips_tv);
			holder.btn_down = (Button) view.findViewById(R.id.item_game_down_btn);
			holder.tv_version = (TextView) view.findViewById(R.id.item_game_version_tv);
			holder.ll_loading=(LinearLayout) view.findViewById(R.id.item_game_update_loading_ll);
			holder.tv_progress=(TextView) view.findViewById(R.id.item_game_update_progress_tv);
			holder.pb_loading=(ProgressBar) view.findViewById(R.id.item_game_update_pb_loaing);
			holder.tv_newVersion = (TextView) view.findViewById(R.id.item_game_update_version_rt);
			holder.ll_detail = (LinearLayout) view.findViewById(R.id.item_game_update_detail_ll);
			holder.tv_open = (TextView) view.findViewById(R.id.item_game_update_detail_open_tv);
			holder.tv_detail = (TextView) view.findViewById(R.id.item_game_update_detail_introduce_tv);
			holder.tv_ignore = (TextView) view.findViewById(R.id.item_game_update_detail_ignore_tv);
			holder.ll_updateinfo = (LinearLayout) view.findViewById(R.id.item_game_update_update_info_ll);
			holder.tv_updateinfo = (TextView) view.findViewById(R.id.item_game_update_update_info_tv);
			view.setTag(holder);
		} else {
			holder = (UpdateViewHolder) view.getTag();
		}
		
		// Retagged on every bind, since a recycled button may last have belonged to another game.
		holder.btn_down.setTag(item.getGameId());
		// The game keeps a reference to the row view it is currently drawn in.
		item.setUpdateView(view);

		try {
			holder.tv_name.setText(item.getGameName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both branches set visibility so a recycled row never shows the previous game's update
		// notes.
		if (!"".equals(item.getUpdateInfo())) {
			holder.ll_updateinfo.setVisibility(View.VISIBLE);
			holder.tv_updateinfo.setText(item.getUpdateInfo());
		}else{
			holder.ll_updateinfo.setVisibility(View.GONE);
		}
		
		// A local installed-app icon wins; otherwise the icon URL is loaded; with neither, the
		// image view is left as it was.
		if(item.getAppInfo().getAppIcon() != null){
			holder.iv_icon.setImageDrawable(item.getAppInfo().getAppIcon());
		}else {
			if( !TextUtils.isEmpty(item.getIconUrl()) ){
				/** AfinalBitmap获取网络图片的方法 **/  
				mFBmap.display(holder.iv_icon, item.getIconUrl());
			}
		}
		
		// Resets text colour and paint flags before the switch, because state 0 may turn on
		// strike-through or the unofficial colour and recycled rows would keep them; setFlags(0)
		// clears every paint flag.
		holder.tv_progress.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_bb));
		holder.tv_tips.getPaint().setFlags(0);
		// Each down state gets its own button label: 0 shows "更新", 1 "暂停", 2 "继续", and 3, 4 and 6
		// "安装"; other values leave the row as bound before.
		switch(item.getDownState()){
		case 0:
			//按钮：更新
			//ll_loading:正常显示
			//更新版本tv：不显示
			//更新版本tv：更新的大小
			//当前版本tv：正常版本号
			holder.tv_version.setVisibility(View.INVISIBLE);
			holder.btn_down.setText("更新");
			holder.ll_loading.setVisibility(View.VISIBLE);
			holder.tv_progress.setText(item.getVersionName());
			holder.tv_newVersion.setText(" - "+item.getNewVersionName());
			holder.tv_tips.setText(item.getGameSize()+"MB");
			holder.pb_loading.setVisibility(View.INVISIBLE);
			
			// When an update package exists, the full size is drawn struck through.
			if( item.hasUpdatePkg() ){
				holder.tv_tips.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰 
				holder.tv_tips.getPaint().setAntiAlias(true); 
			}
			
			// Unofficial apps replace the old-to-new version text with the qita_tips string in its
			// own colour.
			if( item.getTagUnofficial() == UNOFFICAL ){
				holder.tv_progress.setText(mContext.getResources().getString(R.string.qita_tips));
				holder.tv_progress.setTextColor( mContext.getResources().getColor(R.color.qita_tips) );
				holder.tv_newVersion.setText("");
			}
			
			break;
		case 1:
			//按钮：暂停
			//版本tv：隐藏
			//ll_loading:正常显示
			holder.tv_version.setVisibility(View.INVISIBLE);
			holder.btn_down.setText("暂停");
			holder.ll_loading.setVisibility(View.VISIBLE);
			holder.pb_loading.setVisibility(View.VISIBLE);
			break;
		case 2:
			//按钮：继续
			//更新tv：显示大小
			//版本tv：隐藏
			//ll_loading:正常显示
			holder.tv_version.setVisibility(View.INVISIBLE);
			holder.btn_down.setText("继续");
			holder.ll_loading.setVisibility(View.VISIBLE);
			holder.pb_loading.setVisibility(View.VISIBLE);
			holder.pb_loading.setProgress(item.getProgressIndex());
			holder.tv_tips.setText("已暂停");
			// Shows downloaded over total bytes, each formatted by GetFileSizeUtil.
			holder.tv_progress.setText(GetFileSizeUtil.FormetFileSize(item.getDwonsize())+"/"+GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
			break;
		case 3:
		case 4:
		case 6:
			//按钮：安装
			//更新tv：显示新版大小
			//版本tv：显示：新版本号
			//pb_loading:隐藏
			holder.btn_down.setText("安装");
			holder.tv_tips.setText(GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
			holder.tv_version.setText("新版本:"+item.getNewVersionName());
			holder.tv_progress.setText("");
			holder.tv_version.setVisibility(View.VISIBLE);
			holder.pb_loading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
		// Hides the size line when its text is exactly ".00B".
		if (".00B".equals(holder.tv_tips.getText())) {
			holder.tv_tips.setVisibility(View.GONE);
		}
		
		holder.btn_down.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Path where a finished APK for this game is expected: the ".apk" download folder
				// plus the game name plus ".apk".
				final String path = (Tool.getDownFloderUrl(mContext,
						".apk") + item.getGameName()
						+ ".apk");
	        	// When an APK can be parsed at that path, an install broadcast with code 18 is
	        	// sent at once, before the delayed work.
	        	if( null != Tool.getApkInfo(mContext, path) ){
	            	BroadcastUtil.broadcastInstall(
							mContext,
							"com.dradelin.shichang.action.down",
							18,
							path, 
							item.getDownloadUrl());
	            }
				
				//delay 0.1s
				new Handler().postDelayed(new Runnable() {

					public void run() {
						try {
							// If checkUpdatePkg returns true, handling stops there; any exception
							// in this block is swallowed without a trace.
							mHandler.sendEmptyMessage(-966);
							if( PackageUtil.checkUpdatePkg(mContext,item,true) ){
								return;
							}
							// States 0 to 2 hand the game to MarketUpdate.goDown(true), and a
							// result of 3 logs a "1032" statistic; states 3 and 6 install from
							// path; state 4 falls to default and does nothing here.
							switch(item.getDownState()){
							case 0:
							case 1:
							case 2:
								//调用下载
								MarketUpdate down = new MarketUpdate(mContext, item, -1);
								int type = down.goDown(true);
								if (type == 3) {
									UMengUtil.statistic(mContext, item.getGameName(), "1032");
								}
								break;
							case 3:
							case 6:
								PackageUtil.installApk(mContext, path, item.getDownloadUrl(), item.getAppInfo().getPkgName());
								break;
							default:
								break;
							}
						} catch (Exception e) {
						}
					}
				}, 100);
				
			}
		});
		
		// Only the row matching showDetailPosition shows its detail panel; all others hide it.
		if( showDetailPosition == position ){
			holder.ll_detail.setVisibility(View.VISIBLE);
		}else {
			holder.ll_detail.setVisibility(View.GONE);
		}
		
		// Tapping the open row collapses it, and tapping another moves the expansion there;
		// notifyDataSetChanged rebinds every row so the old panel closes.
		view.setOnClickListener( new OnClickListener() {
			
			public void onClick(View v) {
				if( showDetailPosition == position ){
					showDetailPosition = -1;
				}else {
					showDetailPosition = position;
				}
				notifyDataSetChanged();
			}
		} );
		
		/*************目录*************/
		int catalogMaxPosition = isHaveUnoffialApp() ? 6 : 5;
		// && binds tighter than ||, so the third test is "previous row has records and this one
		// has none, within 1..catalogMaxPosition" OR "position is 5 (6 with an unofficial app) and
		// showTag is false". Example without unofficial apps: rows 0 and 1 have records and row 2
		// has none, so row 0 gets "最近使用" and row 2 gets other_update.
		if (item.getTagUnofficial() == UNOFFICAL) { // 是非官方应用
			setCatalog(holder, "洗白白");
		} else if ( item.getOpenRecords() > 0
				&& (((!isHaveUnoffialApp() && position == 0) || (isHaveUnoffialApp() && position == 1)))) { // 若口子有最近使用应用的标记
			setCatalog(holder, "最近使用");
		} else if (position <= catalogMaxPosition && position > 0
				&& getLastPositionRecords(position) > 0
				&& item.getOpenRecords() <= 0 || ((isHaveUnoffialApp() && position == 6)||(!isHaveUnoffialApp()&&position==5)) && !showTag) { // 若上一项是最近使用的标记
			setCatalog(holder, mContext.getResources().getString(
					R.string.other_update));
			showTag = true;
		} else if (position == 0 && item.getOpenRecords() <= 0) {
			setCatalog(holder, mContext.getResources().getString(
					R.string.other_update));
			showTag = true;
		} else {
			// No header for this row; needed because recycled rows may still show one.
			holder.ll_catalog.setVisibility(View.GONE);
		}
		
		holder.tv_detail.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				PageUtil.jump2GameDetailByPkgName(mContext, item.getAppInfo().getPkgName());
			}
		} );
		
		holder.tv_open.setOnClickListener( new OnClickListener() {
			
			public void onClick(View v) {
				PackageUtil.openApp(item.getAppInfo().getPkgName(), mContext , false);
			}
		});
		
		holder.tv_ignore.setOnClickListener( new OnClickListener() {
			
			public void onClick(View v) {
				// Sends the row position to the owner's handler as a -967 message; the adapter
				// does not remove the item itself.
				Message msg = new Message();
				msg.what = -967;
				msg.obj = position;
				mHandler.sendMessage( msg );
			}
		});
		
		return view;
	}

	/**
	 * Sets or clears (-1) the expanded row without notifying, so the change shows on the next
	 * rebind.
	 */
	public void setShowDetailPosition(int showDetailPosition) {
		this.showDetailPosition = showDetailPosition;
	}
	
	
	
}
