/*
 * Redeclares equals, toString and hashCode as abstract, so every serializable model must supply
 * its own versions.
 */
package com.aldero.model;

import java.io.Serializable;

/**
 * 序列化基类
 * 
 */
public abstract class BaseObject implements  Serializable {

	private static final long serialVersionUID = 1L;
	
	@Override
	public abstract boolean equals(Object o);
	
	
	@Override
	public abstract String toString();
	
	@Override
	public abstract int hashCode();
}
