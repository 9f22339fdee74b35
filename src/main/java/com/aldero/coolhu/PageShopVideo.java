package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 获取视频页面
 * 
 */
public class PageShopVideo extends PageShopBasic {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(2130903145, R.id.default_title_back_btn, "video/*",
                getIntent().getIntExtra("status", -1));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported before the session pause, the reverse of the order used in
        // onResume.
        MobclickAgent.onPageEnd("PageShopVideo");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageShopVideo");
        MobclickAgent.onResume(this);
    }

}
