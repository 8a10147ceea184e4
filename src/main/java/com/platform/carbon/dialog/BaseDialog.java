/*
 * A base dialog that sits at the bottom of the screen at full display width over a half-dimmed
 * background, and closes on back or on a tap outside. It keeps the constructing context for string
 * lookups, toasts, the soft keyboard and dp conversion, and offers a helper that takes a single
 * LiveData value. Subclasses such as AskDialog call super.onCreate first and can then override the
 * gravity.
 */
package com.platform.carbon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.carbon.R;

public class BaseDialog extends Dialog {

    private Toast toast;
    Context context;

    public BaseDialog(Context context) {
        super(context, R.style.quick_option_dialog);
        this.context = context;
    }


    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 调整dialog背景大小
        this.getWindow().setGravity(Gravity.BOTTOM);

        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth();
        // A dim of 0.0 leaves the content behind untouched and 1.0 blacks it out, so 0.50 is half.
        lp.dimAmount = 0.50f;

        this.getWindow().setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    public void showToast(String content) {
        // One Toast is created on first use and then reused with new text, rather than a new toast
        // being made on every call.
        if (toast == null) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        hideKeyboard();
        toast.show();
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when an input method is active and a focused view in this
        // dialog has a window token.
        if (im.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void showKeyboard(EditText editText) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public float dp2px(float v) {
        // Converts dp to pixels using the display density; for example, 16 dp on a density-2.0
        // screen gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /**
     * Observes a request's LiveData for its one reply, then stops observing it.
     */
    protected <T> void observeOnce(LifecycleOwner owner, LiveData<T> data, Observer<T> observer) {
        data.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // The observer is removed before the value is forwarded, so later values are never
                // delivered, even one set from inside the callback.
                data.removeObserver(this);
                observer.onChanged(t);
            }
        });
    }
}
