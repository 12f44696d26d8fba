/*
 * Describes one selectable video quality: id, display name, priority, play address and a list of
 * file info. Equality and hashing use id, name, play address and priority. Instances sort by
 * ascending priority.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class QuickVideoQuality implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    private String id;//清晰度id
    private String name;//清晰度名字
    private Integer priority;//优先级
    private String playAddr;//播放地址
    private List<QuickFileInfo> infoList;

    public List<QuickFileInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<QuickFileInfo> infoList) {
        this.infoList = infoList;
    }

    public String getPlayAddr() {
        return playAddr;
    }

    public void setPlayAddr(String playAddr) {
        this.playAddr = playAddr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "V3VideoQuality [id=" + id + ", name=" + name + ", priority=" + priority + "]";
    }

    /**
     * Hashes the same four fields that equals compares, leaving infoList out of both; priority is
     * unboxed here, so a null priority throws NullPointerException.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((playAddr == null) ? 0 : playAddr.hashCode());
        result = prime * result + priority;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        QuickVideoQuality other = (QuickVideoQuality) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (playAddr == null) {
            if (other.playAddr != null)
                return false;
        } else if (!playAddr.equals(other.playAddr))
            return false;
        if (!Objects.equals(priority, other.priority))
            return false;
        return true;
    }

    /**
     * Ascending priority, so priority 1 sorts before 3. A null priority on either side throws, and
     * an argument that is not a QuickVideoQuality throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof QuickVideoQuality)
            return this.priority.compareTo(((QuickVideoQuality) o).getPriority());

        else
            throw new ClassCastException("不能转换为Emp类型的对象...");
    }

}
