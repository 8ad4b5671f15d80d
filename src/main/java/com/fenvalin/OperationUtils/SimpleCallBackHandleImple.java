/*
 * No-op callback whose two methods return 0 and null, so a subclass can override just one of them.
 */
package com.fenvalin.OperationUtils;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;

public class SimpleCallBackHandleImple<T> implements CallBackHandleInterface<T> {

	@Override
	public int callBack(T model, int position) {
		return 0;
	}

	@Override
	public T callBack(T model) {
		return null;
	}

}
