/*
 * Dialog click callback, with an overload that adds a color argument.
 */
package com.aldero.listener;

public interface IOnDialogListener {
    
    public void onDialogClick(int tag,int position, Object object1);
    
    public void onDialogClick(int tag,int position, Object object1, int color);
}
