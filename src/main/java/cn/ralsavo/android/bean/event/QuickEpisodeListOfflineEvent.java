/*
 * Carries one int position for the offline episode list, stored by the constructor.
 */
package cn.ralsavo.android.bean.event;

public class QuickEpisodeListOfflineEvent {
    public int position;

    public QuickEpisodeListOfflineEvent(int position) {
        this.position = position;
    }
}
