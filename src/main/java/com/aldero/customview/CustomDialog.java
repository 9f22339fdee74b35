/*
 * Dialog that shows one image, given as a drawable resource id, inside a fixed layout and closes
 * when that image is tapped; the theme passed in goes to AlertDialog.
 */
package com.aldero.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradelin.shichang.R;

public class CustomDialog extends AlertDialog {
	private ImageView ivPic = null;
	private int picId = -1;
	
	public CustomDialog(Context context,int id, int theme) {
		super(context,theme);
		this.picId = id;
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_catgoary_popupwindow);
		ivPic = (ImageView)findViewById(R.id.ibCancel);
		// picId comes from the constructor, so it must be a drawable resource id.
		ivPic.setImageResource(picId);
		ivPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	
}
