/*
 * Extends the single-model callback with a second form that takes a position and returns an int.
 */
package com.fenvalin.OperationUtils.Interface;

public interface CallBackHandleInterface<T> extends CallBackInterface<T> {
	
	public int callBack(T model, int position);

}
