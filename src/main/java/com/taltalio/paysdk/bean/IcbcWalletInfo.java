/*
 * Two wallet values, aac067 and aae054, with getters only; Gson fills them straight into the
 * fields.
 */
package com.taltalio.paysdk.bean;

import java.io.Serializable;

public class IcbcWalletInfo implements Serializable {
    private String aac067;
    private String aae054;

    public String getAac067() {
        return aac067;
    }

    public String getAae054() {
        return aae054;
    }
}
