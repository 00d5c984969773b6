/*
 * Read by Gson; getResult or getCharge gives null when the JSON lacks that level, so callers must
 * check both before using the charge.
 */
package com.taltalio.paysdk.bean;

import java.io.Serializable;

/**
 * An order as the gateway gives it; the charge to pay lies under result.
 */
public class Order implements Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private OrderCharge charge;

        public OrderCharge getCharge() {
            return charge;
        }
    }
}
