/*
 * Gateway charge answer; Gson fills chargeStatus from the result object.
 */
package com.taltalio.paysdk.bean;

public class IcbcWalletResult {
    private String chargeStatus;

    public String getChargeStatus() {
        return chargeStatus;
    }
}
