/*
 * Shows one image of a pager in a view that can be zoomed, and on a tap opens the large version in
 * the host PageImage or closes the activity. newInstance packs the URL, zoom flag, large URL and
 * id into the arguments, and onCreate reads three of them back. onCreateView builds the view and
 * the attacher. The load starts in onActivityCreated, after both exist, and its callbacks show and
 * hide the progress bar.
 */
package com.aldero.photo;

import com.dradelin.shichang.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldero.constants.AlderoApplication;
import com.aldero.net.ServerAddress;
import com.aldero.util.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 主题旗下的图片
 *
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * Created per view in onCreateView, and it takes its zoom setting from mZoomable.
	 */
	PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	ProgressBar progressBar;// 进度条
	private String mImageUrl;// 图片的地址
	private boolean mZoomable;// 是否可缩放
	String mLargeImageUrl;// 大图的地址

	/**
	 * Android re-creates fragments through this public no-argument constructor, so state must
	 * travel in the arguments from newInstance.
	 */
	public ImageDetailFragment() {
	}

	public static ImageDetailFragment newInstance(String imageUrl,
			String largeUrl, String imageId, boolean zoomAble) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putBoolean("zoomable", zoomAble);
		args.putString("largeUrl", largeUrl);
		args.putString("imageID", imageId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments each field falls back: a null URL, zoom off, and a null large URL.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		mZoomable = getArguments() != null ? getArguments().getBoolean(
				"zoomable") : false;
		mLargeImageUrl = getArguments() != null ? getArguments().getString(
				"largeUrl") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.iv_topic);
		mAttacher = new PhotoViewAttacher(mImageView);

		// When zoom is off, taps still reach the listener below.
		mAttacher.setZoomable(mZoomable);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Null and empty both count as no large image. For example, a large URL of ""
				// finishes the activity instead of opening an empty large view.
				if (mLargeImageUrl != null
						&& !"".equals(mLargeImageUrl)) {
					((PageImage) getActivity()).switchContent(mLargeImageUrl);
				}else {
					getActivity().finish();
				}

			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the same URL normalization as the large view. It runs here, after onCreateView, so
		// mImageView, mAttacher and progressBar are already set.
		ImageLoader.getInstance().displayImage(ServerAddress.rewrite(Tool.getStandarUri(mImageUrl)),
				mImageView, AlderoApplication.getOptionsNoLoadBg(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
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
						// The loaded bitmap itself is not kept, and only the attacher is told the
						// drawable changed.
						mAttacher.update();
					}
				});
	}

	/**
	 * 加载失败回调
	 * 
	 * @param failReason
	 */
	final void loadingFail(FailReason failReason) {
		// Any fail type not listed below leaves message null.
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

		// getActivity() is null if the fragment has been detached when the callback fires, so
		// exceptions from these calls are printed and not rethrown.
		try {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
