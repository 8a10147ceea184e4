/*
 * Tests the community tab's feed, post detail, publishing, search, and the user's own posts,
 * blocks and comments. The tests drive screens through AppDriver against the test backend and
 * check what the backend stored through direct HTTP calls in server. Feed rows are reached by
 * finding CommunityFragment among MainActivity's fragments and reading its RecyclerView children.
 * These are fetched again after every action, because the list is refilled. Robolectric does not
 * return screen results by itself, so returnResult hands a finished screen's result to the screen
 * that started it.
 */
package com.platform.carbon.module.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.community.fragment.MyCommunityFragment;
import com.platform.carbon.module.community.fragment.MyReplyFragment;
import com.platform.carbon.module.community.fragment.MyShieldFragment;
import com.platform.carbon.module.main.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The community tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        // A fresh driver is built after TestSupport.setUp for each test.
        app = new AppDriver();
    }

    /** Opens the community tab of the main screen and returns its feed list. */
    private RecyclerView openFeed() {
        app.start(MainActivity.class);
        app.tap("社区");
        return feed();
    }

    /**
     * Throws AssertionError when MainActivity holds no CommunityFragment, for example before the
     * tab was chosen.
     */
    private RecyclerView feed() {
        MainActivity main = (MainActivity) app.current();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                return f.getView().findViewById(R.id.rc_view);
            }
        }
        throw new AssertionError("no community tab");
    }

    /**
     * row indexes the list's laid-out child views, not adapter positions, so only rows on screen
     * can be read.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void tapIn(RecyclerView list, int row, int id) {
        app.click(list.getChildAt(row).findViewById(id));
    }

    @Test
    public void feedSortsFiltersLikesSharesAndBlocks() throws Exception {
        Store.User u = TestSupport.signIn("13928000001");
        // Makes the package manager report this package as installed before the feed opens.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(wechat);

        RecyclerView list = openFeed();
        // 最新 first: the newest post leads (other tests may have published newer ones)
        String newest = server("/ugc/findList", u, "{\"tab\":\"1\",\"page\":\"0\",\"size\":\"1\"}")
                .getAsJsonObject("data").getAsJsonArray("dataList").get(0).getAsJsonObject().get("title").getAsString();
        // The first row must match the first post the server returns for the same query.
        assertEquals(newest, text(list, 0, R.id.tv_title));
        app.tap("最热");
        // Sorting by 最热 puts this seeded post first.
        assertEquals("植树节认领了一棵小树苗", text(feed(), 0, R.id.tv_title));
        app.tap("#垃圾分类");
        list = feed();
        // Only one seeded post carries the #垃圾分类 tag.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("厨余垃圾这样分，一次就学会", text(list, 0, R.id.tv_title));

        // counts move by one from what the server had (other tests like and share too)
        int likes = Integer.parseInt(text(list, 0, R.id.tv_like));
        int shares = Integer.parseInt(text(list, 0, R.id.tv_share));
        // Liking toggles: the first tap adds one, and the second tap takes it back.
        tapIn(list, 0, R.id.ll_like);
        assertEquals(String.valueOf(likes + 1), text(feed(), 0, R.id.tv_like));
        tapIn(feed(), 0, R.id.ll_like);
        assertEquals(String.valueOf(likes), text(feed(), 0, R.id.tv_like));
        tapIn(feed(), 0, R.id.ll_share);
        assertEquals(String.valueOf(shares + 1), text(feed(), 0, R.id.tv_share));

        // Blocking removes the only row, and the empty-state text appears.
        tapIn(feed(), 0, R.id.iv_more);
        app.tap("屏蔽本条");
        assertEquals(0, feed().getAdapter().getItemCount());
        assertTrue(app.text(), app.text().contains("暂无内容"));
        // the server keeps the post blocked: picking the tag again still finds nothing
        app.tap("#垃圾分类");
        // Two taps leave the tag chosen again, so the list reloads from the server, which still
        // hides the blocked post.
        app.tap("#垃圾分类");
        assertEquals(0, feed().getAdapter().getItemCount());
    }

    @Test
    public void postDetailCommentsRepliesLikesAndTagBackToFeed() {
        TestSupport.signIn("13928000002");
        // The running MainActivity is kept, because the tag link later delivers its intent to it.
        MainActivity main = app.start(MainActivity.class);
        app.tap("社区");
        app.tap("#低碳出行");
        // Opens the first post under #低碳出行.
        app.click(feed().getChildAt(0));

        assertTrue(app.current() instanceof CommunityDetailActivity);
        String screen = app.text();
        // app.text() joins the visible texts with " | ", so the title and summary show side by
        // side.
        assertTrue(screen, screen.contains("骑车上班一个月，我省下了什么 | 坚持骑共享单车通勤30天"));
        assertTrue(screen, screen.contains("共3条评论"));
        assertTrue(screen, screen.contains("可以先骑到地铁站，再换乘～"));

        // Tapping the hint opens the comment input.
        app.tap("说点什么吧~");
        app.type(R.id.et_content, "我也改骑车了");
        app.tap("发送");
        // The post's count goes from 3 to 4 comments, and the new comment leads the list.
        assertTrue(app.text(), app.text().contains("共4条评论"));
        RecyclerView comments = app.view(R.id.rc_view);
        assertEquals("我也改骑车了", text(comments, 0, R.id.tv_content));
        // The default name shown is 用户 plus the last four digits of 13928000002, which gives
        // 用户0002.
        assertEquals("用户0002", text(comments, 0, R.id.tv_name));

        // The new comment shifts the rows, so the target row is found by its text.
        int row = rowWith(comments, "厉害！我也想试试，就是路上有点远。");
        tapIn(comments, row, R.id.ll_comment);
        app.type(R.id.et_content, "周末一起骑");
        app.tap("发送");
        // A reply also counts: 4 becomes 5.
        assertTrue(app.text(), app.text().contains("共5条评论"));
        assertTrue(app.text(), app.text().contains("周末一起骑"));

        comments = app.view(R.id.rc_view);
        row = rowWith(comments, "厉害！我也想试试，就是路上有点远。");
        tapIn(comments, row, R.id.ll_like);
        // That comment had 4 likes; one tap makes 5, and a second tap brings it back to 4.
        assertEquals("5", text(app.view(R.id.rc_view), row, R.id.tv_like));
        tapIn(app.view(R.id.rc_view), row, R.id.ll_like);
        assertEquals("4", text(app.view(R.id.rc_view), row, R.id.tv_like));

        // tapping the tag in the text goes back to the feed with that tag chosen
        Activity detail = app.current();
        TextView content = app.view(R.id.tv_content);
        Spanned spanned = (Spanned) content.getText();
        // The first clickable span in the post text is its tag link.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        // MainActivity is singleTask: the running one gets the intent, the screens above it close
        Intent intent = shadowOf(detail).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        detail.finish();
        app.settle();
        assertTrue(app.current() == main);
        // The feed comes back filtered to that tag, which holds one post.
        assertEquals(1, feed().getAdapter().getItemCount());
        assertEquals("骑车上班一个月，我省下了什么", text(feed(), 0, R.id.tv_title));
    }

    @Test
    public void publishWithTitleTextPicturesAndTag() throws Exception {
        Store.User u = TestSupport.signIn("13928000003");
        // Camera and storage permissions are granted, so the picture picker runs without
        // prompting.
        allowPictures();
        openFeed();
        Activity main = app.current();
        app.tap("发布");
        assertTrue(app.current() instanceof CommunityReleaseActivity);

        // the text is required
        app.tap("发布");
        // Publishing with no text stops at this toast, and the editor stays open.
        assertEquals("请输入内容文本", lastToast());

        app.type(R.id.et_title, "阳台种菜记");
        app.type(R.id.et_content, "自己种的小番茄熟了");
        app.tap("#节能生活");
        assertTrue(app.text(), app.text().contains("#节能生活"));
        pickPictures(2);
        RecyclerView pictures = app.view(R.id.gv_pictures);
        // Two picked pictures plus the trailing add tile make three tiles.
        assertEquals(3, pictures.getAdapter().getItemCount());

        Activity editor = app.current();
        app.tap("发布");
        // Publishing uploads the pictures before closing, so the test waits for the editor to
        // finish.
        TestSupport.waitFor(editor::isFinishing);
        assertEquals("提交成功，审核通过后自动展示", lastToast());
        // Passing the editor's result to the main screen makes the feed reload.
        returnResult(main, editor);
        app.settle(1500);
        RecyclerView list = feed();
        assertEquals("阳台种菜记", text(list, 0, R.id.tv_title));
        // The feed shows the tag appended to the text as "#" plus its name.
        assertEquals("自己种的小番茄熟了#节能生活", text(list, 0, R.id.tv_cotent));
        // the server holds the post with both uploaded pictures and the tag
        JsonObject post = server("/ugc/user/postList", u).getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        // The server stores the tag by name, and both uploads as a comma-separated list of URLs on
        // the backend's /files/ path.
        assertEquals("节能生活", post.get("tag").getAsString());
        String[] images = post.get("images").getAsString().split(",");
        assertEquals(2, images.length);
        assertTrue(images[0], images[0].startsWith(TestSupport.backend().baseUrl() + "/files/"));
    }

    /** Asks the backend directly, as the signed-in user, with an empty JSON body. */
    static JsonObject server(String path, Store.User u) throws Exception {
        return server(path, u, "{}");
    }

    static JsonObject server(String path, Store.User u, String json) throws Exception {
        // Posts straight to the backend with the user's token in a "token" header; the body is
        // UTF-8 JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", u.token);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection's getInputStream throws IOException on an HTTP error status, so a
        // rejected call fails the test here; otherwise the whole reply is parsed and callers dig
        // into "data".
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void searchKeepsHistoryChips() {
        TestSupport.signIn("13928000004");
        openFeed();
        app.tap("搜索感兴趣的内容");
        assertTrue(app.current() instanceof CommunitySearchActivity);
        // 清空 appears only once there is a search history.
        assertFalse(app.text(), app.text().contains("清空"));

        search("垃圾");
        RecyclerView results = app.view(R.id.rc_view);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("厨余垃圾这样分，一次就学会", text(results, 0, R.id.tv_title));
        search("空调");
        assertEquals("空调调高一度，电费少了一截", text(app.view(R.id.rc_view), 0, R.id.tv_title));
        search("没有这样的帖子");
        assertTrue(app.text(), app.text().contains("暂无内容"));

        // back from the results shows the history, newest first; a chip searches again
        app.tapId(R.id.iv_back);
        // The history lists searches newest first: 没有这样的帖子, then 空调, then 垃圾.
        assertTrue(app.text(), app.text().contains("历史搜索 | 清空 | 没有这样的帖子 | 空调 | 垃圾"));
        // Tapping a history chip runs that search again.
        app.tap("垃圾");
        assertEquals("厨余垃圾这样分，一次就学会", text(app.view(R.id.rc_view), 0, R.id.tv_title));
        app.tapId(R.id.iv_back);
        // Clearing removes every chip, including 垃圾.
        app.tap("清空");
        assertFalse(app.text(), app.text().contains("垃圾"));
        app.tapId(R.id.iv_back);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void myPostsCommentsAndBlockedPosts() throws Exception {
        Store.User u = TestSupport.signIn("13928000005");
        // Seeds the user's data through the backend: a post tagged T01, a comment on P1002, and a
        // block on P1005; the checks below show which seeded posts those ids are.
        server("/ugc_post/publish", u, "{\"title\":\"我的第一帖\",\"content\":\"今天步行上班\",\"images\":\"https://cdn.example/walk.png\",\"tags\":\"T01\"}");
        server("/ugc_comment/comment", u, "{\"ugcPostId\":\"P1002\",\"content\":\"学到了\"}");
        server("/ugc/user/uninterest", u, "{\"ugcPostId\":\"P1005\"}");

        app.start(MainActivity.class);
        app.tap("我的");
        // The 我的 tab may show a popup; it is closed only if present, so the test works either way.
        app.settle(1000);
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        app.tap("我的发布");
        MyCommunityTypeActivity mine = (MyCommunityTypeActivity) app.current();

        RecyclerView posts = page(mine, MyCommunityFragment.class);
        assertEquals("我的第一帖", text(posts, 0, R.id.tv_title));
        tapIn(posts, 0, R.id.iv_more);
        app.tap("删除");
        assertEquals("删除成功", lastToast());
        // After deletion, the fetched list is empty.
        assertEquals(0, page(mine, MyCommunityFragment.class).getAdapter().getItemCount());

        app.tap("我的评论");
        RecyclerView replies = page(mine, MyReplyFragment.class);
        assertEquals("学到了", text(replies, 0, R.id.tv_content));
        assertEquals("原贴：厨余垃圾这样分，一次就学会", text(replies, 0, R.id.tv_title));
        // the row opens the post it belongs to
        app.click(replies.getChildAt(0));
        // The detail screen loads its post and comments asynchronously, so the test polls for both
        // texts.
        assertTrue(app.current() instanceof CommunityDetailActivity);
        TestSupport.waitFor(() -> app.text().contains("厨余垃圾这样分，一次就学会") && app.text().contains("学到了"));
        app.tapId(R.id.iv_back);
        // The list is looked up again because it is refilled after returning from the detail
        // screen.
        tapIn(page(mine, MyReplyFragment.class), 0, R.id.iv_more);
        app.tap("删除");
        assertEquals(0, page(mine, MyReplyFragment.class).getAdapter().getItemCount());

        app.tap("我的屏蔽");
        RecyclerView blocked = page(mine, MyShieldFragment.class);
        assertEquals("植树节认领了一棵小树苗", text(blocked, 0, R.id.tv_title));
        tapIn(blocked, 0, R.id.iv_more);
        app.tap("取消屏蔽");
        // Unblocking empties the blocked list, so the post shows in the feed again.
        assertEquals("已取消屏蔽", lastToast());
        assertEquals(0, page(mine, MyShieldFragment.class).getAdapter().getItemCount());

        // the server agrees: nothing of the user's is left, the post is back in the feed
        assertEquals(0, server("/ugc/user/postList", u).getAsJsonObject("data").getAsJsonArray("records").size());
        // All three of the user's lists are now empty on the server, not only on screen.
        assertEquals(0, server("/ugc/user/commentList", u).getAsJsonObject("data").getAsJsonArray("records").size());
        assertEquals(0, server("/ugc/user/uninterestList", u).getAsJsonObject("data").getAsJsonArray("records").size());
    }

    /**
     * Matches with isInstance, so subclasses also count; throws AssertionError when that tab's
     * fragment has not been added yet.
     */
    private static RecyclerView page(MyCommunityTypeActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rc_view);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Types the word and presses the keyboard's search key. */
    private void search(String word) {
        app.type(R.id.et_search, word);
        EditText field = app.view(R.id.et_search);
        // Sending IME_ACTION_SEARCH to the field runs its editor-action listener just as the
        // keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();
    }

    /** The text of the last toast, whether shown as plain text or with its own view. */
    static String lastToast() {
        // A toast shown as plain text has its text available directly; a toast with its own view
        // has its text found under android.R.id.message, or in the view itself when that is a
        // TextView, and null otherwise.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View v = toast.getView();
        if (v instanceof ViewGroup) {
            v = ((ViewGroup) v).findViewById(android.R.id.message);
        }
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    static void allowPictures() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taps the add tile, picks from the gallery and answers the system picker with n new pictures;
     * the picker screen's result goes back to the editor.
     */
    private void pickPictures(int n) throws Exception {
        Activity editor = app.current();
        RecyclerView pictures = app.view(R.id.gv_pictures);
        // The add tile is always the last child of the picture grid.
        View add = pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.iv_image);
        app.click(add);
        app.tap("从相册选择");
        Activity picker = app.current();
        // The picker screen starts the system chooser; the test answers that intent instead of
        // launching anything.
        Intent chooser = app.externalIntents().get(app.externalIntents().size() - 1);
        Intent picked = new Intent();
        ClipData clip = null;
        // The first URI creates the ClipData, and the rest are added to it, giving the
        // multi-select shape; with n at 0 the clip stays null.
        for (int i = 0; i < n; i++) {
            Uri uri = Uri.fromFile(picture());
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        picked.setClipData(clip);
        // The picker screen gets the chosen pictures, processes them and finishes.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, picked);
        TestSupport.waitFor(picker::isFinishing);
        // The picker's result is then passed on to the editor.
        returnResult(editor, picker);
        app.settle(1000);
    }

    /** Hands the result of a finished screen to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        // Robolectric finds the request code from the intent that started the finished screen, so
        // the caller's onActivityResult receives the right code along with the result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * A counter shared by all tests in the JVM, so each call writes a new file: photo1.png,
     * photo2.png, and so on.
     */
    private static int pictureSeq;

    static File picture() throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "photo" + (++pictureSeq) + ".png");
        // A 40 by 30 solid green bitmap; PNG is lossless, so the quality value of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int rowWith(RecyclerView list, String content) {
        // Scans only the laid-out rows and throws AssertionError if no row has exactly this text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (content.equals(text(list, i, R.id.tv_content))) {
                return i;
            }
        }
        throw new AssertionError("no row " + content);
    }
}
