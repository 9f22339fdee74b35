/*
 * Search results screen. It reads the keyword passed in the "search_kuaihu_keyword" extra and
 * hosts a FragmentShopSubTitle built with that keyword in search_frameLayout. It forwards new
 * searches and the two radio choices to that fragment. The fragment is the one shared target of
 * both listeners, so it must be in place before any click or check arrives.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aldero.fragment.FragmentShopSubTitle;
import com.umeng.analytics.MobclickAgent;

/**
 * 商店-搜索
 */
public class PageShopSearch extends BasicFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private Button btn_back,btn_search;
	private EditText et_search;
	private RadioButton rb_jisu,rb_shichang;
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private FragmentShopSubTitle mFragment;
	private String keyWord;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_search);
		// This is null when the page opens without the extra, and FragmentShopSubTitle then
		// receives null.
		keyWord=getIntent().getStringExtra("search_kuaihu_keyword");
		btn_back = (Button) findViewById(R.id.search_back);
		btn_search = (Button) findViewById(R.id.search_search);
		et_search = (EditText) findViewById(R.id.search_et_search);
		rb_jisu = (RadioButton) findViewById(R.id.kuaihu_radio_jisu);
		rb_shichang = (RadioButton) findViewById(R.id.kuaihu_radio_shichang);
		rb_jisu.setOnCheckedChangeListener(this);
		rb_shichang.setOnCheckedChangeListener(this);
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		mFragment = (FragmentShopSubTitle) fragmentManager.findFragmentById(R.id.search_frameLayout);
		if (mFragment == null) {
			mFragment = FragmentShopSubTitle.newInstance(keyWord);
		}
		// The keyword is shown only as a hint, not as text, so a search click on an empty box
		// sends an empty keyword.
		if(!"".equals(keyWord)){
			et_search.setHint(keyWord);
		}
		// The fragment is added only when none was restored, so a page rebuilt by the system
		// keeps using the restored instance.
		if (fragmentManager.findFragmentById(R.id.search_frameLayout) == null) {
			fragmentTransaction.add(R.id.search_frameLayout, mFragment);
		}
		fragmentTransaction.commit();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.kuaihu_radio_jisu:
			// Each button flips the fragment's show flag only when it becomes checked and the flag
			// differs, so unchecking the other button causes no second change.
			if(!mFragment.getShow()&&isChecked){
				mFragment.setShow(true);		
			}
			break;
		case R.id.kuaihu_radio_shichang:
			if(mFragment.getShow()&&isChecked){
			mFragment.setShow(false);
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_back:
			finish();
			break;
		case R.id.search_search:
			// The trimmed text, possibly empty, replaces keyWord and goes to the fragment; focus
			// is cleared from the box first.
			keyWord=et_search.getText().toString().trim();
			et_search.clearFocus();
			mFragment.excute(keyWord);			
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageShopSearch");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageShopSearch");
		MobclickAgent.onResume(this);
	}
}
