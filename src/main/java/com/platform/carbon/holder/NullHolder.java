/*
 * Empty RecyclerView holder that only wraps the view it is given.
 */
package com.platform.carbon.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NullHolder extends RecyclerView.ViewHolder {
    public NullHolder(View itemView) {
        super(itemView);
    }
}
