/*
 * Callback passing a position and its Game back through feedBack.
 */
package com.aldero.listener;

import com.aldero.model.Game;

public interface IOpenListener {
    
    public void feedBack(int position, Game game);
}
