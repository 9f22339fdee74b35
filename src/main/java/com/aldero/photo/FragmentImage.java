/*
 * Shows a swipeable set of images in a ViewPager, one ImageDetailFragment per URL, with buttons to
 * download, set as wallpaper, enlarge or leave. newInstance stores the arrays and start index in
 * the arguments, onCreate reads them back, and onCreateView builds the pager and buttons.
 * mPagerPosition is the shared current page: the page listener updates it, saved state restores
 * it, and every button indexes the arrays with it. The large-URL array decides the mode; without
 * it only a page counter is shown.
 */
package com.aldero.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradelin.shichang.R;
import com.aldero.constants.AlderoApplication;
import com.aldero.down.utils.FileUtil;
import com.aldero.service.DownloadFileService;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;

public class FragmentImage extends Fragment  implements OnClickListener{
	
	private String[] mUrls;
	int mPagerPosition;
	HackyViewPager mPager;
	TextView tv_indicator;
	boolean zoomable;
	private RelativeLayout rl_botoom;
	private Button btn_wallpaper ,btn_max,btn_back,btn_download;
	private View view ;
	private String[] mLargeUrls;
	private String[] mImageIDs;
	
	public static FragmentImage newInstance(String[] imageUrls, String[] large_urls, String[] image_ids, int imagePosition, boolean zoomable) {
		final FragmentImage f = new FragmentImage();
		final Bundle args = new Bundle();
		args.putStringArray("image_urls", imageUrls);
		args.putBoolean("zoomable", zoomable);
		args.putStringArray("image_large_urls", large_urls);
		args.putStringArray("image_ids", image_ids);
		args.putInt("image_index", imagePosition);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// A missing image_index defaults to 0; the saved STATE_POSITION later overrides it.
		mPagerPosition = bundle != null ? bundle.getInt("image_index") : 0;
		mUrls = bundle.getStringArray("image_urls");
		mLargeUrls = bundle.getStringArray("image_large_urls");
		this.zoomable = bundle.getBoolean("zoomable", false);
		mImageIDs=bundle.getStringArray("image_ids");
	}
	
	private void init(View result,String[] mUrls,String[] mLargeUrls,Bundle savedInstanceState){
		rl_botoom = (RelativeLayout) result.findViewById(R.id.rl_fragmentImage_bottom);
		mPager = (HackyViewPager) result.findViewById(R.id.vp_fragmentImage);
		ImagePagerAdapter ipa = null;
		ipa = new ImagePagerAdapter(getChildFragmentManager(), mUrls,
				mLargeUrls,mImageIDs);
		mPager.setAdapter(ipa);
		tv_indicator = (TextView) result.findViewById(R.id.imageIndex);
		btn_wallpaper = (Button) result.findViewById(R.id.btn_fragmentImage_wallpaper);
		btn_back = (Button) result.findViewById(R.id.btn_fragmentImage_back);
		btn_download = (Button) result.findViewById(R.id.btn_fragmentImage_download);
		btn_max = (Button) result.findViewById(R.id.btn_fragmentImage_max);
		btn_back.setOnClickListener(this);
		btn_wallpaper.setOnClickListener(this);
		btn_max.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		// No large URLs means view-only mode: the bottom bar and back button are hidden and the
		// counter starts at page one of the adapter count, e.g. 1 and 5 for five URLs. With large
		// URLs the counter is hidden instead.
		if(mLargeUrls==null||mLargeUrls.length==0){
			rl_botoom.setVisibility(View.GONE);
			btn_back.setVisibility(View.GONE);
			String text = getString(R.string.viewpager_indicator, 1, mPager
					.getAdapter().getCount());
			tv_indicator.setText(text);
		}else{
			tv_indicator.setVisibility(View.GONE);
		}
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Runs on each page change; e.g. selecting index 2 of 5 passes 3 and 5 to the
				// counter and sets mPagerPosition to 2 for the buttons. The text is updated even
				// when the counter is hidden.
				String text = getString(R.string.viewpager_indicator, arg0 + 1,
						mPager.getAdapter().getCount());
				tv_indicator.setText(text);
				mPagerPosition = arg0;
			}
		});
		// A saved position, such as one kept across rotation, wins over the one from the
		// arguments.
		if (savedInstanceState != null) {
			mPagerPosition = savedInstanceState.getInt("STATE_POSITION");
		}
		mPager.setCurrentItem(mPagerPosition);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.fragment_image, null);
		// With no URLs init is skipped, so mPager stays null and onSaveInstanceState saves
		// nothing.
		if (mUrls != null&&mUrls.length != 0)
			this.init(view, mUrls,mLargeUrls, savedInstanceState);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mPager != null)
			outState.putInt("STATE_POSITION", mPager.getCurrentItem());
	}

	/**
	 * FragmentStatePagerAdapter builds page fragments on demand and may drop and rebuild
	 * off-screen ones. Each page gets the large URL and ID at the same index, or an empty string
	 * when that array is null, so non-null arrays must be at least as long as fileList.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;
		public String[] largeUrls;
		public String[] imageIDs;

		public ImagePagerAdapter(FragmentManager fm, String[] fList,String[] largeUrls,
				String[] imageIDs) {
			super(fm);
			this.fileList = fList;
			this.largeUrls=largeUrls;
			this.imageIDs=imageIDs;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url,largeUrls!=null?largeUrls[position]:"",imageIDs!=null?imageIDs[position]:"", zoomable);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragmentImage_download:
			// Indexes by the current page. This requires mLargeUrls to be non-null and at least as
			// long as the pager; a missing mImageIDs is passed as an empty string.
			downLoad(mLargeUrls[mPagerPosition],mImageIDs!=null?mImageIDs[mPagerPosition]:"",false);
			break;
		case R.id.btn_fragmentImage_wallpaper:
			downLoad(mLargeUrls[mPagerPosition],mImageIDs!=null?mImageIDs[mPagerPosition]:"",true);
			break;
		case R.id.btn_fragmentImage_back:
			getActivity().finish();
			break;
		case R.id.btn_fragmentImage_max:
			((PageImage)getActivity()).switchContent(mLargeUrls[mPagerPosition]);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 下载图片
	 * @param url 下载的图片的网络地址
	 * @param id 图片的ID作为保存的图片的名字
	 * @param isSetWallpaper 如果等于TURE则下载时设置为壁纸
	 */
	private void downLoad(String url, String id, boolean isSetWallpaper) {
		try {
			Intent intent = new Intent(getActivity(), DownloadFileService.class);
			
			// Takes the extension from the last dot to the end, e.g. .jpg from .../a/b.jpg. A URL
			// with no dot throws here, and the catch below only prints the error.
			String fix = url.substring(url.lastIndexOf("."), url.length());
			String fileName ="";
			// 如果手机有SD卡
			if (FileUtil.isSdRun()) {
				// Saves under the root folder's 壁纸 directory as the ID plus the extension, e.g. ID
				// 42 and .jpg give .../壁纸/42.jpg; without an SD card the file goes into the app's
				// files directory.
				fileName = Tool.getRootFloderUrl(AlderoApplication.getContext())+ "/壁纸/"+ id + fix;
			} else {
				fileName = getActivity().getFilesDir().toString() + "/"+ id + fix;
			}
			// The service starts when the file is missing or a wallpaper is wanted; an existing
			// file with no wallpaper request only gets a toast. Each started case records its own
			// statistic code.
			if (!FileUtil.isExists(fileName) || isSetWallpaper) {
				if(FileUtil.isExists(fileName)){
					UMengUtil.statistic(getActivity(),"1060");// 重新设置当前图片的次数
					Toast.makeText(getActivity(), "正在设置壁纸", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "正在下载壁纸", Toast.LENGTH_SHORT).show();
					UMengUtil.statistic(getActivity(),"1059");// 下载图片次数
				}
				// The service gets the URL, target path and wallpaper flag; for an existing file
				// with a wallpaper request it is still started with the same path.
				intent.putExtra("url", url);
				intent.putExtra("savePath", fileName);
				intent.putExtra("setWallpaperTag", isSetWallpaper);
				getActivity().startService(intent);
			} else {
				Toast.makeText(getActivity(), "文件已经存在", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			// Any failure here is only printed; the user gets no message.
			e.printStackTrace();
		}
	}

}
