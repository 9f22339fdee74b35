package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldero.coolhu.PageSend;
import com.aldero.down.utils.ApkUtil;
import com.aldero.image.LocalImageLoader;
import com.aldero.listener.IOnDialogListener;
import com.aldero.listener.OnApkInstallListener;
import com.aldero.model.BaseObject;
import com.aldero.model.Shop;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.PackageUtil;
import com.aldero.util.Tool;

import java.io.File;
import java.util.ArrayList;

public class ShopManageAdapter extends AbstractBaseAdapter implements IOnDialogListener 
{

	/**
	 * Caches one row's child views; getView stores it in the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder
	{
		TextView tv_name;//名称
		TextView tv_storage;//大小
		ImageView iv_icon;//图标
		Button btn_down;//安装/打开
		RatingBar rb_rate;//评级
		TextView tv_subTitle;
		ImageView iv_select;//选择
		TextView tv_version;//版本
	}
	
	/**
	 * Also handed to the superclass; notifyData posts empty message 2 to it, so whoever owns this
	 * handler performs the refresh.
	 */
	private Handler mHandler;
	Context mContext = null;
	public static final int RANK_GAME_CATEGORY = 1;	// 排行榜 游戏

	public static final int SOFT_CAYEGORY = 2;		// 软件
	public static final int NOMAL_CATEGORY = 3;
	public static final int PLAYEDGAMES = 4;
	public static final int SEARCH_GAME = 5;		// 搜索游戏
	public static final int BANNER_CATEGORY_GAMES = 6;	// 横向游戏

	public static final int GAME_RECOMMEND = 8;
	
	String mType;
	private int checkNum = 0;
	
	private String mPackageName;
	/**
	 * Fixed at construction: only 1 makes every row show the selection mark, and any other value
	 * hides it.
	 */
	private int mStatus = -1;// 1:显示选择框
	
	
	public ShopManageAdapter(Context context, Handler imageHandler,
			int status) {

		super(context, imageHandler);
		mContext = context;
		mHandler = imageHandler;
		mStatus = status;
		imageLoader = new LocalImageLoader();
	}



	/**
	 * Does nothing when the adapter was built without a handler.
	 */
	final void notifyData() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(2);
		}
	}

	private void sendMsg(String softwarename, int what, int selectedState,
			String filepath,String pkgName) {

		PageSend.sendSelectedMsg(softwarename, what, selectedState, filepath,pkgName);
	}

	/**
	 * Flips the entry's checked flag and reports it with what 12, using selectedState 1 for
	 * checked and 0 for unchecked. It then redraws all rows, so getView derives each mark from
	 * isChecked again. Any exception, such as one from an out-of-range position, is printed and
	 * swallowed.
	 */
	final void toggleCheck(int position) {
		try
		{
			Shop softApp = (Shop) getItem(position);
			if (softApp.isChecked())
			{
				softApp.setChecked(false);
				viewHolder.iv_select.setImageResource(R.drawable.radiobutton_no);
				sendMsg(softApp.getName(),12, 0,softApp.getFilePath(),softApp.getPackageName());
			} 
			else 
			{
				softApp.setChecked(true);
				viewHolder.iv_select.setImageResource(R.drawable.radiobutton_on);
				sendMsg(softApp.getName(),12, 1,softApp.getFilePath(),softApp.getPackageName());
			}
			notifyDataSetChanged();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCheckNum()
	{
		return checkNum;
	}

	/**
	 * Returns the adapter's own list, so a caller's changes alter the rows shown after the next
	 * refresh.
	 */
	public ArrayList getDataList() {
		return mDataList;
	}

	
	/**
	 * Scratch value for the row being bound; every getView call overwrites it.
	 */
	private long fileSize;
	/**
	 * 点击按钮的状态 1:打开/播放，2:安装
	 */
	private int status= 0;
	/**
	 * Created in the constructor and used only to load the icon of video entries from their file
	 * path.
	 */
	private LocalImageLoader imageLoader;

	private File file = null;
	/**
	 * Holder of the row bound most recently; toggleCheck sets the mark image on it.
	 */
	private ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View spaceView, ViewGroup parentView)
	{
		// A new row is inflated only when there is no view to recycle; otherwise the holder comes
		// back from the tag.
		if (spaceView == null) {
			spaceView = LayoutInflater.from(mContext).inflate(R.layout.shop_game_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) spaceView.findViewById(R.id.iv_icon);
			viewHolder.iv_select=(ImageView)spaceView.findViewById(R.id.iv_select);
			viewHolder.tv_name=(TextView)spaceView.findViewById(R.id.tv_name);
			viewHolder.tv_storage = (TextView) spaceView.findViewById(R.id.tv_storage);//大小
			viewHolder.tv_version = (TextView) spaceView.findViewById(R.id.tv_version);//版本
			viewHolder.btn_down = (Button) spaceView.findViewById(R.id.btn_down);
			viewHolder.rb_rate = (RatingBar) spaceView.findViewById(R.id.rb);
			viewHolder.tv_subTitle = (TextView) spaceView.findViewById(R.id.tv_subTitle);
			spaceView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) spaceView.getTag();
		}
		final Shop item = (Shop) getItem(position);
		viewHolder.tv_name.setText(item.getName());
		fileSize = item.getSize();
		mType = item.getType();
		mPackageName = item.getPackageName();
		// getType must not return null here, because equals is called on it directly.
		if(mType.equals("apk") || mType.equals("game"))
		{
			String version=item.getVersion();
			// Entries without a package name skip the state switch, so their size, version and
			// button are not restyled.
			if(!TextUtils.isEmpty(mPackageName))
			{
				status = item.getDownState();
				// Only states 1 and 2 are handled; any other state leaves the button untouched.
				switch (status) {
				case 1://已安装，打开
					try {
						// The try keeps a formatting failure from aborting the row; the icon and
						// button below are still set.
						viewHolder.tv_storage.setText("大小: "+GetFileSizeUtil.FormetFileSize(fileSize));
						viewHolder.tv_storage.setVisibility(View.VISIBLE);
						viewHolder.tv_version.setText("版本: "+version);
						viewHolder.tv_version.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The entry's own drawable is preferred, and default_icon is used when it has
					// none.
					if (item.getIconDrawable()!=null) {
						viewHolder.iv_icon.setImageDrawable(item.getIconDrawable());
					}else {
						viewHolder.iv_icon.setImageResource(R.drawable.default_icon);
					}
					viewHolder.btn_down.setText("打开");
					viewHolder.btn_down.setTextColor(mContext.getResources().getColor(R.color.new_red));
					viewHolder.btn_down.setBackgroundResource(R.drawable.btn_app_open_selector);
					break;
				case 2://下载完成，安装
					
					try {
						viewHolder.tv_storage.setText("大小: "+GetFileSizeUtil.FormetFileSize(fileSize));
						viewHolder.tv_storage.setVisibility(View.VISIBLE);
						viewHolder.tv_version.setText("版本: "+version);
						viewHolder.tv_version.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (item.getIconDrawable()!=null) {
						viewHolder.iv_icon.setImageDrawable(item.getIconDrawable());
					}else {
						viewHolder.iv_icon.setImageResource(R.drawable.default_icon);
					}
					viewHolder.btn_down.setText("安装");
					viewHolder.btn_down.setTextColor(mContext.getResources().getColor(R.color.white));
					viewHolder.btn_down.setBackgroundResource(R.drawable.btn_install_selector);
					break;
				}
			}
		
		}
		else if(mType.equals("audio/*") || mType.equals("video/*"))
		{
			try {
				
				// A size of 0 or less falls back to measuring the file at getFilePath on disk.
				if (fileSize <= 0) {
					file = new File(item.getFilePath());
					fileSize=GetFileSizeUtil.getFileSizes(file);
				}
				  
				viewHolder.tv_storage.setText("大小: "+GetFileSizeUtil.FormetFileSize(fileSize));
				viewHolder.tv_storage.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mType.equals("audio/*")) {
				viewHolder.iv_icon.setImageResource(R.drawable.ic_music);
			}else if(mType.equals("video/*")){
				// Video entries get their icon from the media file through LocalImageLoader, while
				// audio entries use a fixed music icon.
				imageLoader.loadImage(item.getFilePath(),viewHolder.iv_icon);
			}
			// Media rows always use status 1, so the click handler takes the open branch and plays
			// the file through another app.
			status = 1;
			viewHolder.btn_down.setText("播放");
		}
		// Snapshot of the field at bind time; every later getView call rewrites the field, so the
		// listener must read this local. Example: if row 0 binds with 2 and row 1 then binds with
		// 1, row 0's button still installs.
		final int status=this.status;
		viewHolder.btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Status values other than 1 and 2 make the click do nothing.
				switch (status) {
				case 2://安装
					ApkUtil.installPackage(mContext, item.getPackageName(), item.getFilePath(), onApkInstallListener, position, -1);
					break;
				case 1://打开
					if(item.getType().equals("apk") || item.getType().equals("game"))
					{
						PackageUtil.openApp(item.getPackageName(), mContext, false);
					}else if(item.getType().equals("audio/*") || item.getType().equals("video/*"))
					{
						Tool.openByOtherApp(mContext, item.getFilePath(), item.getType());
					}
					break;
					
				}
			}
		
		});
		// The mark image is set from the entry's checked flag on every bind, because a recycled
		// row may carry another entry's image.
		if (mStatus==1) {
			viewHolder.iv_select.setVisibility(View.VISIBLE);
			if (item.isChecked()) {
				viewHolder.iv_select.setImageResource(R.drawable.radiobutton_on);
			}else {
				viewHolder.iv_select.setImageResource(R.drawable.radiobutton_no);
			}
		}else {
			viewHolder.iv_select.setVisibility(View.GONE);
		}
		// Re-registered on every bind so the captured position always matches the entry now shown
		// in this row.
		viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleCheck(position);
			}
		});
		
		return spaceView;
	}
	
	/**
	 * Passed to ApkUtil.installPackage together with the row position. On install success that
	 * position finds the entry, which is set to state 1 so the next bind shows the open button.
	 * The refresh goes through the handler, not notifyDataSetChanged, and failures are only
	 * printed. The move and uninstall callbacks do nothing.
	 */
	OnApkInstallListener onApkInstallListener = new OnApkInstallListener() {
		
		@Override
		public void onApkMoveSuccess(String packageName, int appId) {
			
		}
		
		@Override
		public void onApkInstallSuccess(String packageName, String versionName,
				int position, int percent) {
			try {
				
				Shop temp=(Shop)getItem(position);
				temp.setDownState(1);
				notifyData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onApkUninstallSuccess(String packageName, int appId) {
		}
	};


	/**
	 * Choice 1 deletes the file at the entry's path, removes the entry from the list and asks the
	 * handler to refresh; entries after it shift down one position. Other choices are ignored.
	 */
	@Override
	public void onDialogClick(int which, int position, Object obj) {
		switch (which) {
		case 1:// 删除文件并移出列表
			Shop item = (Shop) getItem(position);
			if(item!=null){
				new File(item.getFilePath()).delete();
				mDataList.remove(position);
				notifyData();
			}
			break;
		}
	}



	/**
	 * This four-argument variant is left empty.
	 */
	@Override
	public void onDialogClick(int which, int position, Object obj, int type) {
		
	}



	/**
	 * Clears every entry's checked flag and redraws; unlike toggleCheck, it sends no PageSend
	 * messages. Every list element must be a Shop for the cast to succeed.
	 */
	public void refurbish()
	{
		if (mDataList != null) {
			
			for (BaseObject itm : (ArrayList<BaseObject>) mDataList) {
				((Shop)itm).setChecked(false);
			}
			notifyDataSetChanged();
		}

	}

}
