package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aldero.basic.SortRankBasicList;
import com.aldero.model.Category;
import com.aldero.util.UMengUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 分类排行列表
 */
public class PageSortRank extends BasicFragmentActivity  implements View.OnClickListener{

	/**
	 * mListView is only created in initView during onCreate, so unregister relies on onCreate
	 * having completed.
	 */
	@Override
	protected void onDestroy() {
		mListView.unregister();
		super.onDestroy();
	}
	
	private SortRankBasicList mListView = null;//管理列表
	private Category mCategory = null;
	private String mKeyRankSex = "HOT";
	
	/*
	 * 初始化参数
	 */
	private void initParam(){
		//参数
        Bundle extras = getIntent().getExtras();
		// mCategory is only created when extras are present; initView and the page names in
		// onPause and onResume all read it. The Label/ID pair is reported under event "1015".
		HashMap<String, String> map = new HashMap<String,String>();
		if(extras != null){
			mCategory = new Category();
			mCategory.setStrLabel(extras.getString("strLabel"));
			// A missing "category" key yields 0 from getInt.
			mCategory.setID(extras.getInt("category"));
			map.put("Label", extras.getString("strLabel"));
			map.put("ID", String.valueOf(extras.getInt("category")));
			UMengUtil.statistic(this,"1015",map);
		}		
	}
		
	/*
	 * 初始化View
	 */
	private void initView(){		
        //返回键
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnBack.setText(mCategory.getStrLabel());
        
        mListView = new SortRankBasicList();
		View rootView = findViewById(R.id.sort_rank_list);
		// Initialised with the same category and rank key that refleshListView receives right
		// after.
		mListView.initListView(
				this, 
				rootView, 
				R.id.asizeWallHsv, 
				R.id.asizeWall,
				"MOSTHOT",
				mKeyRankSex, 
				mCategory.getCategory());   
		//刷新数据
		if(mListView != null){
			mListView.refleshListView(mCategory.getCategory(),mKeyRankSex);
		} 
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
		setContentView(R.layout.sort_rank_list);
		//参数初始化
		initParam();
		//初始化UI
		initView();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The page name includes the category label, so each category is tracked as a separate
			// page. Exceptions here are only printed.
			MobclickAgent.onPageEnd("PageSortRank-"+mCategory.getStrLabel());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		try 
		{
			MobclickAgent.onPageStart("PageSortRank-"+mCategory.getStrLabel());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

}
