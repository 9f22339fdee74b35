/*
 * Confirmation dialog for an incoming link request. It splits the request text into IP, model and
 * IMEI, then shows the sender's nickname, looked up by IP, together with the model. Refuse tells
 * SocketUtil to reject the IP, closes the dialog and deletes the peer row. Agree passes IP, model
 * and IMEI to SocketUtil and closes the dialog.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.util.Logger;
import com.aldero.util.Util;

class RequestLinkDialog extends AlertDialog{

	final PageSend pageSend;
	private TextView tvName;
	private TextView tvModel;
	private Button btn_refuse;
	private Button btn_agree;
	private LinearLayout llContent;

    String ip = null;
    String name = null;
    String model = null;
	String imei = null;
	public RequestLinkDialog(PageSend pageSend,Context context, String ip) {
		super(context);
		this.pageSend = pageSend;
		// The request string is expected as "ip,model,imei". With fewer than three parts, the
		// missing fields are left empty.
		String[] array = ip.split(",");
		// For example, "a,b" gives ip "a", model "b" and an empty imei.
		this.ip = array[0];
		this.model = array.length > 1 ? array[1] : "";
		this.imei = array.length > 2 ? array[2] : "";
		
		
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The theme is applied to the owning PageSend activity, not to this dialog.
		pageSend.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_item);
		
		int w = Util.getScreenWidth(pageSend);
		
		llContent = (LinearLayout) findViewById(R.id.llContent);
		// The content takes the width from Util.getScreenWidth minus 40, and wraps its height.
		llContent.setLayoutParams(new FrameLayout.LayoutParams(w-40, FrameLayout.LayoutParams.WRAP_CONTENT));
		tvName = (TextView) findViewById(R.id.tvName);
		tvModel = (TextView) findViewById(R.id.tvModel);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		
		// The nickname is read from the peer table by IP when the dialog is created.
		name = pageSend.wifiUserDao.getUserNickNameByIp(ip);
		tvName.setText("昵称: "+name);
		tvModel.setText("手机型号: "+model);
		btn_refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only refuse deletes the peer row here; agree leaves it in the table.
				pageSend.socketUtil.refuseRequestConnected(ip);
				
				RequestLinkDialog.this.dismiss();				
				pageSend.wifiUserDao.deleteUserByIP(ip);
				Logger.getInstance().d("PageSend", "---- refuse, ip = " + ip);
			}
		});
		
		
		btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pageSend.socketUtil.agreeRequestConnected(pageSend,ip, model, imei);
				Logger.getInstance().d("PageSend", "---- agree, ip = " + ip);
				RequestLinkDialog.this.dismiss();				
			}
		});
	}
}
