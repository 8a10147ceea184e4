/*
 * Robolectric tests, in native graphics mode, cover the profile editor reached from the mine tab.
 * The first walks the avatar flow through the image selector, the system picker and the crop page,
 * then saves a nickname. It checks the backend user, the user info cached in Global and the mine
 * tab. The second checks a nickname the server refuses. Results between pages are handed back by
 * returnResult, and photo makes the image the picker returns.
 */
package com.platform.carbon.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.module.main.MainActivity;
import com.platform.picture.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the profile: a new avatar picked, cropped, compressed and uploaded, and a new
 * nickname; the server's refusal of a nickname.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    private void openProfile() {
        app.start(MainActivity.class);
        app.tap("我的");
        app.settle(1000);
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        app.tap("编辑资料");
        assertEquals(UserSettingActivity.class, app.current().getClass());
    }

    @Test
    public void newAvatarAndNicknameAreSavedAndShownOnTheMineTab() throws IOException {
        Store.User u = TestSupport.signIn("13937000001");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openProfile();
        Activity profile = app.current();
        // The phone number appears with its middle four digits starred.
        assertTrue(app.text(), app.text().contains("139****0001"));

        // the picker (the system's, through the image selector) hands back a photo
        app.tapId(R.id.iv_avatar);
        Activity selector = app.current();
        Intent systemPicker = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        // The selector opened the system picker; its answer is supplied by hand as a file URI
        // pointing to the generated photo.
        shadowOf(selector).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        app.settle();
        // The selector finished with the picked image; its result goes to the profile page, which
        // then opens the crop page.
        returnResult(profile, selector);

        // crop, then the compressed picture replaces the avatar
        Activity crop = app.current();
        assertEquals(CropImageActivity.class, crop.getClass());
        app.tap("完成");
        returnResult(profile, crop);
        // Leaves time for the cropped picture to be compressed and uploaded before the nickname is
        // typed.
        app.settle(1000);

        app.type(R.id.et_nick_name, "绿色骑手");
        app.tap("保存");
        // Saving is asynchronous, so the backend user's nickName is polled rather than asserted
        // right away.
        TestSupport.waitFor(() -> "绿色骑手".equals(u.nickName));

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The uploaded avatar's address is under the backend's /files/ path, and Global's cached
        // user info holds the same address.
        assertTrue(u.image, u.image.startsWith(TestSupport.backend().baseUrl() + "/files/"));
        assertEquals(u.image, Global.getUserInfoBean().getImage());
        // Going back shows the mine tab, where the new nickname now precedes 编辑资料.
        app.tapId(R.id.iv_left);
        assertTrue(app.text(), app.text().contains("绿色骑手 | 编辑资料"));
    }

    @Test
    public void nicknameTheServerRefusesShowsItsMessage() {
        Store.User u = TestSupport.signIn("13937000002");
        openProfile();

        // the page lets a name of blanks through; the server trims it to nothing
        app.type(R.id.et_nick_name, "   ");
        app.tap("保存");
        app.settle(1000);

        // The server's message reaches the user as a toast, and neither the stored nickname nor
        // the one cached in Global changes.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("用户0002", u.nickName);
        assertEquals("用户0002", Global.getUserInfoBean().getNickName());
    }

    /**
     * Hands the finished page's result to the page that started it, as Android does.
     */
    private void returnResult(Activity caller, Activity finished) {
        // The page must have called finish; its recorded result code and intent are delivered, and
        // its own start intent tells the runtime which startActivityForResult call the result
        // answers.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        app.settle();
    }

    private static File photo() throws IOException {
        // A 400×300 solid green bitmap written as PNG to the cache dir gives the picker a real
        // image file to hand back.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 160, 90));
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
