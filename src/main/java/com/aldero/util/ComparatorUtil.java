/*
 * Supplies a comparator that puts games with more open records first.
 */
package com.aldero.util;

import com.aldero.model.BaseObject;
import com.aldero.model.Game;

import java.util.Comparator;

public class ComparatorUtil {
	public static Comparator<BaseObject> sortByRecords(){
		return new Comparator<BaseObject>() {
			@Override
			public int compare(BaseObject lhs, BaseObject rhs) {
				// Both objects must be Game instances, or the casts throw.
				Game mlhs = (Game) lhs;
				Game mrhs = (Game) rhs;
				int lhsRecords = mlhs.getOpenRecords();
				int rhsRecords = mrhs.getOpenRecords();
				// For example, lhs 5 and rhs 9 give 4, so lhs sorts after rhs.
				return rhsRecords - lhsRecords;
			}
		};
	}
}
