/*
 * Builds Intents that open the app's web-view activities (WebActivity, WebActivity2,
 * WebActivity3), storing the page address and display options as extras under the key constants
 * declared here. Most short overloads fill in defaults and delegate to a few full-argument
 * methods. Those methods set the extras and then call startActivity or startActivityForResult on
 * the given Activity, Fragment or Context. Shortcut methods pair fixed page addresses with an
 * immersion flag or a function type, and a few pass the address to CommonUtil.startWeb instead of
 * building an Intent here. The key strings decide where each value is stored in the extras, so
 * renaming one changes what the opened activity finds.
 */
package com.platform.carbon.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.platform.carbon.bean.NewsBean;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.common.WebActivity2;
import com.platform.carbon.module.common.WebActivity3;
import com.platform.carbon.utils.CommonUtil;
import com.platform.clib.utils.TextUtil;

public class WebActivityStartConstructor {

    /**
     * Request code used when the caller gives none. Because it is not negative,
     * startActivityForResult still returns a result to the caller.
     */
    public final static int DEFAULT_REQ = 0;
    public final static String EXTRA_TITLE = "title";
    public final static String IS_SHOW_STATUS = "isShowStatus";
    public final static String IMMERSION_FLAG = "immersionFlag";
    public final static String TASK_ID = "taskId";
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_CAN_SHARE = "share";
    public final static String EXTRA_WEB_PAGE_TYPE = "page_type";
    public final static String EXTRA_FUN_TYPE_CONVERT = "fun_type_c_asset";
    public final static String EXTRA_FUN_TYPE_TASK = "fun_type_c_task";
    public final static String EXTRA_FUN_TYPE = "fun_type";

    /**
     * Passes the address as the intent's data URI rather than under EXTRA_URL, and sets no title,
     * share or immersion extras.
     */
    public static void start(Activity act, Uri params) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.setData(params);
        act.startActivity(intent);
    }

    public static void start(Activity act, Uri params, int reqCode) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.setData(params);
        act.startActivityForResult(intent, reqCode);
    }

    public static void start(Activity act, String url, int immersionFlag) {
        start(act, null, url, false, DEFAULT_REQ, immersionFlag);
    }

    /**
     * Delegates to startNewTask with no title, sharing off and DEFAULT_REQ, so the page opens with
     * FLAG_ACTIVITY_NEW_TASK set.
     */
    public static void startNewT(Activity act, String url, int immersionFlag) {
        startNewTask(act, null, url, false, DEFAULT_REQ, immersionFlag);
    }

    public static void start(Fragment fragment, String url) {
        start(fragment, null, url, false, DEFAULT_REQ);
    }

    /**
     * Goes through the Context overload, which adds FLAG_ACTIVITY_NEW_TASK. Android needs that
     * flag when the Context passed in is not an Activity.
     */
    public static void start(Context context, String url) {
        start(context, null, url, false);
    }

    public static void start(Activity act, String url, int requestCode, int immersionFlag) {
        start(act, null, url, false, requestCode, immersionFlag);
    }

    /**
     * Passes 0 as the request code, which equals DEFAULT_REQ.
     */
    public static void start(Activity act, String title, String url, boolean canShare, int immersionFlag) {
        start(act, title, url, canShare, 0, immersionFlag);
    }

    /**
     * Sets only the url and function-type extras. No title, share or immersion extras are written.
     */
    public static void start(Activity act, String url, String funType) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FUN_TYPE, funType);
        act.startActivityForResult(intent, DEFAULT_REQ);
    }

    /**
     * Same as the function-type overload, but also stores the task id under TASK_ID and the
     * immersion flag.
     */
    public static void start(Activity act, String url, String funType, String taskId, int immersionFlag) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(EXTRA_FUN_TYPE, funType);
        intent.putExtra(IMMERSION_FLAG, immersionFlag);
        act.startActivityForResult(intent, DEFAULT_REQ);
    }


    public static void start(Activity act, String url, String funType, int immersionFlag) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(IMMERSION_FLAG, immersionFlag);
        intent.putExtra(EXTRA_FUN_TYPE, funType);
        act.startActivityForResult(intent, DEFAULT_REQ);
    }

    /**
     * Full-argument form that most Activity overloads reach. When a shorter overload supplies a
     * null title, EXTRA_TITLE holds null.
     */
    public static void start(Activity act, String title, String url, boolean canShare, int requestCode, int immersionFlag) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(IMMERSION_FLAG, immersionFlag);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the same extras as the full start method. setFlags then replaces any flags on the
     * intent with FLAG_ACTIVITY_NEW_TASK only.
     */
    public static void startNewTask(Activity act, String title, String url, boolean canShare, int requestCode, int immersionFlag) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(IMMERSION_FLAG, immersionFlag);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the intent from the fragment's context and starts it through the fragment, so the
     * result comes back to that fragment. No immersion extra is set.
     */
    public static void start(Fragment fragment, String title, String url, boolean canShare, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String title, String url, boolean canShare) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        // With CLEAR_TOP, if WebActivity already runs in the task, the activities above it are
        // finished instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Sharing is on exactly when the news title is not blank. For example, a title of "" gives
     * canShare false. The immersion flag is fixed at 0.
     */
    public static void start(Activity activity, NewsBean newsBean, int requestCode) {
        start(activity, newsBean.getTitle(), newsBean.getWebUrl(),
                TextUtil.isNotBlank(newsBean.getTitle()), requestCode, 0);
    }

    /**
     * Reaches the full start method through the five-argument overload, with request code 0.
     */
    public static void start(Activity activity, NewsBean newsBean) {
        start(activity, newsBean.getTitle(), newsBean.getWebUrl(),
                TextUtil.isNotBlank(newsBean.getTitle()), 0);
    }

    /**
     * Opens a fixed page through startWebView with immersion flag 1 and an empty isShowStatus
     * string.
     */
    public static void startToMyCarbon(Activity activity) {
        WebActivityStartConstructor.startWebView(activity,
                "https://cdn.webhost.example/file/h5/myCarbonLedger/#/myCarbonLedger/index?VNK=ac954a23", 1, "");

    }

    public static void startJump(Activity activity) {
        WebActivityStartConstructor.startWebView(activity,
                "https://cdn.webhost.example/file/h5/lowCarbonGift/#/", 1, "");
    }

    /**
     * The argument is appended right after the "#/" marker, so it becomes the route part of the
     * address.
     */
    public static void startMyReward(Activity activity,String lowCarbonPrizeActivities) {
        WebActivityStartConstructor.startWebView(activity,
                "https://cdn.webhost.example/file/h5/qtxMyPrize/#/"+lowCarbonPrizeActivities, 1, "");
    }

    public static void startMyOrder(Activity activity) {
        WebActivityStartConstructor.startWebView(activity,
                "https://cdn.webhost.example/file/h5/shopMall/#/orderList", 1, "");
    }

    /**
     * Unlike the neighbouring shortcuts, this one passes immersion flag 0.
     */
    public static void startToGreenAssets(Activity activity) {
        WebActivityStartConstructor.startWebView(activity,
                "https://cdn.webhost.example/file/h5/greenAssets1.4.4/#/greenAssets/index", 0, "");
    }

    /**
     * Goes through the url-plus-function-type overload, tagging the launch with
     * EXTRA_FUN_TYPE_CONVERT and using DEFAULT_REQ.
     */
    public static void startToConvert(Activity activity) {
        WebActivityStartConstructor.start(activity,
                "https://cdn.webhost.example/file/202206/carbonExchange/#/", EXTRA_FUN_TYPE_CONVERT);
    }

    /**
     * The taskId argument is what gets stored under EXTRA_URL, and the function type is
     * EXTRA_FUN_TYPE_TASK.
     */
    public static void startToTask(Activity activity, String taskId) {
        WebActivityStartConstructor.start(activity,
                taskId, EXTRA_FUN_TYPE_TASK);
    }

    public static void startToTask(Activity activity, String taskId, int immersionFlag) {
        WebActivityStartConstructor.start(activity,
                taskId, EXTRA_FUN_TYPE_TASK, immersionFlag);
    }


    /**
     * The first string is stored under EXTRA_URL and the second under TASK_ID.
     */
    public static void startToTask(Activity activity, String taskId, String iskId, int immersionFlag) {
        WebActivityStartConstructor.start(activity,
                taskId, EXTRA_FUN_TYPE_TASK, iskId, immersionFlag);
    }

    /**
     * These document links go through CommonUtil.startWeb rather than the intents built in this
     * class.
     */
    public static void startUserServiceProtocol(Activity activity) {
        CommonUtil.startWeb(activity, "https://cdn.webhost.example/file/202106/info/QTXAgreement.html");
    }

    public static void startSharedManifest(Activity activity) {
        CommonUtil.startWeb(activity, "https://cdn.webhost.example/file/202207/docs/QTXAppSharedManifest.html");
    }

    public static void startPersonalInformation(Activity activity) {
        CommonUtil.startWeb(activity, "https://cdn.webhost.example/file/202207/docs/QTXAppPersonalInformation.html");
    }

    public static void downloadWx(Activity activity) {
        CommonUtil.startWeb(activity, "https://weixin.qq.com/");
    }

    /**
     * Hands the caller's address to CommonUtil.startWeb unchanged.
     */
    public static void startQuestion(Activity activity, String url) {
        CommonUtil.startWeb(activity, url);
    }

    public static void startUserPrivateProtocol(Activity activity) {
        CommonUtil.startWeb(activity, "https://cdn.webhost.example/file//202207/docs/QTXAppPrivacyAgreement.html");
    }

    /**
     * Accepts any Context and always sets NEW_TASK and CLEAR_TOP, so it can be called outside an
     * Activity. The title is empty and sharing is off.
     */
    public static void startWebView(Context activity, String url, int immersionFlag, String isShowStatus) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAN_SHARE, false);
        intent.putExtra(IMMERSION_FLAG, immersionFlag);
        intent.putExtra(IS_SHOW_STATUS, isShowStatus);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Same extras as startWebView but aimed at WebActivity2 and with no launch flags, so it needs
     * an Activity context to start.
     */
    public static void startWebView2(Context activity, String url, int immersionFlag, String isShowStatus) {
        Intent intent = new Intent(activity, WebActivity2.class);
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAN_SHARE, false);
        intent.putExtra(IMMERSION_FLAG, immersionFlag);
        intent.putExtra(IS_SHOW_STATUS, isShowStatus);
        activity.startActivity(intent);
    }

    /**
     * Same as startWebView2 but targets WebActivity3, again with no launch flags.
     */
    public static void startWebView3(Context activity, String url, int immersionFlag, String isShowStatus) {
        Intent intent = new Intent(activity, WebActivity3.class);
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAN_SHARE, false);
        intent.putExtra(IMMERSION_FLAG, immersionFlag);
        intent.putExtra(IS_SHOW_STATUS, isShowStatus);
        activity.startActivity(intent);
    }

}
