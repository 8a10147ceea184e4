/*
 * Drives the community screens through an AppDriver under Robolectric, and checks each outcome
 * both on screen and against the backend's answers, which it reads through CommunityJobsTest's
 * server helper. Each test runs TestSupport.setUp, signs in its own phone number and then acts.
 * Two tests change server state behind the app's back, with a like from another phone or a direct
 * delete call, so their assertions compare what the screen keeps with what a reload or the server
 * returns. feed and text read the rows of the community list that are currently shown.
 */
package com.platform.carbon.module.community;

import static com.platform.carbon.module.community.CommunityJobsTest.allowPictures;
import static com.platform.carbon.module.community.CommunityJobsTest.lastToast;
import static com.platform.carbon.module.community.CommunityJobsTest.picture;
import static com.platform.carbon.module.community.CommunityJobsTest.returnResult;
import static com.platform.carbon.module.community.CommunityJobsTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.main.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the community the server keeps: at most nine pictures a post, one like per user, only
 * the author deletes a post; the title is optional, the text is not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityRulesTest {

    /**
     * A new driver for each test, created in setUp only after TestSupport.setUp has run.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /**
     * Looks among MainActivity's fragments for the community fragment and returns its list view.
     * It throws AssertionError when the tab was never opened, instead of failing later on a null
     * view. It requires app.current() to be a MainActivity, or the cast fails.
     */
    private RecyclerView feed() {
        for (Fragment f : ((MainActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                return f.getView().findViewById(R.id.rc_view);
            }
        }
        throw new AssertionError("no community tab");
    }

    @Test
    public void tenPicturesAreRefusedNineWithoutTitlePublish() throws Exception {
        Store.User u = TestSupport.signIn("13928100001");
        allowPictures();
        app.start(MainActivity.class);
        app.tap("社区");
        app.tap("发布");
        Activity editor = app.current();
        app.type(R.id.et_content, "十张照片记录一次骑行");

        // a picker that hands back ten pictures
        RecyclerView pictures = app.view(R.id.gv_pictures);
        // Tapping the image of grid cell 0, then the album option, brings the picker activity to
        // the top, where the test can catch it.
        app.click(pictures.getChildAt(0).findViewById(R.id.iv_image));
        app.tap("从相册选择");
        Activity picker = app.current();
        // Ten paths, one over the nine-picture rule, so that the first attempt to publish must be
        // refused.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            paths.add(picture().getAbsolutePath());
        }
        // The result is set and the picker finished by hand, and returnResult then delivers it to
        // the editor under the "select_result" key.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        picker.finish();
        returnResult(editor, picker);
        // Lets the grid redraw with the returned pictures before publishing.
        app.settle(1000);

        app.tap("发布");
        // The refusal shows only as a toast. The editor must stay on top, which is checked by
        // identity with ==.
        TestSupport.waitFor(() -> "最多上传9张图片".equals(lastToast()));
        assertTrue(app.current() == editor);

        // one picture less and no title: the post goes out
        pictures = app.view(R.id.gv_pictures);
        // Deleting one picture leaves nine, and et_title was never typed into, so the post goes
        // out with an empty title.
        app.click(pictures.getChildAt(0).findViewById(R.id.iv_delete));
        app.tap("发布");
        // Waiting until the editor finishes ensures the server holds the post before its list is
        // read.
        TestSupport.waitFor(editor::isFinishing);
        // Record 0 is taken as the post just published. Images come back as one comma-joined
        // string, so nine pictures split to length 9.
        JsonObject post = server("/ugc/user/postList", u).getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("", post.get("title").getAsString());
        assertEquals(9, post.get("images").getAsString().split(",").length);
    }

    @Test
    public void aSecondLikeIsRefusedAndTheCountStays() throws Exception {
        Store.User u = TestSupport.signIn("13928100002");
        app.start(MainActivity.class);
        app.tap("社区");
        app.tap("#垃圾分类");
        // Row 0 is checked first, so the like below lands on the known post.
        assertEquals("厨余垃圾这样分，一次就学会", text(feed(), 0, R.id.tv_title));
        // The count is read before the server-side like, to serve as the baseline.
        String likes = text(feed(), 0, R.id.tv_like);
        // meanwhile the same user liked the post on another phone
        server("/ugc_post/like", u, "{\"ugcPostId\":\"P1002\"}");

        // The server already counts this user's like, so tapping like must leave the shown count
        // unchanged.
        app.click(feed().getChildAt(0).findViewById(R.id.ll_like));
        assertEquals(likes, text(feed(), 0, R.id.tv_like));
        // A direct second like gets the server's refusal message.
        JsonObject again = server("/ugc_post/like", u, "{\"ugcPostId\":\"P1002\"}");
        assertEquals("已经点过赞了", again.get("message").getAsString());

        // reloading shows the one like the server counts
        app.tap("最新");
        // Worked example: if likes read "5", the reload shows "6", because the server counts one
        // like, not two.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(feed(), 0, R.id.tv_like));
    }

    @Test
    public void onlyTheAuthorDeletesAPost() {
        TestSupport.signIn("13928100003");
        // observeForever needs no lifecycle owner; the AtomicReference carries the LiveData's
        // answer to the waitFor poll.
        AtomicReference<ApiResponse<Object>> answer = new AtomicReference<>();
        // Calls the delegate directly, with no screen, for a post this signed-in user did not
        // write.
        new CommunityViewDelegate().deletePost("P1001").observeForever(answer::set);
        TestSupport.waitFor(() -> answer.get() != null);
        assertFalse(answer.get().isSuccess());
        assertEquals("只能删除自己发布的帖子", answer.get().getMessage());

        // The post is still in its topic's feed, so the refused delete changed nothing.
        app.start(MainActivity.class);
        app.tap("社区");
        app.tap("#低碳出行");
        assertEquals("骑车上班一个月，我省下了什么", text(feed(), 0, R.id.tv_title));
    }

    /**
     * Reads a TextView from an attached row. The index counts laid-out children, so the row must
     * be on screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
