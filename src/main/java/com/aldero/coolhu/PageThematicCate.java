package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.aldero.fragment.FragmentSubTitle;
import com.umeng.analytics.MobclickAgent;

/**
 * 必备应用
 */
public class PageThematicCate extends BasicFragmentActivity implements View.OnClickListener  {
	
	private FragmentTransaction mTransaction = null;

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
		
		View view = findViewById(R.id.bk_color);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		view.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnBack.setText("必备");
        if (savedInstanceState == null) {
        mTransaction = this.getSupportFragmentManager().beginTransaction();
        FragmentSubTitle fragment = FragmentSubTitle.newInstance("60003");
        mTransaction.add(R.id.resource_fragment_view, fragment);
        mTransaction.commit();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageBannerRank");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageBannerRank");
	}
	
}
