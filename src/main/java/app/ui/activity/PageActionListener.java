package app.ui.activity;

/**
 * Hooks a web page uses to drive its host screen.
 */
public interface PageActionListener {
    void loadUrl(String url);
    void postTask(Runnable task);
    
    void setTitle(String title);
    
    void setHeaderColor(String colorString);
    
    void onPageStart();
    void onPageFinish();
    
    void refresh();
}
