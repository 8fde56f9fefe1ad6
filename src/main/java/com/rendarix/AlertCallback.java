package com.rendarix;

/**
 * Interface for handling dialog events
 */
public interface AlertCallback {
    /**
     * Handle the action which is clicked  in the dialog
     *
     * @param isPossitive indicates the possitive action
     */
    public void alertAction(boolean isPossitive);
}
