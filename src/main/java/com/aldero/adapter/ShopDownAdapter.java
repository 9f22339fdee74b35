/*
 * Binds download records to rows, one Game per row, choosing the icon, labels and progress widgets
 * from each Game's download state and type. Button clicks on apk and game entries go to
 * ShopInstallManager, as do audio or video entries that are not finished. Finished audio or video
 * files are opened with another app. A long press asks for confirmation and then sends message
 * what 5 carrying the Game to the handler given at construction. The lookups by url or package
 * name scan the list in order.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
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

import com.aldero.constants.AlderoApplication;
import com.aldero.down.ShopInstallManager;
import com.aldero.down.utils.StorageUtils;
import com.aldero.model.Game;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.PackageUtil;
import com.aldero.util.Tool;
import com.aldero.viewholder.DownloadViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShopDownAdapter extends AbstractBaseAdapter {

	public static final int TAG_UPDATE = 2;
	public static final int TAG_INSTALL = 3;
	public static final int TAG_INSTALL_PACKAGE = 4;
	Context mContext = null;
	private FinalBitmap fb = null;
	public ShopDownAdapter(Context _context, Handler mHandler) {
		super(_context, mHandler);
		this.mContext = _context;
		this.mHandler = mHandler;
		fb = FinalBitmap.create(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadViewHolder viewHolder = null;
		// item is final so the click and long-click listeners below keep the Game bound in this
		// call.
		final Game item =(Game) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.download_item, null);
			viewHolder = new DownloadViewHolder();			
			viewHolder.tv_catalog= (TextView)convertView.findViewById(R.id.tv_catalog);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_down_icon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_tips = (TextView) convertView
					.findViewById(R.id.tv_tips);
			viewHolder.btn_down = (Button) convertView
					.findViewById(R.id.down_data_btn);
			viewHolder.tv_version = (TextView) convertView
					.findViewById(R.id.tv_version);
			viewHolder.ll_loading = (LinearLayout) convertView
					.findViewById(R.id.ll_loading);
			viewHolder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);			
			viewHolder.pb_loading= (ProgressBar)convertView.findViewById(R.id.pb_loading);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DownloadViewHolder) convertView.getTag();
		}
		// The button tag carries the game id and setGameView stores the row view on the Game, so
		// code that holds only the Game can reach its row.
		viewHolder.btn_down.setTag(item.getGameId());
		item.setGameView(convertView);

		viewHolder.tv_name.setText(item.getGameName());
		// apk and game types with an icon url load it through FinalBitmap, while audio and video
		// get a built-in drawable. Any other case leaves the icon unchanged.
		if(!TextUtils.isEmpty(item.getIconUrl())&&(item.getGameType().equals("apk")||item.getGameType().equals("game"))){
			fb.display(viewHolder.iv_icon, item.getIconUrl());
		}else if(item.getGameType().equals("audio/*")){
			viewHolder.iv_icon.setImageResource(R.drawable.music_default);
		}else if(item.getGameType().equals("video/*")){
			viewHolder.iv_icon.setImageResource(R.drawable.video_default);
		}
			
		// A state with no case below leaves every widget as the recycled row had it.
		switch (item.getDownState()) {
		// State 0 shows the update label and, in place of a progress bar, the old and new version
		// names joined by a dash.
		case 0:
			viewHolder.tv_version.setVisibility(View.INVISIBLE);
			viewHolder.btn_down.setText( "更新");
			viewHolder.ll_loading.setVisibility(View.VISIBLE);
			viewHolder.pb_loading.setVisibility(View.GONE);
			viewHolder.tv_progress.setVisibility(View.VISIBLE);
			viewHolder.tv_progress.setText(item.getVersionName() + "-"
					+ item.getNewVersionName());
			break;
		// State 1 is a running or queued download: the pause label, a waiting tip and the progress
		// bar at the stored index.
		case 1:
			viewHolder.tv_version.setVisibility(View.INVISIBLE);
			viewHolder.btn_down.setText("暂停" );			
			viewHolder.ll_loading.setVisibility(View.VISIBLE);
			viewHolder.tv_tips.setText("等待任务开始...");
			viewHolder.pb_loading.setVisibility(View.VISIBLE);
			viewHolder.tv_progress.setVisibility(View.VISIBLE);
			viewHolder.pb_loading.setProgress(item.getProgressIndex());
			
			break;
		case 2:
		{
			viewHolder.tv_version.setVisibility(View.INVISIBLE);
			viewHolder.btn_down.setText( "继续");
			viewHolder.ll_loading.setVisibility(View.VISIBLE);			
			viewHolder.pb_loading.setProgress(item.getProgressIndex());
			viewHolder.tv_tips.setText("已暂停");
			viewHolder.pb_loading.setVisibility(View.VISIBLE);
			viewHolder.tv_progress.setVisibility(View.VISIBLE);
			// getDwonsize is parsed as a long. A missing or non-numeric value shows 0 downloaded
			// before the slash and the total size after it.
			long dwonSize = 0;
			try {
				dwonSize = Long.valueOf(item.getDwonsize());
			} catch (Exception e) {
			}
			if (!".00B".equals(GetFileSizeUtil
					.FormetFileSize(item.getGamesizelong()))) {
				viewHolder.tv_progress.setText(GetFileSizeUtil
						.FormetFileSize(dwonSize)
						+ "/"
						+ GetFileSizeUtil.FormetFileSize(item
								.getGamesizelong()));
			}
		}
			break;
		// States 3, 4 and 7 are finished downloads. apk and game entries keep the open label only
		// when their package is installed; otherwise they show install plus the version. Audio and
		// video show their type instead.
		case 3:
		case 4:
		case 7:			
			viewHolder.btn_down.setText( "打开");
			viewHolder.btn_down.setTextColor(mContext.getResources().getColor(R.color.brown));
			if (item.getGameType().equals("apk")|| item.getGameType().equals("game")){
				if(Tool.pkgNameInSystem(mContext, item.getPackageName())){
					viewHolder.btn_down.setText( "打开");
				}else{
					viewHolder.btn_down.setText("安装");
					viewHolder.tv_version.setText("版本:"+item.getVersionName());
				}
			}else if(item.getGameType().equals("audio/*")){
				viewHolder.tv_version.setText("类型:音乐");
			}else if(item.getGameType().equals("video/*")){
				viewHolder.tv_version.setText("类型:视频");
			}
			viewHolder.tv_tips.setText(GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
			viewHolder.tv_version.setVisibility(View.VISIBLE);
			viewHolder.pb_loading.setVisibility(View.INVISIBLE);
			viewHolder.tv_progress.setVisibility(View.INVISIBLE);
			if(".00B".equals(viewHolder.tv_tips.getText()))
				viewHolder.tv_tips.setVisibility(View.GONE);
			break;
		// State 6 always shows the open label and the version, without checking whether the
		// package is installed.
		case 6:
			viewHolder.btn_down.setText("打开");
			viewHolder.btn_down.setTextColor(mContext.getResources().getColor(R.color.brown));
			viewHolder.tv_tips.setText(GetFileSizeUtil
					.FormetFileSize(item.getGamesizelong()));			
			viewHolder.tv_version.setText("版本:"+item.getVersionName());
			viewHolder.tv_version.setVisibility(View.VISIBLE);
			viewHolder.pb_loading.setVisibility(View.INVISIBLE);
			viewHolder.tv_progress.setVisibility(View.INVISIBLE);
			if(".00B".equals(viewHolder.tv_tips.getText()))
				viewHolder.tv_tips.setVisibility(View.GONE);
			break;
		}

		viewHolder.btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {					
					if (item.getGameType().equals("apk")
							|| item.getGameType().equals("game")) {
						// 判断是否为安装包
						String pkg=PackageUtil.getPackageNameByPath(AlderoApplication.getContext(), item.getFilePath());
						item.setPackageName(pkg);
						if (!item.getDownloadUrl().equals(""))
							new ShopInstallManager(mContext, item,-1).goDown(true);
						else {
							Toast.makeText(mContext, "下载地址为空", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// Media in state 3 or 4 open the file built as root + name + suffix under
						// the music or video root. Any other state passes the Game to
						// ShopInstallManager.goDown().
						if(item.getDownState()==3||item.getDownState()==4){
								if("audio/*".equals(item.getGameType())){									
									Tool.openByOtherApp(mContext, StorageUtils.MUSIC_ROOT+item.getGameName()+ item.getSuffix(),item.getGameType());
								}else if("video/*".equals(item.getGameType())){
									Tool.openByOtherApp(mContext, StorageUtils.VIDEO_ROOT+item.getGameName()+ item.getSuffix(),item.getGameType());
								}
						}else{
							new ShopInstallManager(mContext, item,-1).goDown();
						}
					}
				} catch (Exception e) {
					// Any exception from the click is only printed, so the list keeps working.
					e.printStackTrace();
				}
			}
		});		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			/*
			 * 删除一条下载和已下载纪录
			 */
			@Override
			public boolean onLongClick(View v) {
				createDeleteDialog(item);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return convertView;
	}
	
	
	/**
	 * Returns the first Game whose download url equals url exactly, or null when none matches.
	 */
	public Object getItemByUrl(String url){
		for(int i=0;i<mDataList.size();i++){
			if(((Game)mDataList.get(i)).getDownloadUrl().equals(url))
				return mDataList.get(i);
		}
		return null;
	}
	/**
	 * Returns the first Game whose app info package name equals pkgname, or null when none
	 * matches.
	 */
	public Object getItemByPackageName(String pkgname){
		for(int i=0;i<mDataList.size();i++){
			if(((Game)mDataList.get(i)).getAppInfo().getPkgName().equals(pkgname))
				return mDataList.get(i);
		}
		return null;
	}
	public ArrayList getDataList() {
		return this.mDataList;
	}
	
	/**
	 * The dialog does not delete anything itself: OK only posts message what 5 with the Game to
	 * mHandler, and the receiver of that message does the deletion. setCancelable(false) keeps the
	 * back key from closing it, so the user has to press a button.
	 */
	final void createDeleteDialog(final Game game) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定删除?")
				.setCancelable(false)
				.setPositiveButton(mContext.getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int id) {					
						Message msg = new Message();
						msg.what=5;
						msg.obj = game;
						mHandler.sendMessage(msg);						
					}
				})
				.setNegativeButton(mContext.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
