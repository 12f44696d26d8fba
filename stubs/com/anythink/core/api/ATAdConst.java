// Stand-in for TopOn's ATAdConst.
package com.anythink.core.api;

public class ATAdConst {
    /**
     * Only RMB_CENT exists here; TopOn's enum also has USD and RMB.
     */
    public enum CURRENCY { RMB_CENT }
}
