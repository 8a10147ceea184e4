// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// The options XPopup.Builder hands to the popup it builds.
package com.lxj.xpopup.core;

public class PopupInfo {

    /** Tapping the shade outside the popup's content dismisses it. */
    public boolean dismissOnTouchOutside = true;
    /** After showing, the first EditText of the popup takes focus and opens the keyboard. */
    public boolean autoOpenSoftInput;
}
