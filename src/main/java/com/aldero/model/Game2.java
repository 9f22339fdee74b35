/*
 * Narrows Game equality to matching non-empty game ids, so a null or empty id never equals
 * anything.
 */
package com.aldero.model;

public class Game2 extends Game {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object o) {
		if ((o instanceof Game)
				&& (((Game) o).getGameId() != null)
				&& !"".equals(((Game) o).getGameId())
				&& ((Game) o).getGameId().equals(this.getGameId()))
			return true;
		return false;
	}

}
