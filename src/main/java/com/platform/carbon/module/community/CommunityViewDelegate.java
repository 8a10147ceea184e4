/*
 * ViewModel, obtained through ViewModelProviders by the activity, that forwards each community
 * request to one CommunityRepository and returns the repository's LiveData unchanged. Callers
 * observe that LiveData with their lifecycle and read ApiResponse values from it. The only state
 * kept here is the repository, which onCleared releases when the ViewModel is cleared.
 */
package com.platform.carbon.module.community;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.CommunityItemBean;
import com.platform.carbon.bean.MyCommentBean;
import com.platform.carbon.bean.MyPostBean;
import com.platform.carbon.bean.ReplyCommentBean;
import com.platform.carbon.bean.UgcDetailBean;
import com.platform.carbon.bean.UgcTabBean;
import com.platform.carbon.http.response.ApiResponse;

import java.util.List;

public class CommunityViewDelegate extends BaseViewDelegate {

    /**
     * One repository per ViewModel instance. It is released in onCleared.
     */
    private CommunityRepository communityRepository = new CommunityRepository();
    public static final String CATEGORY_TYPE_C = "01";
    public static final String CATEGORY_TYPE_H = "02";
    public static final String TIME_TYPE_ALL = "all";
    public static final String TIME_TYPE_DAY = "day";

    public LiveData<ApiResponse<List<UgcTabBean>>> getUgc(){
        // getUgc and getUgcTop call the same repository method and differ only in the key they
        // pass.
        return communityRepository.getUgc("ugc_tag");
    }

    public LiveData<ApiResponse<List<UgcTabBean>>> getUgcTop(){
        return communityRepository.getUgc("park_title");
    }

    public LiveData<ApiResponse<CommunityItemBean>> ugcList(String tab,String tag,String searchWord,int page,int size){
        // Arguments are passed through in the same order. The search activity, for example, asks
        // for pages of 10.
        return communityRepository.ugcList(tab, tag,searchWord, page, size);
    }

    public LiveData<ApiResponse<List<ReplyCommentBean>>> postComment(String id){
        return communityRepository.postComment(id);
    }

    public LiveData<ApiResponse<Object>> replay(String content, String replyCommentId){
        return communityRepository.replay(content,replyCommentId);
    }

    public LiveData<ApiResponse<Object>> comment(String content, String ugcPostId){
        return communityRepository.comment(content,ugcPostId);
    }


    public LiveData<ApiResponse<Object>> like(String ugcCommentId){
        return communityRepository.like(ugcCommentId);
    }

    public LiveData<ApiResponse<Object>> dislike(String ugcCommentId){
        return communityRepository.dislike(ugcCommentId);
    }

    public LiveData<ApiResponse<Object>> publish(String title,String content,String images,String[] tags){
        return communityRepository.publish(title, content, images, tags);
    }

    public LiveData<ApiResponse<Object>> postLike(String ugcPostId){
        return communityRepository.postLike(ugcPostId);
    }

    public LiveData<ApiResponse<Object>> postDisLike(String ugcPostId){
        return communityRepository.postDisLike(ugcPostId);
    }

    public LiveData<ApiResponse<Object>> ugcShare(String ugcPostId){
        return communityRepository.ugcShare(ugcPostId);
    }

    public LiveData<ApiResponse<Object>> unInterset(String ugcPostId){
        return communityRepository.unInterset(ugcPostId);
    }
    public LiveData<ApiResponse<Object>> cancelUnInterset(String ugcPostId){
        return communityRepository.cancelUnInterset(ugcPostId);
    }

    public LiveData<ApiResponse<Object>> deletePost(String ugcPostId){
        return communityRepository.deletePost(ugcPostId);
    }

    public LiveData<ApiResponse<MyPostBean>> userPost(int page, int size){
        return communityRepository.userPost(page, size);
    }
    public LiveData<ApiResponse<MyCommentBean>> userComment(int page, int size){
        return communityRepository.userComment(page, size);
    }

    public LiveData<ApiResponse<MyPostBean>> userUninterest(int page, int size){
        return communityRepository.userUninterest(page, size);
    }
    public LiveData<ApiResponse<Object>> userCommentDelete(String commentId){
        return communityRepository.userCommentDelete(commentId);
    }

    public LiveData<ApiResponse<UgcDetailBean>> ugcDetail(String commentId){
        return communityRepository.ugcDetail(commentId);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // The repository is released after the base class has cleared its own state.
        communityRepository.release();
    }
}
