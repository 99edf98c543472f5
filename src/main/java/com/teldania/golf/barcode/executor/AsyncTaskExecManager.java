/*
 * Binds the AsyncTask executor interface type to DefaultAsyncTaskExecInterface, handing both to
 * the PlatformSupportManager base constructor.
 */
package com.teldania.golf.barcode.executor;

/**
 * Manager for the AsyncTask executor.
 * 
 */
public final class AsyncTaskExecManager extends
    PlatformSupportManager<AsyncTaskExecInterface> {
  public AsyncTaskExecManager() {
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }

}
