/*
 * Generic callback that receives a model and returns a value of the same type.
 */
package com.fenvalin.OperationUtils.Interface;

public interface CallBackInterface<T> {
	
	public T callBack(T model);

}
