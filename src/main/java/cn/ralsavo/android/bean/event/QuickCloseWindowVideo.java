/*
 * Holds one boolean flag, set by the constructor, about closing the small-window player.
 */
package cn.ralsavo.android.bean.event;

/**
 * @describe:退出小窗口播放
 */
public class QuickCloseWindowVideo {
    public boolean close;

    public QuickCloseWindowVideo(boolean close) {
        this.close = close;
    }
}
