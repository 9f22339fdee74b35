package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;

import com.aldero.fragment.FragmentWallpaper;

/**
 * 壁纸页: hosts FragmentWallpaper for the category sent by PageUtil.jump2PageWallpaper (an empty
 * id gives the categories and the newest wallpapers).
 */
public class PageWallpaper extends BasicFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_sub);
		// Only on first creation; after recreation the saved fragment is restored, and adding
		// another would stack two of them.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment,
					FragmentWallpaper.newInstance(getIntent().getStringExtra("wallpaper_cate_id"),
							getIntent().getStringExtra("wallpaper_cate_name"))).commit();
		}
	}
}
