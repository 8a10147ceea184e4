// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// Type of XPopup.Builder.popupAnimation. The stand-in shows every popup without animation, and the
// app only passes null ("no animation"), so no constants are declared.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
}
