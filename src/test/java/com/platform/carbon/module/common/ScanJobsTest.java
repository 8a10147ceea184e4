/*
 * Runs the scan flow end to end: a signed-in user opens the "兑换" web page, the page's
 * CarbonWebView bridge calls openScanModule, CaptureActivity opens the image picker, and the
 * picked PNG is decoded. scanPicture drives that path by hand, feeding each finished screen's
 * result to the screen that started it through returnResult, because Robolectric delivers activity
 * results only when told to. Pictures are PNGs drawn from ZXing's QRCodeWriter matrix. The
 * PlatformMediaBitmap shadow and NATIVE graphics mode make the decoder see the drawn pixels
 * instead of a blank bitmap.
 */
package com.platform.carbon.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.common.webrule.InnerJsInterface;
import com.platform.carbon.module.main.MainActivity;
import com.platform.picture.selector.MultiImageSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A page asks for a scan; the user picks a picture from the gallery in CaptureActivity, which
 * decodes it with ZXing and hands the text back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanJobsTest.PlatformMediaBitmap.class)
public class ScanJobsTest {

    /**
     * JUnit makes a new test instance for every test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.signIn("13900059001");
        // Grants CAMERA up front; the flow below expects CaptureActivity itself, not a permission
        // request, to be on top after the bridge call.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.CAMERA);
    }

    /** Opens the page, asks for a scan and picks the picture in the gallery; returns the page. */
    private Activity scanPicture(File picture) {
        app.start(MainActivity.class);
        app.tap("兑换");
        Activity web = app.current();
        WebView webView = web.findViewById(R.id.web_view);
        ((InnerJsInterface) shadowOf(webView).getJavascriptInterface("CarbonWebView")).openScanModule("onScan");
        app.settle();
        Activity capture = app.current();
        assertTrue(capture instanceof CaptureActivity);

        app.tap("相册");
        Activity picker = app.current();
        assertTrue(picker instanceof MultiImageSelectorActivity);
        // the system gallery answers with the picture
        Intent chooser = app.externalIntents().get(app.externalIntents().size() - 1);
        // Answers as the gallery would, with a file URI to the drawn PNG.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waiting until the picker finishes ensures its result code and data are set before
        // returnResult reads them.
        TestSupport.waitFor(picker::isFinishing);
        returnResult(capture, picker);
        app.settle(1000);
        // CaptureActivity finishes only once it has decoded a code; for a blank picture it stays
        // open, as the second test checks, so its result is passed on to the page only in the
        // finishing case.
        if (capture.isFinishing()) {
            returnResult(web, capture);
            app.settle();
        }
        return web;
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own starting intent is passed as the request intent, which is how
        // ShadowActivity.receiveResult finds the matching startActivityForResult call; public so
        // WebJobsTest can reuse it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void qrCodeInAPictureReachesThePage() throws Exception {
        Activity web = scanPicture(picture("https://cdn.example/activity?id=42", true));
        assertEquals(web, app.current());
        // onScan receives the text quoted, with each / escaped as \/, so the expected string
        // carries doubled backslashes in Java source.
        assertEquals("javascript:onScan(\"https:\\/\\/cdn.example\\/activity?id=42\")",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void pictureWithoutCodeSaysSoAndKeepsScanning() throws Exception {
        Activity web = scanPicture(picture(null, false));
        // A blank picture must give the toast, leave CaptureActivity on top, and load no
        // javascript: URL into the page.
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof CaptureActivity);
        assertFalse(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("javascript:"));
    }

    /**
     * MediaStore.Images.Media.getBitmap as the platform does it (decodes the stream); Robolectric's
     * own shadow answers a blank 100x100 bitmap.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // Opens the URI through the resolver and decodes the real bytes; try-with-resources
            // closes the stream, and whatever decodeStream returns, including null for unreadable
            // data, is passed back.
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A PNG holding a QR code made with ZXing's encoder, or a plain white one. */
    private static File picture(String text, boolean withCode) throws Exception {
        // 400 px on each side; encode scales the QR matrix to this size so every pixel can be read
        // from it.
        int size = 400;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // With withCode false nothing is encoded, so text may be null; the null matrix then paints
        // every pixel white.
        BitMatrix matrix = withCode ? new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size) : null;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Set matrix bits become black on white, the contrast a QR reader expects.
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // createTempFile gives a fresh file per call, so the two tests never share a picture.
        File file = File.createTempFile("picked", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
