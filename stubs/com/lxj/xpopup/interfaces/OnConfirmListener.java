// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// Called when the confirm button of a popup made by XPopup.Builder.asConfirm is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {

    void onConfirm();
}
