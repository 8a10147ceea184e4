/*
 * Shows two images loaded from the given addresses in a centered dialog; tapping the second image
 * closes it.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.platform.carbon.R;
import com.platform.carbon.utils.GlideUtil;

public class NewRegGetDialog extends BaseDialog {
    String image1;
    String image2;

    public NewRegGetDialog(Context context, String image1, String image2) {
        super(context);


        setContentView(R.layout.dialog_new_reg);
        // The addresses are kept until onCreate, where the views exist to load them into.
        this.image1 = image1;
        this.image2 = image2;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        ImageView ivOne = findViewById(R.id.iv_1);
        ImageView ivTwo = findViewById(R.id.iv_2);


        GlideUtil.getInstance().loadImage(ivOne, image1);
        GlideUtil.getInstance().loadImage(ivTwo, image2);


        // Only the second image closes the dialog; the first has no click handler.
        ivTwo.setOnClickListener(view -> {
            this.dismiss();
        });
    }
}
