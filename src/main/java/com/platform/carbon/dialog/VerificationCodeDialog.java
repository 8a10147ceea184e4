/*
 * An XPopup centered dialog that draws a random four-character code into a bitmap and checks the
 * typed text against it locally. refreshCode is the only place the code changes: it picks new
 * characters, stores them in the code field and redraws the image. It runs on create, when the
 * image is tapped and after every wrong answer. Only a match posts the entered text on the default
 * EventBus, so subscribers never see a failed attempt.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.platform.carbon.R;
import com.platform.carbon.event.VerificationEvent;
import com.platform.clib.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

/**
 * 图形验证码弹窗：显示随机生成的验证码图片，输入正确后通过 VerificationEvent 交给网页
 */
public class VerificationCodeDialog extends CenterPopupView {

    private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int CODE_LENGTH = 4;
    private static final int IMAGE_WIDTH = 240;
    private static final int IMAGE_HEIGHT = 80;

    private final Random random = new Random();
    private ImageView ivCode;
    private EditText etCode;
    private String code;

    public VerificationCodeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_verification_code;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivCode = findViewById(R.id.iv_code);
        etCode = findViewById(R.id.et_code);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);

        refreshCode();
        // 点击图片换一张
        ivCode.setOnClickListener(v -> refreshCode());
        tvCancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(etCode);
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            // Spaces around the input are trimmed, so " ab3c " is checked as "ab3c".
            String input = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                ToastUtil.showText(getContext(), "请输入验证码");
                return;
            }
            // Case is ignored, so typing ab3c matches a drawn AB3C. The code field holds the
            // latest drawn value because refreshCode already ran in onCreate.
            if (!input.equalsIgnoreCase(code)) {
                ToastUtil.showText(getContext(), "验证码错误，请重新输入");
                // A wrong answer clears the input and draws a new code, so the same code cannot be
                // tried again.
                etCode.setText("");
                refreshCode();
                return;
            }
            KeyboardUtils.hideSoftInput(etCode);
            // The posted text is the user's trimmed input, which may differ in case from the drawn
            // code.
            EventBus.getDefault().post(new VerificationEvent(input));
            dismiss();
        });
    }

    private void refreshCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        code = builder.toString();
        // ivCode must be bound before this runs, which is why onCreate calls refreshCode only
        // after findViewById.
        ivCode.setImageBitmap(createCodeBitmap(code));
    }

    // 画出验证码：浅色底、随机颜色和倾斜的字符、几条干扰线
    private Bitmap createCodeBitmap(String text) {
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 244, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(IMAGE_HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into length + 1 equal steps: 240 / 5 = 48 px for four characters.
        int step = IMAGE_WIDTH / (text.length() + 1);
        for (int i = 0; i < text.length(); i++) {
            paint.setColor(randomDarkColor());
            // nextInt(11) - 5 gives -5 to 5, so the skew ranges from -0.5 to 0.5.
            paint.setTextSkewX((random.nextInt(11) - 5) / 10f);
            // Characters start at 0.6, 1.6, 2.6 and 3.6 steps, which is about 29, 77, 125 and 173
            // px. This leaves room on the right for the last glyph.
            float x = step * (i + 0.6f);
            // The baseline sits near 56 px (0.7 × 80) and moves up to 5 px either way; the text
            // size is 48 px (0.6 × 80).
            float y = IMAGE_HEIGHT * 0.7f + random.nextInt(11) - 5;
            canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        // Four noise lines with random endpoints inside the bitmap are drawn after the text, so
        // they cross over the characters.
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomDarkColor());
            canvas.drawLine(random.nextInt(IMAGE_WIDTH), random.nextInt(IMAGE_HEIGHT),
                    random.nextInt(IMAGE_WIDTH), random.nextInt(IMAGE_HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomDarkColor() {
        // Each channel stays below 150, which keeps characters and lines dark against the light
        // 238/244/240 background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
