/*
 * Callback passing a new page index through pagerChange.
 */
package com.aldero.listener;

public interface IPagerChange {
    public void pagerChange(int index);
}
