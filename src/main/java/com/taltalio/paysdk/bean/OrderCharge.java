/*
 * Charge details read by Gson, all kept as strings, so the amount stays text such as "10.00"; any
 * field missing from the JSON reads as null.
 */
package com.taltalio.paysdk.bean;

import java.io.Serializable;

public class OrderCharge implements Serializable {
    private String appName;
    private String chargeAmt;
    private String chargeNo;
    private String chargeName;

    public String getAppName() {
        return appName;
    }

    public String getChargeAmt() {
        return chargeAmt;
    }

    public String getChargeNo() {
        return chargeNo;
    }

    public String getChargeName() {
        return chargeName;
    }
}
