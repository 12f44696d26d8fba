/*
 * Pairs a drama identifier with an unlock index, both plain ints, on top of the QuickBaseModelBean
 * base.
 */
package cn.ralsavo.android.bean;

public class DramaData extends QuickBaseModelBean {

    private int dramaId;
    private int unlockIndex;

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public int getUnlockIndex() {
        return unlockIndex;
    }

    public void setUnlockIndex(int unlockIndex) {
        this.unlockIndex = unlockIndex;
    }

    /**
     * Because this is the only declared constructor, no no-argument constructor exists and callers
     * must supply both values.
     */
    public DramaData(int dramaId, int unlockIndex) {
        this.dramaId = dramaId;
        this.unlockIndex = unlockIndex;
    }
}
