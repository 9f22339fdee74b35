/*
 * Binds Game download entries to item_download rows, showing each entry's download state and
 * acting on its button. getView reuses rows through a DownloadViewHolder tag and picks an icon. It
 * then switches on getDownState() to set the button text, progress bar and size texts. The button
 * starts a ShopInstallManager for video entries and an InstallManager for the rest. getDataList,
 * getItemByPackageName and getItemByUrl expose the same mDataList that getView renders.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradelin.shichang.R;
import com.aldero.down.InstallManager;
import com.aldero.down.ShopInstallManager;
import com.aldero.model.Game;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.viewholder.DownloadViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShopDownLoadAdapter extends AbstractBaseAdapter {
	Context mContext = null;
	public static final int TAG_UPDATE = 2; //更新
	public static final int TAG_INSTALL = 3; //安装
	public static final int TAG_INSTALL_PACKAGE = 4; //安装同系列的apk
	
	public ShopDownLoadAdapter(Context mContext,Handler mHandler) {
		super(mContext,mHandler);
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	
	/**
	 * Returns the live list itself, so changes the caller makes show on the next getView.
	 */
	public ArrayList getDataList(){
		return this.mDataList;
	}
	
	/**
	 * Scans in list order and returns the first Game whose package name equals pkgName, or null
	 * when nothing matches or the list is empty.
	 */
	public Object getItemByPackageName(String pkgName){
		for(int i=0; i<mDataList.size(); i++){
			if(((Game)mDataList.get(i)).getAppInfo().getPkgName().equals(pkgName))
				return mDataList.get(i);
		}
		return null;
	}	
	
	/**
	 * Does the same scan as getItemByPackageName but compares download URLs; the first match wins,
	 * otherwise it returns null.
	 */
	public Object getItemByUrl(String downloadUrl){
		for(int i=0; i<mDataList.size(); i++){
			if(((Game)mDataList.get(i)).getDownloadUrl().equals(downloadUrl))
				return mDataList.get(i);
		}
		return null;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Game item = (Game)getItem(position);
		DownloadViewHolder mViewHolder = null;
		// A new row caches its child views in a DownloadViewHolder tag, and a recycled row reuses
		// that holder. Every view state set below must therefore be set again for each item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download, null);
			mViewHolder = new DownloadViewHolder();
			mViewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			mViewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
			mViewHolder.btn_down = (Button) convertView.findViewById(R.id.btn_down);
			mViewHolder.tv_version = (TextView) convertView.findViewById(R.id.tv_version);
			mViewHolder.ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
			mViewHolder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			mViewHolder.pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (DownloadViewHolder)convertView.getTag();
		}
		
		//向按钮添加一个标志
		mViewHolder.btn_down.setTag(item.getGameId());
		
		// The row view is linked to the game on every bind, so after recycling the same view may
		// also have been linked to an earlier game.
		item.setGameView(convertView);
		// A failure while setting the name is only logged, and the rest of the row still binds.
		try {
			mViewHolder.tv_name.setText(item.getGameName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		//图标
		if(item.getGameType().equals("video/*") || item.getDownloadUrl().contains("http://files.example:8093/Equipment/upload")){
			mViewHolder.iv_icon.setImageResource(R.drawable.default_video_icon);
		}else{
			// The default icon is set first so a recycled row drops the previous entry's picture.
			// An installed app icon then replaces it; if there is none, the icon URL is loaded
			// through FinalBitmap.
			mViewHolder.iv_icon.setImageResource(R.drawable.game_icon);
			if(item.getAppInfo().getAppIcon()!=null){
				mViewHolder.iv_icon.setImageDrawable(item.getAppInfo().getAppIcon());
			}else if(!TextUtils.isEmpty(item.getIconUrl())){
				FinalBitmap.create(mContext).display(mViewHolder.iv_icon, item.getIconUrl());  //加载图标
			 }
			
		}
		
		// Case 3 and the default case hide these views, so they are shown again before the switch
		// for rows reused from such entries.
		mViewHolder.tv_tips.setVisibility(View.VISIBLE);
		mViewHolder.tv_progress.setVisibility(View.VISIBLE);
		switch(item.getDownState()){
			case 0: //需要更新
				mViewHolder.tv_version.setVisibility(View.INVISIBLE);
				mViewHolder.btn_down.setText("更新");
				mViewHolder.ll_loading.setVisibility(View.VISIBLE)	;
				// For example, versionName "1.0" and newVersionName "1.2" give "1.0-1.2".
				mViewHolder.tv_progress.setText(item.getVersionName() + "-" + item.getNewVersionName());
			break;
			case 1: //下载中
				mViewHolder.tv_version.setVisibility(View.INVISIBLE);
				mViewHolder.btn_down.setText("暂停");
				
				mViewHolder.ll_loading.setVisibility(View.VISIBLE);
				mViewHolder.tv_tips.setText("等待任务开始...");		
				mViewHolder.pb_loading.setVisibility(View.VISIBLE);	
				mViewHolder.pb_loading.setProgress(item.getProgressIndex());
			break;
			case 2: //已暂停
				mViewHolder.tv_version.setVisibility(View.INVISIBLE);
				
				mViewHolder.btn_down.setText("继续");
				mViewHolder.ll_loading.setVisibility(View.VISIBLE);
				mViewHolder.pb_loading.setProgress(item.getProgressIndex());
				
				mViewHolder.tv_tips.setText("已暂停");
				mViewHolder.pb_loading.setVisibility(View.VISIBLE);
				
				// A missing or non-numeric downloaded size leaves dsize at 0 instead of failing
				// the bind.
				long dsize = 0;
				try{
					dsize = Long.valueOf(item.getDwonsize());					
				}catch(Exception e){}
				
				// When the total formats as ".00B", the progress text is not updated and keeps its
				// previous contents.
				if(!".00B".equals(GetFileSizeUtil.FormetFileSize(item.getGamesizelong())))
					mViewHolder.tv_progress.setText(GetFileSizeUtil.FormetFileSize(dsize) + "/" + GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
			break;
			case 3: //待安装
				mViewHolder.btn_down.setText("安装");
				
				mViewHolder.tv_tips.setText(GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
				mViewHolder.tv_version.setText("版本:" + item.getVersionName());
				mViewHolder.tv_version.setVisibility(View.VISIBLE);
				mViewHolder.pb_loading.setVisibility(View.INVISIBLE);
				mViewHolder.tv_progress.setVisibility(View.INVISIBLE);
				
				//如果.00B,就隐藏
				if(".00B".equals(mViewHolder.tv_tips.getText())){
					mViewHolder.tv_tips.setVisibility(View.GONE);
				}
			break;
			default:
				mViewHolder.pb_loading.setVisibility(View.INVISIBLE);
				mViewHolder.tv_progress.setVisibility(View.INVISIBLE);
			break;	
		}
		
		// A new listener is attached on each bind so that it captures the current item, not the
		// one the recycled row showed before.
		mViewHolder.btn_down.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Video entries use ShopInstallManager.goDown(false). Other entries need a
					// non-empty URL and use InstallManager.goDown(true), both with position -1.
					// Any exception thrown here is caught and dropped.
					if(item.getGameType().equals("video/*")){ //视频类型
						ShopInstallManager mInstallManager = new ShopInstallManager(mContext, item, -1);
						mInstallManager.goDown(false);
					}else{
						if(item.getDownloadUrl().equals(""))
							Toast.makeText(mContext, "下载地址为空", 0).show();
						else{
							InstallManager mInstallManager = new InstallManager(mContext, item, -1);
							mInstallManager.goDown(true);
						}
					}
				}catch(Exception e){}
					
			}
		});
		
		// The catalog heading is hidden on every bind, so this list never shows it.
		mViewHolder.tv_catalog.setVisibility(View.GONE);
	
		return convertView;
	}
	

}
