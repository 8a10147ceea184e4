/*
 * Runs a bottom-anchored dialog that binds a card number, swapping one of six prebuilt pages into
 * a single container: a choice page with a banner, a photo retry page, a list of recognized
 * numbers, manual entry, a binding page and a success page. A photo goes through a permission
 * request, the image selector, a crop into a new file, compression and upload, and the strings
 * returned by the upload become a single-choice list. onPicResult and compressImages are public
 * and are not called inside this class, so the host must call them with the picker and crop
 * results. Each forward move pushes the page to return to onto backStepArr, and the back button
 * pops it.
 */
package com.platform.carbon.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.platform.carbon.R;
import com.platform.carbon.adapter.BindCardChooseAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.CardChooseBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.community.home.CommunityFragmentN;
import com.platform.carbon.module.community.home.TaskFragment;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.utils.StringUtils;
import com.platform.clib.app.AppConfig;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.FileUtil;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.TextUtil;
import com.platform.clib.utils.ToastUtil;
import com.platform.picture.crop.Crop;
import com.platform.picture.luban.Luban;
import com.platform.picture.luban.OnCompressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BindCardDialog extends DialogFragment {
    /**
     * Request code given to the image selector; whichever of taskFragment or the activity started
     * the selector receives the result under this code.
     */
    public static final int REQ_PICK_IMAGE = 0x7531;
    private ImageView ivBack;
    private ImageView ivClose;

    private TextView tvTitle;
    private LinearLayout llContent;
    FragmentActivity mContext;

    /**
     * Step 0 page; every page view is inflated once in onCreateDialog and re-added by setStep, so
     * its widgets keep their state between visits.
     */
    View choiceView;

    /**
     * Step 2 page, holding the list of recognized numbers.
     */
    View chooseView;

    /**
     * Step 1 page is pickView and step 3 page is inputView.
     */
    View pickView;
    View inputView;

    /**
     * Step 4 page, shown while the bind request runs.
     */
    View boundView;

    View successView;

    /**
     * Banner on the choice page, shown only when the activity list request returns at least one
     * item.
     */
    ImageView ivBanner;

    //0 第一步无图
    //1 第一步有图
    //2 第二步
    //3 第三步
    int step;

    /**
     * Set before the input page opens: 0 prefills the field with the number checked on the list
     * page, 1 leaves the field as it was.
     */
    int enter;

    /**
     * Page the back button should return to, pushed onto backStepArr right after each forward
     * move.
     */
    int backStep;

    /**
     * Page that launched the latest photo pick; the upload observer pushes it, so a pick started
     * from the input page stores 3 and back from the result page returns there.
     */
    int photoBackStep;


    /**
     * Back stack of page numbers; the back button shows the last entry and then removes it.
     */
    List<Integer> backStepArr = new ArrayList<>();

    /**
     * Absolute path of the crop target file, read later by compressImages as the compression
     * source.
     */
    private String imageUri;

    /**
     * Compressed image, cleared when compression starts; it is uploaded and shown as the thumbnail
     * on pages 1 and 2.
     */
    private File newAvatarFile;

    private TaskViewDelegate viewDelegate;

    private UserExtraInfoViewDelegate extraInfoDelegate;

    /**
     * Numbers from the last upload; the first starts checked and the click handler keeps exactly
     * one checked.
     */
    List<CardChooseBean> cardChooseList;
    BindCardChooseAdapter cardAdapter;

    RecyclerView cardRecyclerView;

    RefreshListner refreshListner;

    EditText etNum;

    /**
     * Number to bind, taken from the checked list entry or the input field, and shown masked on
     * pages 4 and 5.
     */
    String cardNum;

    /**
     * When set, the selector and crop are started from this fragment so their results reach it
     * rather than the activity.
     */
    Fragment taskFragment;

    /**
     * True after a failed bind; the input page then skips focusing the field and opening the
     * keyboard.
     */
    boolean bindError = false;

    /**
     * The listener and TaskFragment constructors set refreshListner. Only the TaskFragment ones
     * route picker and crop results through the fragment.
     */
    public BindCardDialog(FragmentActivity context, RefreshListner listner) {
        this.refreshListner = listner;
        this.mContext = context;
    }

    public BindCardDialog(BaseActivity context, RefreshListner listner) {
        this.refreshListner = listner;
        this.mContext = context;
    }

    public BindCardDialog(BaseActivity context, CommunityFragmentN fragment) {
        this.mContext = context;
    }

    public BindCardDialog(BaseActivity context, TaskFragment fragment) {
        this.taskFragment = fragment;
        this.refreshListner = fragment::refreshData;
        this.mContext = context;
    }

    public BindCardDialog(BaseActivity context, com.platform.carbon.module.task.home.TaskFragment fragment) {
        this.taskFragment = fragment;
        this.refreshListner = fragment::refreshData;
        this.mContext = context;
    }


    /**
     * Anchors the window to the bottom edge, stretches it to the full display width and dims what
     * lies behind it by half.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            Display metrics = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = metrics.getWidth();
            attributes.dimAmount = 0.5f;
            window.setAttributes(attributes);
        }
    }

    /**
     * Opens the selector only once camera and storage permissions are all granted; no denied
     * action is registered, so a refusal leaves the page unchanged.
     */
    private void startPick() {
        AndPermission.with(mContext)
                .runtime()
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startSelector();
                    }
                })
                .start();
    }

    /**
     * Starting from taskFragment when present makes the single-image result arrive in that
     * fragment's result callback instead of the activity's.
     */
    private void startSelector() {
        if (taskFragment != null) {
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(true)
                    .canPreview(true)
                    .start(taskFragment, REQ_PICK_IMAGE);
        } else {
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(true)
                    .canPreview(true)
                    .start(mContext, REQ_PICK_IMAGE);
        }

    }

    /**
     * Only the first path is cropped. The extension defaults to jpg and is replaced by the first
     * path's extension when that path is not blank, so a .png pick at time 1700 gives a target
     * named pciture1700.png in the picture directory.
     */
    public void onPicResult(ArrayList<String> pathList) {

        String extension = "jpg";

        if (pathList != null && pathList.size() > 0 && TextUtil.isNotBlank(pathList.get(0))) {
            extension = FileUtil.getFileExtension(pathList.get(0));
        }

        File avatarFile = new File(
                AppConfig.PICTURE_DIR + File.separator + "pciture" + new Date().getTime() + "." + extension);

        // createNewFile runs only when the parent directory had to be made; an IOException is
        // printed and the crop still starts.
        if (!avatarFile.getParentFile().exists()) {
            avatarFile.getParentFile().mkdirs();
            try {
                avatarFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stored so compressImages can later read the cropped result from this path.
        this.imageUri = avatarFile.getAbsolutePath();
        // Cropping from the fragment routes the crop result to taskFragment instead of the
        // activity.
        if (taskFragment != null) {
            Crop.of(Uri.fromFile(new File(pathList.get(0))), Uri.fromFile(avatarFile)).start(mContext,
                    taskFragment);
        } else {
            Crop.of(Uri.fromFile(new File(pathList.get(0))), Uri.fromFile(avatarFile)).start(mContext);
        }
    }

    /**
     * Compresses the cropped image and uploads the result, whose response reaches
     * uploadFileObserver; a compression error shows a toast and hides the progress dialog.
     */
    public void compressImages() {
        Luban.compress(mContext, new File(imageUri))
                .putGear(4)
                .setMaxSize(20 * 1024)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        newAvatarFile = null;
                    }

                    @Override
                    public void onSuccess(final File file) {
                        // The progress dialog, upload and observe calls are posted to the UI
                        // thread, where LiveData observation has to happen.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialog.show(mContext);
                                newAvatarFile = file;
                                // The dialog is the lifecycle owner, so the observer is removed if
                                // the dialog is destroyed before the upload answers.
                                extraInfoDelegate.qingdaotongUpload(newAvatarFile).observe(
                                        BindCardDialog.this, uploadFileObserver);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showText(mContext, R.string.txt_pic_compress_failed);
                        ProgressDialog.hide();
                    }
                });
    }

    /**
     * Turns each returned string into a list entry with only the first checked, so ["A","B"] gives
     * A checked and B unchecked, then shows page 2; an empty list shows page 1 to retry the photo.
     * In both success cases the page that launched the pick is pushed as the back target, while a
     * failed response only shows its message and stays on the current page.
     */
    private Observer<ApiResponse<List<String>>> uploadFileObserver = new Observer<ApiResponse<List<String>>>() {
        @Override
        public void onChanged(ApiResponse<List<String>> response) {
            ProgressDialog.hide();
            if (response.isSuccess() && response.getData() != null) {
                if (response.getData().size() > 0) {
                    cardChooseList = new ArrayList<>();
                    for (int i = 0; i < response.getData().size(); i++) {
                        CardChooseBean bean = new CardChooseBean();
                        bean.setNum(response.getData().get(i));
                        if (i == 0) {
                            bean.setCheck(true);
                        } else {
                            bean.setCheck(false);
                        }
                        cardChooseList.add(bean);
                    }
                    cardAdapter.setNewData(cardChooseList);
                    cardAdapter.notifyDataSetChanged();
                    setStep(2);
                } else {
                    setStep(1);
                }
                backStep = photoBackStep;
                backStepArr.add(backStep);
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        }
    };

    /**
     * Shows the first item's image as a rounded banner or hides the banner for an empty list; a
     * failed response leaves the banner as it was.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        if (response.isSuccess() && response.getData() != null) {
            if (response.getData().size() > 0) {
                GlideUtil.getInstance().loadRoundImage(ivBanner, response.getData().get(0).getImage(), 20);
                ivBanner.setVisibility(View.VISIBLE);
            } else {
                ivBanner.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Success shows page 5; failure shows the message, sets bindError and returns to the input
     * page, where the number can be corrected without the keyboard reopening.
     */
    private Observer<ApiResponse<String>> bindObserver = response -> {
        if (response.isSuccess()) {
            setStep(5);
        } else {
            ToastUtil.showText(mContext, response.getMessage());
            bindError = true;
            setStep(3);
        }
    };


    /**
     * Page 4 is shown before the request, so the masked number stays visible while binding; the
     * outcome arrives in bindObserver.
     */
    private void bindCard() {
        setStep(4);
        viewDelegate.bindCard(cardNum).observe(this, bindObserver);
    }

    /**
     * Inflates all six pages up front and wires the list adapter, so setStep only swaps prebuilt
     * views; onCreateView runs after this and relies on the pages existing when it shows page 0.
     */
    @Override

    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MatchWidthDialog);

        choiceView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_card_view0, null);
        ivBanner = choiceView.findViewById(R.id.iv_banner_pic);
        pickView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_card_view1, null);

        chooseView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_card_view2, null);
        cardRecyclerView = chooseView.findViewById(R.id.rc_view);
        cardAdapter = new BindCardChooseAdapter(mContext);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        cardRecyclerView.setAdapter(cardAdapter);
        cardAdapter.notifyDataSetChanged();
        // Single choice: clicking position 1 of three entries leaves only entry 1 checked.
        cardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                for (int i = 0; i < cardChooseList.size(); i++) {
                    cardChooseList.get(i).setCheck(i == position);
                }
                cardAdapter.notifyDataSetChanged();
            }
        });
        inputView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_card_view3, null);
        etNum = inputView.findViewById(R.id.et_num);
        boundView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_card_view4, null);
        successView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_card_view5, null);
        initView();
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Nothing precedes the choice page, so it hides the back button and the title.
     */
    private void initView0() {
        TextView view = (TextView) choiceView.findViewById(R.id.bt_take_photo);
        TextView view1 = (TextView) choiceView.findViewById(R.id.bt_input);
        // The pick result arrives asynchronously, so photoBackStep is already 0 by then even
        // though it is set after startPick.
        view.setOnClickListener(view2 -> {
            startPick();
            photoBackStep = 0;
        });
        // Manual entry opens page 3 with enter 1, clears bindError so the keyboard opens, and
        // records page 0 as the back target.
        view1.setOnClickListener(view2 -> {
            enter = 1;
            bindError = false;
            setStep(3);
            backStep = 0;
            backStepArr.add(backStep);
        });
        ivBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * Retry page shown when an upload recognised no number; it shows the compressed photo and
     * offers another pick with back target 1, or manual entry.
     */
    private void initView1() {
        ImageView view = (ImageView) pickView.findViewById(R.id.iv_pic);
        TextView view1 = (TextView) pickView.findViewById(R.id.bt_take_photo);
        TextView view2 = (TextView) pickView.findViewById(R.id.bt_input);
        view1.setOnClickListener(view3 -> {
            startPick();
            photoBackStep = 1;
        });
        view2.setOnClickListener(view3 -> {
            enter = 1;
            bindError = false;
            setStep(3);
            backStep = 1;
            backStepArr.add(backStep);
        });
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        GlideUtil.getInstance().loadRoundImage(view, newAvatarFile, 20);
    }

    /**
     * List page: binding takes the checked entry directly, while editing carries it into the input
     * page through enter 0.
     */
    private void initView2() {
        ImageView view = (ImageView) chooseView.findViewById(R.id.iv_pic);
        TextView view1 = (TextView) chooseView.findViewById(R.id.bt_bind);
        TextView view2 = (TextView) chooseView.findViewById(R.id.bt_edit_num);
        view1.setOnClickListener(view3 -> {
            // The loop keeps the last checked entry; numbers under 8 characters are rejected, so a
            // 7-character result shows the toast and stays on this page.
            for (CardChooseBean bean : cardChooseList) {
                if (bean.isCheck()) {
                    cardNum = bean.getNum();
                }
            }
            if (cardNum.length() < 8) {
                ToastUtil.showText(mContext, "卡号识别失败，请重新选择");
                return;
            }
            bindCard();
        });
        view2.setOnClickListener(view3 -> {
            for (CardChooseBean bean : cardChooseList) {
                if (bean.isCheck()) {
                    cardNum = bean.getNum();
                }
            }
            enter = 0;
            bindError = false;
            setStep(3);
            backStep = 2;
            backStepArr.add(backStep);
        });
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        GlideUtil.getInstance().loadRoundImage(view, newAvatarFile, 20);
    }

    /**
     * Runs on every visit to page 3, re-applying the key listener, prefill and focus each time.
     */
    private void initView3() {
        TextView view = (TextView) inputView.findViewById(R.id.bt_take_photo);
        TextView btNext = (TextView) inputView.findViewById(R.id.bt_bind);
        // Accepts only ASCII letters and digits and reports a password-variation input type.
        etNum.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
            }
        });
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bind button is enabled only for 8 or more characters, so 7 keeps it disabled
                // and 8 enables it; the setText below also fires this, so a prefilled 12-character
                // number enables it at once.
                if (s == null || s.length() <= 7) {
                    btNext.setEnabled(false);
                } else {
                    btNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (enter == 0) {
            etNum.setText(cardNum);
        }
        // After a failed bind the field is not refocused and the keyboard stays closed; otherwise
        // the cursor goes to the end of cardNum.
        if (!bindError) {
            etNum.setFocusable(true);
            etNum.requestFocus();
            showKeyboard(etNum);
            if (cardNum != null) {
                etNum.setSelection(cardNum.length());
            }
        }
        // A photo taken from here records 3 as the back target for the result page.
        view.setOnClickListener(view1 -> {
            startPick();
            photoBackStep = 3;
            hideKeyboard();
        });
        // Binds whatever the field holds; the watcher keeps this button disabled below 8
        // characters.
        btNext.setOnClickListener(view1 -> {
            cardNum = etNum.getText().toString();
            bindCard();
            hideKeyboard();
        });
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
    }

    /**
     * Also closes the keyboard, which may still be open when closing from the input page.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        hideKeyboard();
    }

    /**
     * Uses the window token of the activity's focused view and does nothing when no view has focus
     * or the input method is inactive.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (imm.isActive() && mContext.getCurrentFocus() != null) {
            if (mContext.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                );
            }
        }
    }

    private void showKeyboard(EditText editText) {
        //其中editText为dialog中的输入框的 EditText
        //调用系统输入法
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Back and close are both hidden on this page, so it only changes when bindObserver reacts.
     */
    private void initView4() {
        TextView view = (TextView) boundView.findViewById(R.id.tv_num);
        // Masking needs at least 8 characters, matching the length check on the list page. Note
        // that page 5 uses a mask start of 4, while this page uses 3.
        if (cardNum.length() > 7) {
            // For a 12-character number the call receives 3 and 8.
            view.setText(StringUtils.maskReplce(cardNum, 3, cardNum.length() - 4));
        }
        ivBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    /**
     * Success page: shows the masked number, calls the refresh listener once and dismisses itself
     * after about two seconds.
     */
    private void initView5() {
        TextView view = (TextView) successView.findViewById(R.id.tv_num);
        if (cardNum.length() > 7) {
            // For a 12-character number the call receives 4 and 8.
            view.setText(StringUtils.maskReplce(cardNum, 4, cardNum.length() - 4));
        }
        ivBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        if (refreshListner != null) {
            refreshListner.refresh();
        }
        // Only onFinish has an effect; the 1000 ms ticks do nothing.
        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The timer can fire after the host has stopped, so any exception from dismissing
                // is only printed.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.start();
    }

    /**
     * Binds the header, wires close and back, shows page 0, then fetches the ViewModels and
     * requests the banner data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bind_card, container, false);
        initView(view);
        ivClose.setOnClickListener(view1 -> dismiss());
        ivBack.setOnClickListener(view1 -> {
            // Each back press undoes one forward push by showing the last stored page and removing
            // it.
            setStep(backStepArr.get(backStepArr.size() - 1));
            backStepArr.remove(backStepArr.size() - 1);
        });
        // Page 0 does not use the ViewModels, so it can be shown before they are fetched.
        setStep(0);
        // Scoped to the activity, so these ViewModel instances are shared with other screens of
        // the same activity.
        viewDelegate = ViewModelProviders.of(mContext).get(TaskViewDelegate.class);
        extraInfoDelegate = ViewModelProviders.of(mContext).get(UserExtraInfoViewDelegate.class);
        viewDelegate.getActiviList("qdt","1").observe(this, activiObserver);
        return view;
    }

    /**
     * Clears the container, adds the page for the step and runs its init method, which rewires
     * buttons and header visibility; a value outside 0 to 5 leaves the container empty.
     */
    private void setStep(int step) {
        llContent.removeAllViews();
        this.step = step;
        switch (step) {
            case 0:
                llContent.addView(choiceView);
                initView0();
                break;
            case 1:
                llContent.addView(pickView);
                initView1();
                break;
            case 2:
                llContent.addView(chooseView);
                initView2();
                break;
            case 3:
                llContent.addView(inputView);
                initView3();
                break;
            case 4:
                llContent.addView(boundView);
                initView4();
                break;
            case 5:
                llContent.addView(successView);
                initView5();
                break;
        }
    }

    private void initView() {
    }

    /**
     * Has to run before any setStep call, since each page init touches ivBack, tvTitle or ivClose.
     */
    private void initView(View view) {
        llTitle = view.findViewById(R.id.ll_title);
        ivBack = view.findViewById(R.id.iv_back);
        ivClose = view.findViewById(R.id.iv_close);
        llContent = view.findViewById(R.id.ll_content);
        tvTitle = view.findViewById(R.id.tv_title);
    }

    private RelativeLayout llTitle;

    /**
     * Called from the success page so the host can reload its data.
     */
    public interface RefreshListner {
        void refresh();
    }
}
