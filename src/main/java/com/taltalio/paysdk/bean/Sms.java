/*
 * Gateway answer to an SMS send, carrying only the smsNo that Gson fills.
 */
package com.taltalio.paysdk.bean;

public class Sms {
    private String smsNo;

    public String getSmsNo() {
        return smsNo;
    }
}
