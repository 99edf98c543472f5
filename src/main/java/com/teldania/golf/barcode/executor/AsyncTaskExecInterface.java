package com.teldania.golf.barcode.executor;

import android.os.AsyncTask;

/**
 * This interface abstracts away variability in the manner in which
 * {@link AsyncTask}s are executed.
 * 
 */
public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T,?,?> task, T... args);

}
