/*
 * Single-fragment screen that hosts a FragmentManage built with "HOT" in the appsnapshot_123
 * container. The title bar's back button also carries the screen title "管理" and finishes the
 * activity. Umeng session timing follows onResume and onPause.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.aldero.fragment.FragmentManage;
import com.umeng.analytics.MobclickAgent;

public class PageManage extends BasicFragmentActivity implements OnClickListener {

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // The title frame in the shared single-fragment layout is shown here because it holds the
        // back button used as the title.
        findViewById(R.id.frame_single_fragmenttitle).setVisibility(View.VISIBLE);
        Button btn = (Button)findViewById(R.id.btn_title_bar_back);
        btn.setOnClickListener(this);
        btn.setText("管理");
        if (savedInstanceState == null) {
        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction ft = fragMgr.beginTransaction();
        // The fragment is added only on first creation; a recreated activity keeps the instance
        // the fragment manager restores.
        FragmentManage fm = FragmentManage.newInstance("HOT");
        // The fragment goes into appsnapshot_123, which must exist in activity_single_fragment.
        ft.add(R.id.appsnapshot_123, fm);
        ft.commit();
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
