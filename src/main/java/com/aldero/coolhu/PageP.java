/*
 * Popup for a pushed game. It reads a download URL and an image URL from the intent extras and
 * loads the image asynchronously after passing it through ServerAddress.rewrite. Tapping the image
 * logs event "1006" and starts DownloadFileService; the close button finishes the popup.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.aldero.net.ServerAddress;
import com.aldero.service.DownloadFileService;
import com.aldero.util.UMengUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class PageP extends Activity implements OnClickListener {
    private String mDownloadUrl;
    ImageView iv_main;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p);
        // Kept in a field because onClick needs it later.
        mDownloadUrl = getIntent().getStringExtra("push_game_download_url");
        ImageView close = (ImageView) this.findViewById(R.id.btn_popup);
        iv_main = (ImageView) this.findViewById(R.id.iv_p_main);
        String imageUrl = getIntent().getExtras().getString(
                "push_game_pic_url");
        ImageLoader.getInstance().loadImage(ServerAddress.rewrite(imageUrl),
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String ImageUri, View view,
                            Bitmap loadedImage) {
                        super.onLoadingComplete(ImageUri, view, loadedImage);
                        // The bitmap is set only on successful completion; on a failure or cancel,
                        // SimpleImageLoadingListener's other callbacks do nothing and iv_main
                        // keeps what the layout gave it.
                        iv_main.setImageBitmap(loadedImage);
                      

                    }
                });
        iv_main.setOnClickListener(this);
        close.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called, so Activity's own onKeyDown handling is skipped for every key.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_p_main:
            UMengUtil.statistic(PageP.this, "1006");
            DownloadFileService.startService(this, mDownloadUrl, mDownloadUrl.substring(mDownloadUrl.lastIndexOf("/") + 1));
            break;
        case R.id.btn_popup:
            finish();
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageP");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageP");
        MobclickAgent.onResume(this);
    }
}
