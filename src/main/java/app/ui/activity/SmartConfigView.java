/*
 * The presenter can end the set-up through either onConfigFinished overload, with a message text
 * or without one.
 */
package app.ui.activity;

/**
 * The screen of a speaker's Wi-Fi set-up, as the presenter drives it: status texts, the stages of
 * the set-up, its end and its failure. postTask runs a task on the screen's thread.
 */
public interface SmartConfigView {
    void onConfigFailed(String message);
    void postTask(Runnable task);
    
    void showStatus(String status);
    
    void onConfigFinished(String message);
    
    void onWifiHandedOver();
    void onConfigFinished();
    
    void onConfigStarted();
}
