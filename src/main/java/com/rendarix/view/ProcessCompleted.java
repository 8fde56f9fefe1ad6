package com.rendarix.view;

/**
 * Implemented by callers of BaseAsyncTask; result is one of its SUCCESS, EXCEPTION or FAILURE
 * values.
 */
public interface ProcessCompleted {
	/**
	 * Interface used to intimate the completion of all the web service calls
	 */
	abstract void setOnProcessComplete(String response, int responseCase,
			final int result);
}
