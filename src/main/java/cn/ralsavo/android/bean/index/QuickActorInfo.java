/*
 * Public fields only; birthday and gender are kept as raw strings.
 */
package cn.ralsavo.android.bean.index;

/** Actor details. */
public class QuickActorInfo {
    public int id;
    public String name;
    public String gender;
    public String birthday;
    public String country;
    public String intro;
}
