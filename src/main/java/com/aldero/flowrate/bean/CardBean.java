/*
 * Pairs an int card code with a display name that stays null until a caller assigns it.
 */
package com.aldero.flowrate.bean;

public class CardBean {
	public int cardCode;
	public String cardName = null;
}
