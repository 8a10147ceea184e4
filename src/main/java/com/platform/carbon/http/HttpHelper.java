package com.platform.carbon.http;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies for uploads.
 */
public class HttpHelper {

    /**
     * The file's content type is guessed from its name; unknown types go as octet-stream.
     */
    public static RequestBody createFileRequestBody(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        }
        return RequestBody.create(MediaType.parse(type), file);
    }
}
