/*
 * Orders games so those in state 3 or 4 come after all others; pairs in the same group compare as
 * 0, so the stable Collections.sort keeps their existing order.
 */
package com.aldero.fragment;

import com.aldero.model.Game;

import java.util.Comparator;

class SortByType implements Comparator {
	final FragmentDownLoad fragment;
	
	SortByType(FragmentDownLoad fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		if ((((Game) lhs).getDownState() == 3
				|| ((Game) lhs).getDownState() == 4)
				&& ((Game) rhs).getDownState() != 3
				&& ((Game) rhs).getDownState() != 4) {
			return 1;
		}
		if ((((Game) rhs).getDownState() == 3
				|| ((Game) rhs).getDownState() == 4)
				&& ((Game) lhs).getDownState() != 3
				&& ((Game) lhs).getDownState() != 4) {
			return -1;
		}

		return 0;
	}
}
