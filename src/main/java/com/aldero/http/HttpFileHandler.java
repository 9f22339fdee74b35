/*
 * Answers an HTTP request whose body is a JSON object with "msg_type" and "msg_data", and replies
 * with a JSON object that echoes the type. handle reads the whole body through readReqBody, parses
 * it, and dispatches on the type: "phone_info" fills the reply data from getPhoneInfo, and
 * "app_log" passes the "tip" string to the ServiceHandler. Any failure while reading, parsing or
 * dispatching is caught and its message stored under "msg_error", so a reply body is still set.
 */
package com.aldero.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.aldero.down.utils.StorageUtils;
import com.aldero.util.ServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpFileHandler implements HttpRequestHandler {

    private final TelephonyManager mTelephonyManager;
    private final ServiceHandler mServiceHandler;

    public HttpFileHandler(final Context context, final ServiceHandler serviceHandler) {
        super();
        mServiceHandler = serviceHandler;
        mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Adds build fields, the telephony device id and the free storage figure from StorageUtils to
     * the reply data object.
     */
    private void getPhoneInfo(final JSONObject msg_data) throws JSONException {
        msg_data.put("manufacturer", android.os.Build.MANUFACTURER);
        msg_data.put("brand", android.os.Build.BRAND);
        msg_data.put("model", android.os.Build.MODEL);
        msg_data.put("version", android.os.Build.VERSION.RELEASE);
        msg_data.put("imei", mTelephonyManager.getDeviceId());
        msg_data.put("curFreeSpace", StorageUtils.getAvailableStorageByMB());
    }

    @Override
    public void handle(final HttpRequest request, final HttpResponse response,
                       final HttpContext context) throws IOException {
        JSONObject msgRetJo = new JSONObject();//返回的信息
        JSONObject msgDataRetJo = new JSONObject();//返回的信息体
        try {
            String reqBody = readReqBody(request);
            JSONTokener json = new JSONTokener(reqBody);
            //获取JSONObject
            JSONObject jo = (JSONObject) json.nextValue();
            // Read before the type check, so even a "phone_info" request must carry a "msg_data"
            // object. Without it a JSONException leads to a reply with "msg_error" and no
            // "msg_data".
            JSONObject msgDataJo = jo.getJSONObject("msg_data");
            String msgType = jo.getString("msg_type");
            // Copied before dispatch, so an error thrown later still leaves the type in the reply.
            msgRetJo.put("msg_type", msgType);

            // An unrecognised type falls through and gets an empty "msg_data" object.
            if (msgType.equals("phone_info")) {
                getPhoneInfo(msgDataRetJo);
            } else if( msgType.equals("app_log")) {
                final String tip = msgDataJo.getString("tip");
                mServiceHandler.appLog(tip);
            }
            msgRetJo.put("msg_data", msgDataRetJo);

        } catch (final Exception e) {
            e.printStackTrace();
            try {
                msgRetJo.put("msg_error", e.getMessage());
            } catch (final Exception e2) {
            }
        }

        // The reply is written as UTF-8 text whether or not the request succeeded.
        response.setEntity(new StringEntity(msgRetJo.toString(), "UTF-8"));
    }

    private String readReqBody(final HttpRequest request) throws IOException {
        // Assumes the request carries an entity. A request without one fails this cast, and handle
        // reports that as "msg_error".
        final InputStream in = ((BasicHttpEntityEnclosingRequest) request).getEntity()
                .getContent();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024 * 64];
        int len;
        // Copies 64 KB chunks until read returns -1, so the whole body is held in memory before
        // decoding.
        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.flush();
        baos.close();
        in.close();
        return baos.toString("UTF-8");
    }

}
