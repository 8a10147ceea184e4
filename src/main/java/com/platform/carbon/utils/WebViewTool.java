/*
 * Keeps one process-wide map from string keys to MyWebView instances, so a view can be cached,
 * looked up again and torn down all at once.
 */
package com.platform.carbon.utils;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebViewTool {

    private Map<String, MyWebView> webViews =new HashMap<>();

    private WebViewTool(){

    }

    /**
     * The JVM initializes the holder class on the first getInstance call, so the instance is
     * created once without locking.
     */
    private static class LazyHolder {
        private static final WebViewTool INSTANCE = new WebViewTool();
    }

    public static final WebViewTool getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns the live map, so changes made by callers change the cache itself.
     */
    public  Map<String, MyWebView> getWebViews() {
        return webViews;
    }

    public void putWebView(String key,MyWebView webView) {
        webViews.put(key,webView);
    }

    public MyWebView getWebView(String url){
        MyWebView webView = webViews.get(url);
        if(null!=webView)return webView;
        else
            return null;
    }

    public void destoryAll(){
        Set<Map.Entry<String, MyWebView>> set = webViews.entrySet();
        Iterator<Map.Entry<String, MyWebView>> it = set.iterator();
        while(it.hasNext())
        {
            Map.Entry<String, MyWebView> entry =it.next();
            MyWebView value = entry.getValue();
            value.stopLoading();
            value.destroy();
            // Removing through the iterator avoids ConcurrentModificationException during the loop
            // and leaves the map empty.
            it.remove();
        }
    }

    /**
     * Only detaches the view from its parent; it stays in the map and is not destroyed.
     */
    public void removeWebView(MyWebView webview){
        if(webview!=null){
            ViewGroup parent = (ViewGroup) webview.getParent();
            if(parent!=null)parent.removeView(webview);
        }
    }

}
