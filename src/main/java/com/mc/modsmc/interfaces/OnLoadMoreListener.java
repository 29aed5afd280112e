/*
 * Declares one callback taking a current page number and a scroll-event flag.
 */
package com.mc.modsmc.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore_(int current_page, boolean on_scroll_event);
}
