package com.rendarix;

/**
 * Interface for handling dialog events
 */
public interface AlertCallback {
    /**
     * Handle the action which is clicked  in the dialog
     *
     * @param isPositive indicates the positive action
     */
    public void alertAction(boolean isPositive);
}
