/*
 * Fetches a prize description through a new SignRepository. On the first result it shows the HTML
 * in a WebView inside a dialog, or toasts the error message. The observer removes itself and
 * releases the repository before handling that result, so later emissions are ignored.
 */
package com.platform.carbon.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.sign.SignRepository;
import com.platform.clib.utils.ToastUtil;

/**
 * Shows a prize's description (HTML from /urm/getPrizeDesc) in a dialog with a WebView.
 */
public class HWebView {

    public static void StartHWeb(Context context, String prizeId) {
        SignRepository repository = new SignRepository();
        LiveData<ApiResponse<String>> liveData = repository.getDesc(prizeId);
        liveData.observeForever(new Observer<ApiResponse<String>>() {
            @Override
            public void onChanged(ApiResponse<String> response) {
                liveData.removeObserver(this);
                repository.release();
                if (response.isSuccess()) {
                    // The context creates both the WebView and the dialog, so it has to be one
                    // that can show a dialog, such as an Activity. Null data loads as an empty
                    // page.
                    WebView webView = new WebView(context);
                    webView.loadDataWithBaseURL(null, response.getData() == null ? "" : response.getData(),
                            "text/html", "utf-8", null);
                    new AlertDialog.Builder(context).setView(webView).setPositiveButton("我知道了", null).show();
                } else {
                    ToastUtil.showText(context, response.getMessage());
                }
            }
        });
    }
}
