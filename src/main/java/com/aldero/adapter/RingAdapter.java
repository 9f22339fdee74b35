/*
 * Lists ringtones with play and download buttons and keeps the buttons in step with broadcasts
 * from a file downloader and a music player. The constructor registers a DownloadFileReceiver with
 * this adapter as its listener, and unRegister releases it. getView binds each Ring to its current
 * row holder (mItemView), so handler can update that ring's buttons when a broadcast names its
 * play URL. A ring's state field is shared by the click handler, the broadcast handler and
 * getView, and decides the play button label.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.broadcast.DownloadFileReceiver;
import com.aldero.down.utils.FileUtil;
import com.aldero.down.utils.StorageUtils;
import com.aldero.listener.IOnDownloadFileListener;
import com.aldero.model.Ring;
import com.aldero.service.DownloadFileService;
import com.aldero.util.PageUtil;
import com.aldero.util.ServiceUtil;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.RingItemViewHolder;

public class RingAdapter extends AbstractBaseAdapter implements
		IOnDownloadFileListener{
	private DownloadFileReceiver mReceiver;
	public RingAdapter(Context ct, Handler handler) {
		super(ct, handler);
		// The context is cast to Activity, so this adapter must be built with an Activity.
		mContext = (Activity) ct;
		mReceiver = new DownloadFileReceiver();
		mReceiver.registerDownStateReceiver(mContext);
		mReceiver.setOnDownState(this);
	}

	//执行下载动作的方法
	final void downLoad(Context mcontext, String mSrc, String fileName) {
		try {
			Intent mIntent = new Intent(mcontext, DownloadFileService.class);
			String mCompleteName = fileName + ".mp3";
			String mPathName = getFilePath(mContext, mCompleteName);
			mIntent.putExtra("url", mSrc);
			mIntent.putExtra("savePath", mPathName);
			mcontext.startService(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getFilePath(Context mContext, String mItemName) {
		// The file goes to the music root on external storage when that is available; otherwise
		// the name is appended to the app's files directory path.
		if (FileUtil.isSdRun()) {
			return StorageUtils.MUSIC_ROOT + mItemName;
		} else {
			return mContext.getFilesDir().toString() + mItemName;
		}
	}

	private void handler(Intent data) {
		try {
			if (data.getAction().equals(
					"com.dradelin.shichang.action.download.file.progress")) {
				String mUrl = data.getStringExtra("download_file_url");
				// A progress of 100 switches the button to "设置" (set) instead of showing a
				// percentage.
				int procedd = data.getIntExtra("download_progress", 0);
				for (int i = 0; i < mDataList.size(); i++) {
					Ring mRing = (Ring) mDataList.get(i);
					if (mUrl.equals(mRing.mPlayUrl) && mRing.mItemView != null) {
						// This relies on mItemView, which getView sets. A ring that has no
						// bound row is skipped.
						if (100 != procedd) {
							mRing.mItemView.btn_download.setText(String
									.valueOf(procedd) + "%");
						} else {
							mRing.mItemView.btn_download.setText("设置");
						}
					}
				}
			} else if (data.getAction().equals(
					"com.dradelin.shichang.action.music.play")) {
				String mUrl = data.getStringExtra("download_file_url");
				setRingState(mUrl, "暂停", 1);
			} else if (data.getAction().equals(
					"com.dradelin.shichang.action.music.stop")) {
				String mUrl = data.getStringExtra("download_file_url");
				setRingState(mUrl, "试听", 0);
			} else if (data.getAction().equals(
					"com.dradelin.shichang.action.music.end")) {
				String mUrl = data.getStringExtra("download_file_url");
				setRingState(mUrl, "试听", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//判断歌曲文件是否存在，存在即为已下载
	final boolean isExists(Context context, String mItemName) {
		String mCompleteName = mItemName + ".mp3";
		return FileUtil.isExists(getFilePath(mContext, mCompleteName));
	}

	//设置播放按钮状态
	private void setRingState(String mUrl, String mName, int state) {
		for (int i = 0; i < mDataList.size(); i++) {
			Ring mRing = (Ring) mDataList.get(i);
			if (mUrl.equals(mRing.mPlayUrl)) {
				if (mRing.mItemView != null) {
					mRing.mItemView.btn_play.setText(mName);
				}
				// The state is stored even when the ring has no bound row, so getView shows the
				// right label once the ring scrolls back into view.
				mRing.mState = state;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RingItemViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_data_ring, null);
			holder = new RingItemViewHolder();
			holder.tv_sort = (TextView) convertView
					.findViewById(R.id.tv_sort);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.btn_download = (Button) convertView
					.findViewById(R.id.btn_download);
			holder.btn_play = (Button) convertView
					.findViewById(R.id.btn_play);
			convertView.setTag(holder);
		} else {
			holder = (RingItemViewHolder) convertView.getTag();
		}

		// The rank number is one-based; the first three rows get their own badges, and every later
		// row shares one badge and a different text color.
		holder.tv_sort.setText(String.valueOf(position + 1));
		if(position == 0){
			holder.tv_sort.setBackgroundResource(R.drawable.ring_no_1);
			holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.list_no_1));
		}else if(position == 1){
			holder.tv_sort.setBackgroundResource(R.drawable.ring_no_2);
			holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.list_no_1));
		}else if(position == 2){
			holder.tv_sort.setBackgroundResource(R.drawable.ring_no_3);
			holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.list_no_1));
		}else{
			holder.tv_sort.setBackgroundResource(R.drawable.ring_no_1_2);
			holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.list_no_2));
		}
		final Ring item = (Ring) getItem(position);
		// The ring keeps the current holder so broadcasts can update its buttons. A ring whose
		// row was recycled for another ring no longer keeps that holder.
		for (int i = 0; i < mDataList.size(); i++) {
			Ring mOther = (Ring) mDataList.get(i);
			if (mOther != item && mOther.mItemView == holder) {
				mOther.mItemView = null;
			}
		}
		item.mItemView = holder;
		holder.tv_name.setText(item.mRingName);

		holder.btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The toggle runs 100 ms after the tap and reads the ring's state at that moment.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Starting playback shows "等待..." (waiting) in state 2 until the player's
						// play broadcast sets state 1. Otherwise playback is stopped and state
						// resets to 0. Both branches send the same empty message to the owner's
						// handler.
						if (item.mState == 0) {
							if (item.mItemView != null)
								item.mItemView.btn_play.setText("等待...");
							item.mState = 2;
							mHandler.sendEmptyMessage(-920);
							ServiceUtil.startMusic(mContext, item.mPlayUrl, 1);
						} else {
							if (item.mItemView != null)
								item.mItemView.btn_play.setText("试听");
							item.mState = 0;
							mHandler.sendEmptyMessage(-920);
							ServiceUtil.startMusic(mContext, item.mPlayUrl, 2);
							UMengUtil.statistic(mContext, "1061");
						}
					}
				}, 100);

			}
		});

		if (item.mState == 0) {
			holder.btn_play.setText("试听");
		} else if (1 == item.mState) {
			holder.btn_play.setText("暂停");
		} else if (2 == item.mState) {
			holder.btn_play.setText("等待...");
		}

		if (isExists(mContext, item.mRingName)) {
			holder.btn_download.setText("设置");
		} else {
			holder.btn_download.setText("下载");
		}
		holder.btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Checks again at click time, because the file may have finished downloading after
				// the row was bound.
				if (isExists(mContext, item.mRingName)) {
					PageUtil.jump2SetRing(mContext, item.mRingName);
					UMengUtil.statistic(mContext, "1063");
				} else {

					UMengUtil.statistic(mContext, "1062");
					// Sets a "下载中" (downloading) label right away; later progress broadcasts
					// replace it with percentages.
					item.mItemView.btn_download.setText("下载中");
					downLoad(mContext, item.mPlayUrl, item.mRingName);

				}

			}
		});

		// The row gets a listener that does nothing, so a tap on the row itself has no effect.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	@Override
	public void onDownState(Intent data) {
		handler(data);
	}
	
	/**
	 * Unregisters the receiver whenever it is set; the field is not cleared afterwards.
	 */
	public void unRegister(){
		if(mReceiver != null){
			mReceiver.unregisterReceiver(mContext);
		}
	}
}
