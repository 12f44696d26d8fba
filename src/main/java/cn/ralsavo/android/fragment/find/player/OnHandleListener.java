/*
 * Callbacks that ask the host to toggle the screen or to go back.
 */
package cn.ralsavo.android.fragment.find.player;

public interface OnHandleListener {

    void onToggleScreen();

    void onBack();
}
