/*
 * Pair of callbacks: initView sets views up, refreshView repaints them from current state.
 */
package kr.jalveren.idus.emoticon.activity;

public interface ViewHandler {

    void initView();

    void refreshView();

}
