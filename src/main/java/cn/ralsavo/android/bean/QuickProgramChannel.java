/*
 * Serializable, so it can be placed in intent extras or bundles.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

/** The channel of a TV program. */
public class QuickProgramChannel implements Serializable {
    public String id;
    public String name;
}
