package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;

import com.aldero.fragment.FragmentRing;

/**
 * 铃声页: hosts FragmentRing for the category sent by PageUtil.jump2PageRing (an empty id gives
 * the categories and the newest rings).
 */
public class PageRing extends BasicFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_sub);
		// Only on first creation; after recreation the saved fragment is restored, and adding
		// another would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment,
					FragmentRing.newInstance(getIntent().getStringExtra("ring_cate_id"),
							getIntent().getStringExtra("ring_cate_name"))).commit();
		}
	}
}
