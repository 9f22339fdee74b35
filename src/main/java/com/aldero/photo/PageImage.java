/*
 * Starts with a thumbnail-pager fragment built from the intent extras and swaps it with one
 * large-image fragment on request from either fragment or from the back key. mCurentFragment
 * records which one is showing, and switchContent uses it to choose the direction of each swap,
 * while mImageFragment is kept for the way back. A DownloadFileReceiver lives from onCreate to
 * onDestroy, and it delivers broadcasts to onDownState.
 */
package com.aldero.photo;

import com.dradelin.shichang.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.aldero.broadcast.DownloadFileReceiver;
import com.aldero.listener.IOnDownloadFileListener;
import com.aldero.util.Tool;

/**
 * Hosts the thumbnail pager and the large-image fragment in the same container, hiding the pager
 * and removing the large view when swapping. It also sets a wallpaper when a finished-download
 * broadcast arrives.
 */
public class PageImage extends FragmentActivity implements
		IOnDownloadFileListener {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_LARGE_URLS = "image_large_urls";
	public static final String EXTRA_IMAGE_IDS = "image_ids";

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_ZOOMABLE = "zoomable";

	public static final String STATE_POSITION = "STATE_POSITION";

	private FragmentTransaction mTransaction = null;
	private FragmentImageLarge mImageLargeFragment;
	private FragmentImage mImageFragment;
	/**
	 * Always either mImageFragment or mImageLargeFragment, and switchContent and onKeyDown branch
	 * on its type.
	 */
	private Fragment mCurentFragment;
	private DownloadFileReceiver mReceiver;

	/**
	 * Creates the receiver, registers it against this activity and sets this activity as its
	 * listener. onDestroy unregisters it.
	 */
	private void register() {
		mReceiver = new DownloadFileReceiver();
		mReceiver.registerDownStateReceiver(this);
		mReceiver.setOnDownState(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// Passed unchecked to FragmentImage.newInstance, so it is null when the caller left the
		// extra out.
		String[] imgUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		String[] imgLargeUrls = getIntent().getStringArrayExtra(
				EXTRA_IMAGE_LARGE_URLS);
		// 图片id
		String[] imgIds = getIntent().getStringArrayExtra(EXTRA_IMAGE_IDS);
		// Defaults to the first page, and zoom defaults to off.
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		boolean isZoomable = getIntent().getBooleanExtra(
				EXTRA_IMAGE_ZOOMABLE, false);
		mTransaction = this.getSupportFragmentManager().beginTransaction();
		mImageFragment = FragmentImage
				.newInstance(imgUrls, imgLargeUrls, imgIds,
						pagerPosition,isZoomable);
		mCurentFragment = mImageFragment;
		// The pager goes into R.id.fl_pager, the same container the large fragment later joins.
		mTransaction.add(R.id.fl_pager, mImageFragment);
		mTransaction.commit();
		register();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			mReceiver.unregisterReceiver(this);
		}
		super.onDestroy();
	}

	@Override
	public void onDownState(Intent intent) {
		// Only the download-done action is handled. download_tag, false when absent, decides
		// whether the file at download_file_path becomes the wallpaper.
		if ("com.dradelin.shichang.action.download.file.done".equals(intent.getAction())) {
			String path = intent.getStringExtra("download_file_path");
			boolean isSetLockWallpaper = intent.getBooleanExtra("download_tag", false);
			//设置壁纸
			if (isSetLockWallpaper) {
				Tool.setWallpaper(PageImage.this, path);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In the large view, back returns to the pager, and the empty URL is not read on that
			// path. In the pager, back finishes the activity.
			if (mCurentFragment instanceof FragmentImageLarge) {
				switchContent("");
			} else {
				finish();
			}
			consumed = false;
		}else {
			consumed = super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}

	public void switchContent(String imglargeUrl) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// From the pager, a new large fragment is made for this URL and added while the pager is
		// only hidden, so the pager keeps its state.
		if (mCurentFragment instanceof FragmentImage) {
			mImageLargeFragment = FragmentImageLarge.newInstance(imglargeUrl);
			if (!mImageLargeFragment.isAdded()) {
				// 先判断是否被add过
				transaction.hide(mCurentFragment)
						.add(R.id.fl_pager, mImageLargeFragment).commit();
			} else {
				transaction.hide(mCurentFragment).show(mImageLargeFragment)
						.commit();
			}
			mCurentFragment = mImageLargeFragment;
		} else {
			// From the large view, the large fragment is removed rather than hidden and the
			// existing pager is shown again, and imglargeUrl is ignored.
			if (!mImageFragment.isAdded())
				// 先判断是否被add过
				transaction.remove(mCurentFragment)
						.add(R.id.fl_pager, mImageFragment).commit();
			else {
				transaction.remove(mCurentFragment).show(mImageFragment).commit();
			}
			mCurentFragment = mImageFragment;
		}

	}
}
