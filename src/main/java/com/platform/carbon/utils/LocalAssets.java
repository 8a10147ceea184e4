/*
 * Serves some .svga animation requests from a WebView out of the app's bundled assets under H5Res,
 * through one shared instance. init must store an Activity before doLoadRes is called, because the
 * AssetManager comes from it. Any URL that doesn't match yields null.
 */
package com.platform.carbon.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class   LocalAssets {
    private static LocalAssets _instance = null;

    private Activity mainContext = null;
    private  String resUrl="";


    /**
     * Created on the first call and then kept; the Activity given to init stays referenced by it.
     */
    public static LocalAssets getInstance() {
        if (_instance == null) {
            _instance = new LocalAssets();
        }
        return _instance;
    }

    public boolean init(Activity act)
    {
      mainContext = act;
      return true;
    }

    public WebResourceResponse doLoadRes(WebView view, String url) {

        WebResourceResponse response = null;

        try
        {
            if(url.contains(".svga"))
            {
                InputStream file = null;
                AssetManager assetManager = mainContext.getAssets();
                // Matching is by substring, in this order; a URL with .svga but none of the three
                // names opens no file and returns null.
                if(url.contains("svga1"))
                {
                    file = assetManager.open("H5Res/svga1.svga");
                }
                else if(url.contains("svga2"))
                {
                    file = assetManager.open("H5Res/svga2.svga");
                }
                else if(url.contains("svgaList1"))
                {
                    file = assetManager.open("H5Res/svgaList1.svga");
                }

                if(file != null)
                {
                    // The MIME type comes from the URL's extension, and the open asset stream is
                    // handed to the response for the WebView to read.
                    response = new WebResourceResponse(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)),
                            "UTF-8",
                            file);
                }

            }

        }
        catch (FileNotFoundException exc)
        {
            exc.printStackTrace();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        return response;

    }
}
