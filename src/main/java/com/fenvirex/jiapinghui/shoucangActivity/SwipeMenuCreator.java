/*
 * Callback that fills a SwipeMenu with its items, such as the delete button.
 */
package com.fenvirex.jiapinghui.shoucangActivity;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
