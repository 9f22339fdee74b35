/*
 * Shows one image full size in a zoomable view, with a back button and a set-as-wallpaper button.
 * The URL goes into the argument bundle in newInstance and is read back in onCreate. onCreateView
 * then builds the views and starts the load. The loader's completion callback stores the bitmap in
 * bitMap, which the wallpaper button reads and onDestroy recycles. A tap on the photo or the back
 * button hands control to the host through switchContent, so the host activity must be a
 * PageImage.
 */
package com.aldero.photo;

import com.dradelin.shichang.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldero.constants.AlderoApplication;
import com.aldero.net.ServerAddress;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FragmentImageLarge extends Fragment implements View.OnClickListener {

	private ImageView mImageLargeView;
	ProgressBar progressBar;
	/**
	 * Read from the arguments in onCreate and passed back to PageImage by close().
	 */
	private String mLargeImageUrl;
	private Button btn_setWallpaper;
	private Button btn_back;
	private View view;
	
	private static final String IMAGE_URL = "image_url";

	/**
	 * Null until the loader reports completion, and the wallpaper button does nothing while it is
	 * null.
	 */
	Bitmap bitMap;
	/**
	 * Wraps mImageLargeView for zoom and tap handling, and is created anew with each view in
	 * onCreateView.
	 */
	PhotoViewAttacher mLargeAttacher;

	/**
	 * 关闭界面
	 */
	final void close() {
		((PageImage) getActivity()).switchContent(mLargeImageUrl);
	}

	/**
	 * 加载大图
	 */
	private void loadLargeImage() {
		// The URL is first normalized by Tool.getStandarUri and then passed through
		// ServerAddress.rewrite before it reaches the loader.
		mImageLargeView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(ServerAddress.rewrite(Tool.getStandarUri(mLargeImageUrl)),
				mImageLargeView, AlderoApplication.getOptionsNoLoadBg(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Hidden again by onLoadingComplete on success or by loadingFail on error.
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loadingFail(failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						bitMap = loadedImage;
						// Tells the attacher the drawable has changed once the loaded bitmap is in
						// the view.
						mLargeAttacher.update();
					}
				});
	}

	/**
	 * 加载失败回调
	 * 
	 * @param failReason
	 */
	final void loadingFail(FailReason failReason) {
		// A fail type other than the five checked below leaves message null.
		String message = null;
		FailReason.FailType failType = failReason.getType();
		if (failType == FailReason.FailType.IO_ERROR) {
			message = "下载错误";
		} else if (failType == FailReason.FailType.DECODING_ERROR) {
			message = "图片无法显示";
		} else if (failType == FailReason.FailType.NETWORK_DENIED) {
			message = "网络有问题，无法下载";
		} else if (failType == FailReason.FailType.OUT_OF_MEMORY) {
			message = "图片太大无法显示";
		} else if (failType == FailReason.FailType.UNKNOWN) {
			message = "未知错误";
		}

		// The callback can arrive after the fragment is detached, when getActivity() returns null,
		// so any exception from these two calls is printed instead of escaping into the loader's
		// callback.
		try {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Use this factory rather than the constructor: the framework keeps the arguments bundle when
	 * it re-creates the fragment, and onCreate reads the URL back under IMAGE_URL.
	 */
	public static FragmentImageLarge newInstance(String imageUrl) {

		final FragmentImageLarge f = new FragmentImageLarge();

		final Bundle args = new Bundle();
		args.putString(IMAGE_URL, imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setWallpaper:// 设为壁纸
			// The statistics event is recorded before the bitmap check, so it counts even when
			// nothing is set.
			UMengUtil.statistic(getActivity(), "1060");
			if (bitMap != null) {
				Toast.makeText(getActivity(), "正在设置壁纸", Toast.LENGTH_SHORT).show();
				// The Handler is created on the click thread, so setWallpaper runs on that
				// thread's looper 100 ms after the Toast has been queued, and it reads bitMap at
				// that later moment.
				Handler mHandle = new Handler();
				mHandle.postDelayed(new Runnable() {

					@Override
					public void run() {
						Tool.setWallpaper(getActivity(), bitMap);
					}
				}, 100);
			}
			break;
		case R.id.btn_back:
			close();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is assumed non-null here, which holds only when the fragment was made
		// through newInstance.
		mLargeImageUrl = getArguments().getString(IMAGE_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceStat) {
		// Inflated with a null parent, so the layout root's params are not resolved against a
		// container.
		view = inflater.inflate(R.layout.image_large_detail_fragment, null);
		mImageLargeView = (ImageView) view.findViewById(R.id.iv_large);
		progressBar = (ProgressBar) view.findViewById(R.id.loading);
		
		btn_back = (Button)view.findViewById(R.id.btn_back);
		btn_setWallpaper = (Button)view.findViewById(R.id.btn_setWallpaper);
		
		mLargeAttacher = new PhotoViewAttacher(mImageLargeView);
		mLargeAttacher.setZoomable(true);
		mLargeAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mLargeAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				 // A tap anywhere on the photo returns to the pager, the same as the back button.
				 close();
			}
		});
		
		btn_back.setOnClickListener(this);
		btn_setWallpaper.setOnClickListener(this);
		// Started last, because the load callbacks use progressBar and mLargeAttacher, which must
		// already be set.
		loadLargeImage();
		
		return view;
	}

	@Override
	public void onDestroy() {
		// Recycles the last loaded bitmap, which is still null if the load never completed.
		if (bitMap != null) {
			bitMap.recycle();
		}
		super.onDestroy();
	}

}
