/*
 * Extends Runnable with a call to request cancellation and a query for the canceled state.
 */
package com.example.safexpresspropeltest.needal;

public interface CancelableRunnable extends Runnable {
  boolean isCanceled();
  void cancel();
}
