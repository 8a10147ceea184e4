/*
 * Wraps the community endpoints of EnergyCommunityApi so that each public method starts one
 * request and returns a new LiveData that will receive its outcome. Every method follows the same
 * path: it builds either a single id argument or a parameter map, passes it to the API, and runs
 * the stream through ApiResponseTransformer and RxScheduleMapper. It then writes either the
 * response or the ApiResponse built by getErrorResponse into that LiveData. All subscriptions go
 * into one shared CompositeDisposable, and release disposes them together, so the repository is
 * meant to stop issuing requests after release.
 */
package com.platform.carbon.module.community;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.function.RxScheduleMapper;
import com.platform.carbon.base.structure.BaseRepository;
import com.platform.carbon.bean.CommunityItemBean;
import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.LocationLocalInfo;
import com.platform.carbon.bean.MyCommentBean;
import com.platform.carbon.bean.MyPostBean;
import com.platform.carbon.bean.ReplyCommentBean;
import com.platform.carbon.bean.UgcDetailBean;
import com.platform.carbon.bean.UgcTabBean;
import com.platform.carbon.http.api.EnergyCommunityApi;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.http.response.ApiResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityRepository extends BaseRepository {

    public static final String TAG = "CommunityRepository";

    /**
     * Created once in the constructor from generateApi and shared by every request method, so all
     * calls go through the same API instance.
     */
    private EnergyCommunityApi api;

    /**
     * Collects every subscription made by the request methods so release can cancel all in-flight
     * requests at once. Once disposed, RxJava's CompositeDisposable disposes anything added later
     * immediately, so requests started after release are cancelled as soon as they subscribe.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Disposable rankPageDisposable;

    private MutableLiveData<ApiResponse<EnergyRankPageBean>> rankPageLiveData = new MutableLiveData<>();

    private Disposable joinTeamDisposable;
    private MutableLiveData<ApiResponse<JoinTeamBean>> joinTeamData = new MutableLiveData<>();

    /**
     * The api field must be set before any request method runs, since none of them check it for
     * null.
     */
    public CommunityRepository() {
        api = generateApi(EnergyCommunityApi.class);
    }

    /**
     * Passes appName straight to the API as its only argument, with no parameter map. A failure
     * arrives as an error-shaped ApiResponse on the returned LiveData rather than as an exception.
     */
    public LiveData<ApiResponse<List<UgcTabBean>>> getUgc(String appName) {
        // A new LiveData is made per call, so two overlapping calls never overwrite each other's
        // result and a caller only sees the response to its own request.
        MutableLiveData<ApiResponse<List<UgcTabBean>>> ugcLiveData = new MutableLiveData<>();
        Disposable disposable = null;
        checkAndDispose(disposable);
        // Both subscribe callbacks call setValue, which LiveData allows only on the main thread,
        // so the scheduling step just before subscribe must deliver there. The error branch keeps
        // observers from hanging on failure by always posting some ApiResponse.
        disposable = api.getUgcCode(appName)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(ugcLiveData::setValue, throwable -> ugcLiveData.setValue(getErrorResponse(throwable)));

        // Registering here is what lets release cancel this request; a subscription not added
        // would keep running and write into the LiveData after release.
        compositeDisposable.add(disposable);
        return ugcLiveData;
    }

    /**
     * Sends the id as the only argument, and the result is a list of ReplyCommentBean rather than
     * a single object.
     */
    public LiveData<ApiResponse<List<ReplyCommentBean>>> postComment(String id) {
        MutableLiveData<ApiResponse<List<ReplyCommentBean>>> commentBeanLiveData = new MutableLiveData<>();
        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.postComment(id)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(commentBeanLiveData::setValue, throwable -> commentBeanLiveData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return commentBeanLiveData;
    }

    /**
     * Sends a paged, filtered list query as a request body built from a map, through the API's
     * getEnergyRankData call, and delivers a CommunityItemBean.
     */
    public LiveData<ApiResponse<CommunityItemBean>> ugcList(String tab,
                                                               String tag,
                                                               String searchWord,
                                                               int page,
                                                               int size) {
        MutableLiveData<ApiResponse<CommunityItemBean>> codeLiveData = new MutableLiveData<>();

        // HashMap accepts null values, so a null tab is still put under its key rather than
        // dropped.
        Map<String, Object> params = new HashMap<>();
        params.put("tab", tab);
        // tag is included only when tab is non-empty, and then even if tag itself is null or
        // empty. For example, tab "hot", tag null, searchWord "" with page 1 and size 10 yields
        // the keys tab, tag (null), page and size, with no searchWord.
        if (tab != null && tab.length() > 0) {
            params.put("tag", tag);
        }
        // An empty or null searchWord is left out entirely instead of being sent as an empty
        // filter.
        if (searchWord != null && searchWord.length() > 0) {
            params.put("searchWord", searchWord);
        }
        // page and size are stored as Integer objects with no range check, so zero or negative
        // values pass through unchanged.
        params.put("page", page);
        params.put("size", size);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.getEnergyRankData(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(codeLiveData::setValue, throwable -> codeLiveData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return codeLiveData;
    }

    /**
     * Posts a reply to a comment. The map key is "replyCommentId" even though the parameter is
     * spelled replayCommentId.
     */
    public LiveData<ApiResponse<Object>> replay(String content, String replayCommentId) {
        MutableLiveData<ApiResponse<Object>> commentLiveData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("replyCommentId", replayCommentId);
        // Location fields are optional: with no current location the request carries only content
        // and replyCommentId.
        if (Global.getCurLocation() != null) {
            LocationLocalInfo location = Global.getCurLocation();
            // Longitude comes first, joined to latitude with a comma. For example, longitude 116.4
            // and latitude 39.9 become "116.4,39.9".
            params.put("locations", location.getLongitude() + "," + location.getLatitude());
            params.put("city", location.getCityName());
        }

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.reply(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(commentLiveData::setValue, throwable -> commentLiveData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return commentLiveData;
    }

    /**
     * Builds the same body as replay, including the optional location and city, except that the
     * target key is "ugcPostId" and the call goes to api.comment.
     */
    public LiveData<ApiResponse<Object>> comment(String content, String ugcPostId) {
        MutableLiveData<ApiResponse<Object>> commentLiveData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("ugcPostId", ugcPostId);
        if (Global.getCurLocation() != null) {
            LocationLocalInfo location = Global.getCurLocation();
            params.put("locations", location.getLongitude() + "," + location.getLatitude());
            params.put("city", location.getCityName());
        }

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.comment(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(commentLiveData::setValue, throwable -> commentLiveData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return commentLiveData;
    }

    /**
     * Sends only "ugcCommentId". The result type is Object, so callers can rely only on the
     * success or error status of the ApiResponse, not on a typed payload.
     */
    public LiveData<ApiResponse<Object>> like(String commentId) {
        MutableLiveData<ApiResponse<Object>> likeData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcCommentId", commentId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.like(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(likeData::setValue, throwable -> likeData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return likeData;
    }

    /**
     * Mirror of like with the same single-key body, routed to api.disLike.
     */
    public LiveData<ApiResponse<Object>> dislike(String commentId) {
        MutableLiveData<ApiResponse<Object>> disLikeData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcCommentId", commentId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.disLike(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(disLikeData::setValue, throwable -> disLikeData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return disLikeData;
    }

    /**
     * images travels as one String, and the tag keys as one comma-joined String.
     */
    public LiveData<ApiResponse<Object>> publish(String title,
                                                 String content,
                                                 String images,
                                                 String[] tags) {
        MutableLiveData<ApiResponse<Object>> publishLiveData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        params.put("images", images);
        params.put("tags", TextUtils.join(",", tags));

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.publish(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(publishLiveData::setValue, throwable -> publishLiveData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return publishLiveData;
    }

    /**
     * Acts on a post rather than a comment, so the key is "ugcPostId"; postDisLike, ugcShare,
     * unInterset, cancelUnInterset and deletePost build the same one-key body for their own
     * endpoints.
     */
    public LiveData<ApiResponse<Object>> postLike(String postId) {
        MutableLiveData<ApiResponse<Object>> postLikeData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcPostId", postId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.postLike(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(postLikeData::setValue, throwable -> postLikeData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return postLikeData;
    }

    /**
     * The local variable reuses the name postLikeData, but the request goes to api.postDisLike.
     */
    public LiveData<ApiResponse<Object>> postDisLike(String postId) {
        MutableLiveData<ApiResponse<Object>> postLikeData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcPostId", postId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.postDisLike(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(postLikeData::setValue, throwable -> postLikeData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return postLikeData;
    }

    /**
     * Same single-key body as postLike, sent to api.ugcShare.
     */
    public LiveData<ApiResponse<Object>> ugcShare(String postId) {
        MutableLiveData<ApiResponse<Object>> ugcShareData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcPostId", postId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.ugcShare(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(ugcShareData::setValue, throwable -> ugcShareData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return ugcShareData;
    }

    /**
     * Sends the post id to api.unInterset; cancelUnInterset below sends the same body to the
     * matching cancel endpoint.
     */
    public LiveData<ApiResponse<Object>> unInterset(String postId) {
        MutableLiveData<ApiResponse<Object>> unintersetData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcPostId", postId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.unInterset(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(unintersetData::setValue, throwable -> unintersetData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return unintersetData;
    }

    /**
     * Counterpart of unInterset with an identical body, sent to api.cancelUnInterset.
     */
    public LiveData<ApiResponse<Object>> cancelUnInterset(String postId) {
        MutableLiveData<ApiResponse<Object>> unintersetData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcPostId", postId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.cancelUnInterset(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(unintersetData::setValue, throwable -> unintersetData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return unintersetData;
    }

    /**
     * Same one-key body as the other post actions; the response payload is untyped, like the other
     * Object-returning calls.
     */
    public LiveData<ApiResponse<Object>> deletePost(String postId) {
        MutableLiveData<ApiResponse<Object>> postDeleteData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("ugcPostId", postId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.deletePost(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(postDeleteData::setValue, throwable -> postDeleteData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return postDeleteData;
    }

    /**
     * Paged request with only page and size in the body; the ApiResponse carries a MyPostBean.
     */
    public LiveData<ApiResponse<MyPostBean>> userPost(int page,
                                                      int size) {
        MutableLiveData<ApiResponse<MyPostBean>> myPostData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.userPost(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(myPostData::setValue, throwable -> myPostData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return myPostData;
    }

    /**
     * Same paging body as userPost but answered with MyCommentBean.
     */
    public LiveData<ApiResponse<MyCommentBean>> userComment(int page,
                                                            int size) {
        MutableLiveData<ApiResponse<MyCommentBean>> myCommentData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.userComment(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(myCommentData::setValue, throwable -> myCommentData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return myCommentData;
    }

    /**
     * Uses the paging body of userPost and also returns MyPostBean, but queries
     * api.userUninterest.
     */
    public LiveData<ApiResponse<MyPostBean>> userUninterest(int page,
                                                            int size) {
        MutableLiveData<ApiResponse<MyPostBean>> myCommentData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.userUninterest(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(myCommentData::setValue, throwable -> myCommentData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return myCommentData;
    }

    /**
     * Deletes a comment by id through api.userCommentDelete.
     */
    public LiveData<ApiResponse<Object>> userCommentDelete(String commentId) {
        MutableLiveData<ApiResponse<Object>> commentDeleteData = new MutableLiveData<>();

        Map<String, Object> params = new HashMap<>();
        // Uses the key "commentId", unlike like and dislike, which send a comment id under
        // "ugcCommentId".
        params.put("commentId", commentId);

        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.userCommentDelete(getJsonObRequestBody(params))
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(commentDeleteData::setValue, throwable -> commentDeleteData.setValue(getErrorResponse(throwable)));

        compositeDisposable.add(disposable);
        return commentDeleteData;
    }

    /**
     * Passes the id directly as the API argument, like getUgc and postComment, instead of wrapping
     * it in a request body.
     */
    public LiveData<ApiResponse<UgcDetailBean>> ugcDetail(String id) {
        MutableLiveData<ApiResponse<UgcDetailBean>> detailLiveData = new MutableLiveData<>();
        Disposable disposable = null;
        checkAndDispose(disposable);
        disposable = api.ugcDetail(id)
                .compose(ApiResponseTransformer.transform())
                .compose(RxScheduleMapper.io2main())
                .subscribe(detailLiveData::setValue, throwable -> detailLiveData.setValue(getErrorResponse(throwable)));
        compositeDisposable.add(disposable);
        return detailLiveData;
    }

    /**
     * Cancels every request started by this repository. LiveData objects already handed out keep
     * their last value, but they receive nothing further from cancelled requests.
     */
    @Override
    public void release() {
        // dispose, unlike clear, leaves the container unusable, so any request method called after
        // this is cancelled at once and its LiveData never gets a value.
        compositeDisposable.dispose();
    }
}
