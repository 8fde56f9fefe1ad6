package com.rendarix;

/**
 * A fragment that the activity's toolbar reports to (see FragmentListener.setFragment).
 */
public interface ToolbarListener {
}
