package com.evnenix.preference;

/**
 * Receives each saved entry after the batch has been handed to SharedPreferences.
 */
public interface ConfigurationListener {

    /**
     * Called when a configuration changed.
     *
     * @param setting       Setting that has changed
     * @param changedObject Changed object
     */
    void onConfigurationChanged(BaseSettings setting, Object changedObject);

}
