/*
 * Binds a list of Game entries to a ListView that shows two entries per row, and keeps each row's
 * download button label in step with download broadcasts. The constructor starts a FinalBitmap
 * icon loader and subscribes this adapter to a DownStateNotify receiver, which stays attached
 * until unregister is called. getView stores the row view on each Game through setItemHomeView or
 * setItemHomeView2. handlerIntent later reads those views back to find the button of the Game
 * whose download url occurs in the broadcast url, and setBtnData sets that button's label from the
 * broadcast type.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.broadcast.DownStateNotify;
import com.aldero.down.InstallManager;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.model.Game;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Tool;
import com.aldero.viewholder.HomeViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShopAppAdapter extends AbstractBaseAdapter implements IOnDownStateListener{
	private DownStateNotify mListener;
	Context mContext=null;
	private FinalBitmap fb;
	/**
	 * fb.onResume is called right after creation so the loader is active before the first getView.
	 * register runs last and subscribes this adapter to download broadcasts until unregister is
	 * called.
	 */
	public ShopAppAdapter(Context _context, Handler _handler, final ListView listView) {
		super(_context, _handler);
		this.mContext = _context;
		fb =FinalBitmap.create(mContext);
		fb.onResume();
		register(mContext);
	}
	/**
	 * Returns the adapter's own list object rather than a copy, so anything the caller changes in
	 * it shows up in the adapter.
	 */
	public ArrayList getDataList() {
		return this.mDataList;
	}

	@Override
	public View getView (final  int position,  View convertView, ViewGroup parent) { 
		HomeViewHolder viewHolder=null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored as its tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ver_core_itme, null);
			viewHolder= new HomeViewHolder();
			viewHolder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);		
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_storage=(TextView) convertView.findViewById(R.id.tv_storage);		
			viewHolder.btn_down=(Button) convertView.findViewById(R.id.btn_down);
			viewHolder.rb_01=(RatingBar) convertView.findViewById(R.id.rb_01);
			viewHolder.rb_02=(RatingBar) convertView.findViewById(R.id.rb_02);	
			viewHolder.iv_icon2=(ImageView) convertView.findViewById(R.id.iv_icon2);
			viewHolder.tv_name2=(TextView) convertView.findViewById(R.id.tv_name2);
			viewHolder.tv_storage2=(TextView) convertView.findViewById(R.id.tv_storage2);
			viewHolder.btn_down2=(Button) convertView.findViewById(R.id.btn_down2);
			viewHolder.rl_01=(RelativeLayout) convertView.findViewById(R.id.rl_01);
			viewHolder.rl_02=(RelativeLayout) convertView.findViewById(R.id.rl_02);
			viewHolder.iv_quality=(ImageView)convertView.findViewById(R.id.iv_quality);
			viewHolder.iv_quality2=(ImageView)convertView.findViewById(R.id.iv_quality2);
			viewHolder.iv_value = (ImageView)convertView.findViewById(R.id.iv_value );
			viewHolder.iv_value2 = (ImageView)convertView.findViewById(R.id.iv_value2);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (HomeViewHolder) convertView.getTag();			
		}
		
		Game item2 =null;
		Game item =null;
		// Row p shows items 2p and 2p+1; with 5 items, row 2 has index 4 only, so item2 stays null
		// and the second half is hidden.
		if((position*2+1)<mDataList.size()){
			item=(Game) getItem(position*2);
			item2=(Game)getItem(position*2+1);
			viewHolder.rl_02.setVisibility(View.VISIBLE);
		}else if((position*2+1)==mDataList.size()){
			viewHolder.rl_02.setVisibility(View.INVISIBLE);
			item=(Game) mDataList.get(position*2);			
		}
		if(item!=null){
			final Game downItem = item;
			// Stores this row view on the Game so handlerIntent can reach the button through the
			// view's tag. After the row is recycled for another Game, the old Game still points at
			// the same view, which is why handlerIntent compares the button tag with the game id.
			item.setItemHomeView(convertView);
			
			viewHolder.btn_down.setTag(item.getGameId());	
			viewHolder.tv_name.setText(item.getGameName());
			// When the formatted size equals ".00B" the size label is hidden instead. Nothing in
			// this method sets it VISIBLE again, so a recycled row keeps it hidden.
			if(!".00B".equals(GetFileSizeUtil.FormetFileSize(item.getGamesizelong()))){
				viewHolder.tv_storage.setText(GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
			}else{
				viewHolder.tv_storage.setVisibility(View.INVISIBLE);
			}
			if(item.getGameQuality()==1){
				viewHolder.iv_quality.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_quality.setVisibility(View.INVISIBLE);
			}			
			if (!TextUtils.isEmpty(item.getIconUrl())){
				fb.display(viewHolder.iv_icon, item.getIconUrl());
			}		
			viewHolder.rb_01.setVisibility(View.INVISIBLE);
			if (item.isCheck()) {
				viewHolder.iv_value.setVisibility(View.VISIBLE);
			} else
				viewHolder.iv_value.setVisibility(View.GONE);
			viewHolder.btn_down.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// downItem and position are captured when the row is bound, so the click acts
					// on the Game shown at that time. A new InstallManager is built for every
					// click.
					InstallManager mIM=new InstallManager(mContext,downItem,position);
					mIM.goDown(false);
				}
			});
			viewHolder.rl_01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});	
			// An installed package takes priority over download state. Otherwise state 1 shows the
			// stored progress, for example 42 gives "42%"; state 2 shows the continue label; every
			// other state shows the download label.
			if(item.getAppInfo().getPkgName()!=null && Tool.pkgNameInSystem(mContext, item.getAppInfo().getPkgName())){
				viewHolder.btn_down.setText("打开");
			}else{
				if(item.getDownState()==1){
					viewHolder.btn_down.setText(item.getProgressIndex()+"%");		
				}else if(item.getDownState()==2){
					viewHolder.btn_down.setText( "继续");
				}else{
					viewHolder.btn_down.setText( "下载");
				}
			}		
			
		}
		// Binds the right half the same way as the left, using the second set of views and
		// setItemHomeView2.
		if(item2!=null){
			final Game downItem2 = item2;
			item2.setItemHomeView2(convertView);
			
			viewHolder.btn_down2.setTag(item2.getGameId());
			viewHolder.tv_name2.setText(item2.getGameName());
			if(!".00B".equals(GetFileSizeUtil.FormetFileSize(item2.getGamesizelong()))){
				viewHolder.tv_storage2.setText(GetFileSizeUtil.FormetFileSize(item2.getGamesizelong()));
			}else{
				viewHolder.tv_storage2.setVisibility(View.INVISIBLE);
			}
			viewHolder.rb_02.setVisibility(View.INVISIBLE);
			if (item2.isCheck()) {
				viewHolder.iv_value2.setVisibility(View.VISIBLE);
			} else
				viewHolder.iv_value2.setVisibility(View.GONE);
			if(item2.getGameQuality()==1){
				viewHolder.iv_quality2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_quality2.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(item2.getIconUrl())){
				fb.display(viewHolder.iv_icon2, item2.getIconUrl());
			}
			viewHolder.btn_down2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InstallManager mIM=new InstallManager(mContext,downItem2,position);
					mIM.goDown(false);
				}
			});			
			viewHolder.rl_02.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});	
			if(item2.getAppInfo().getPkgName()!=null && Tool.pkgNameInSystem(mContext, item2.getAppInfo().getPkgName())){
				viewHolder.btn_down2.setText("打开");
			}else{
				if(item2.getDownState()==1){
					viewHolder.btn_down2.setText(item2.getProgressIndex()+"%");		
				}else if(item2.getDownState()==2){
					viewHolder.btn_down2.setText("继续");
				}else{
					viewHolder.btn_down2.setText("下载");
				}
			}
			
		}
		
		return convertView;
	}	
	@Override
	public int getCount(){
		// Rounds up to two items per row: 5 items give 5/2+1 = 3 rows, 4 items give 2, and an
		// empty list gives 0.
		int count = (mDataList.size()%2==0)?mDataList.size()/2:mDataList.size()/2+1;
		return count;
	}
	/**
	 * position here is a flat index into mDataList, while the position passed to getView is a row
	 * index.
	 */
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
	
	
	/*注册广播*/
	private void register(Context context) {
		mListener = new DownStateNotify();
		mListener.registerDownStateReceiver(context);
		mListener.setOnDownState((IOnDownStateListener) this);
	}

	/*注销广播, 页面销毁时调用*/
	public void unregister() {
		// Setting mListener to null makes any later call do nothing.
		if (mListener != null) {
			mListener.unregisterReceiver(mContext);
			mListener = null;
		}
	}

	@Override
	public void onDeliverDownState(Intent intent) {
		handlerIntent(intent);
	}
	/*获取广播传过来的Intent*/
	private void handlerIntent(Intent intent){
		// Only the down action is handled; any other Intent is ignored.
		if (intent==null||!intent.getAction().equals("com.dradelin.shichang.action.down"))
			return ;		
		int type = intent.getIntExtra("type", -1);
		int error = intent.getIntExtra("error_code", -1);
		String progress = intent.getStringExtra("process_progress");
		String url = intent.getStringExtra("url");	
		int mProgress = 0;
		// A missing or non-numeric progress leaves mProgress at 0, and 0 means "no new progress"
		// below, so the stored progress index is kept.
		try{mProgress = Integer.valueOf(progress);}catch(Exception e){}
		
		try{
			do{
				// the holders keep their previous value when a view lookup fails
				HomeViewHolder holder=null,holder2=null;
				for (int i=0;i<mDataList.size();i++)
				{
				   Game game = (Game) mDataList.get(i);
				   // Matches by substring: a Game matches when its download url occurs anywhere in
				   // the broadcast url. If url is null this throws, and the outer catch ends the
				   // update quietly.
				   if(url.contains(game.getDownloadUrl())){
					   if(mProgress!=0)
						   game.setProgressIndex(mProgress);

					   try{holder =(HomeViewHolder) game.getItemHomeView().getTag();}catch(Exception e){}
					   try{holder2 =(HomeViewHolder) game.getItemHomeView2().getTag();}catch(Exception e){}
					   // break leaves the for loop, so no later Game in the list is checked for
					   // this broadcast.
					   if(holder==null&&holder2==null){
						   break;
					   }
					   Button btnDown=null;
					   // The tag check confirms that the row view still shows this Game. The left
					   // button is tried before the right one.
					   if(holder!=null && holder.btn_down.getTag().equals(game.getGameId())){
						   btnDown= holder.btn_down;
					   }else if(holder2!=null && holder2.btn_down2.getTag().equals(game.getGameId())){
						   btnDown= holder2.btn_down2;
					   }else{
						   break;
					   }
					
					   setBtnData(type, btnDown, game, mProgress, error);
				   }
				}
			}while(false);
		}catch(Exception e){}
	}
	/**
	 * Maps the broadcast type to a button label: 1 shows a finished label; 5 and 6 show the stored
	 * percent; 3 shows continue; 9 acts only on error code 3; 0 stores new progress. Any other
	 * type changes nothing.
	 */
	private void setBtnData(int type,Button btn_down,Game game,int mProgress,final int error){
		switch (type) {
			case 1:
				// Audio and video types show the downloaded label, while every other type shows
				// the install label.
				if(!game.getGameType().equals("video/*") && !game.getGameType().equals("audio/*")){
					btn_down.setText("安装");
				}else{
					btn_down.setText("已下载");
				}
				break;
			case 5:
			{
				btn_down.setText(game.getProgressIndex()+"%");
			}
			break;
			case 6:
			{
				btn_down.setText(game.getProgressIndex()+"%");
			}
				break;
			case 3:
			{//暂停下载
				btn_down.setText( "继续");
			}
				break;
			case 9:
			{//下载错误
				
				// Error code 3 is treated as a finished download, and the Game is set to state 4.
				// Any other error code leaves both the label and the state as they were.
				if (3 == error){
					game.setDownState(4);
					if(!game.getGameType().equals("video/*") && !game.getGameType().equals("audio/*")){
						btn_down.setText("安装");
					}else{
						btn_down.setText("已下载");
					}
				}
			}
				break;
			case 0:
			{
				// Type 0 with progress 37 sets the index to 37 and shows "37%", unless the Game is
				// paused (state 2), in which case its continue label stays.
				if(mProgress!=0)
					game.setProgressIndex(mProgress);
				if(game.getDownState()!=2)
					btn_down.setText(game.getProgressIndex()+"%");
			}
			break;
			default:
			  break;					
		}
	}
}
