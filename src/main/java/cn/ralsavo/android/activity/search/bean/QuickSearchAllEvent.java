/*
 * An event object that carries one title string in a public field.
 */
package cn.ralsavo.android.activity.search.bean;

public class QuickSearchAllEvent {
    public String title;

    public QuickSearchAllEvent(String title) {
        this.title = title;
    }
}
