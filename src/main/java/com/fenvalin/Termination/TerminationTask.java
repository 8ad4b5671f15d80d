/*
 * Callback that receives a success flag and a DataResult when a task ends.
 */
package com.fenvalin.Termination;

import com.fenvalin.bean.DataResult;

public interface TerminationTask<E> {


    void onTermination(boolean isSucess, DataResult<E> result);
}
