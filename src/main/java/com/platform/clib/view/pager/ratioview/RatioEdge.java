/*
 * Fix-edge modes looked up by ordinal from an integer attribute, so constant order matters.
 */
package com.platform.clib.view.pager.ratioview;

public enum RatioEdge {
    none,
    width,
    height,
    phone,
}
