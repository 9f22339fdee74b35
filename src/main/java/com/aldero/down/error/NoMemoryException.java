/*
 * Download failure subtype carrying only a message, so callers can catch it separately.
 */
package com.aldero.down.error;

public class NoMemoryException extends DownloadException {
    private static final long serialVersionUID = 1L;

    public NoMemoryException(String detailMessage) {
        super(detailMessage);
    }
}
