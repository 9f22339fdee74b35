/*
 * Checked exception for server failures that can carry an HTTP status code and a status message
 * derived from that code. Only the two-argument constructor sets both; after the one-argument form
 * the code stays 0 and getStatusMessage returns null.
 */
package com.aldero.exception;

import com.aldero.constants.AlderoApplication;
import com.dradelin.shichang.R;

import java.net.HttpURLConnection;

public class AlderoServerException extends Exception {

	private static final long serialVersionUID = -4801689102255343596L;
	
	private int mStatusCode;
	private String mStatusMessage;
	
	public AlderoServerException(String msg) {
		super(msg);
	}
	
	public AlderoServerException(String msg, int code) {
		super(msg);
		mStatusCode = code;
		handleStatusCode();
	}
	
	/**
	 * Status 400, 401, 404, 302 and 500 take the localized request-error string from the
	 * application context; any other code, such as 503, falls back to this exception's own
	 * message.
	 */
	private void handleStatusCode(){
		switch (mStatusCode) {
		case HttpURLConnection.HTTP_BAD_REQUEST:
		case HttpURLConnection.HTTP_UNAUTHORIZED:
		case HttpURLConnection.HTTP_NOT_FOUND:
		case HttpURLConnection.HTTP_MOVED_TEMP:
			mStatusMessage = AlderoApplication
					.getContext().getString(
							R.string.exception_http_request_error_message);
			break;
			
		case HttpURLConnection.HTTP_INTERNAL_ERROR:
			mStatusMessage = AlderoApplication
					.getContext().getString(
							R.string.exception_http_request_error_message);
			break;
			
		default:
			mStatusMessage = this.getMessage();
			break;
		}
	}
	
	public int getStatusCode(){
		return mStatusCode;
	}

	public String getStatusMessage(){
		return mStatusMessage;
	}
}
