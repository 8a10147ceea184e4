package com.platform.carbon.event;

/**
 * Asks the pages to reload the carbon assets.
 */
public class RefreshAssetEvent {
}
