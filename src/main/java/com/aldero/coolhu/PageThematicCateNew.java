package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.aldero.fragment.FragmentRankSort;
import com.umeng.analytics.MobclickAgent;

/**
 * 分类中的最新游戏和软件
 */
public class PageThematicCateNew extends BasicFragmentActivity implements View.OnClickListener {
	private FragmentTransaction mTransaction = null;
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_thematic);
		findViewById(R.id.bk_color).setVisibility(View.VISIBLE);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		String strTitle = this.getIntent().getStringExtra("page_fragment_title");
		String strCategory = this.getIntent().getStringExtra("page_fragment_category");
		btnBack.setText(strTitle);        
		if (savedInstanceState == null) {
		mTransaction = this.getSupportFragmentManager().beginTransaction();
        FragmentRankSort fragment = FragmentRankSort.newInstance(strCategory);
        mTransaction.add(R.id.resource_fragment_view, fragment);
        mTransaction.commit();
		}
	}
}
