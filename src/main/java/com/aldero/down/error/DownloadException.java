/*
 * Base checked exception for download failures that carries a message and, through the
 * two-argument constructor, an optional extra string.
 */
package com.aldero.down.error;

public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mExtra;
    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
    public DownloadException(String detailMessage,String data) {
        super(detailMessage);
        mExtra = data;
    }
    
    /**
     * Null when the one-argument constructor was used.
     */
    public String getExtra(){
        return mExtra;
    }
}
