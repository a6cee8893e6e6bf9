package com.tellevel.view.GuidePage;

/**
 * A listener to listen for state changed
 */
public interface OnGuideChangedListener {
    /**
     * Each callback receives the Controller whose guide changed state.
     */
    void onShowed(Controller controller);
    void onRemoved(Controller controller);
}
