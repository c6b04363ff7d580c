/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Billing is not rebuilt: every
 * payment answers unpaid (resultStatus 6001, cancelled by the user), unless a test's own call to
 * setPaidForTest made it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paidForTest;

    /**
     * The activity is ignored here, while the real PayTask shows its payment screens over it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: whether the payments that follow answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns at once with a fixed answer and shows no payment screen; the real pay blocks until
     * the payment ends.
     */
    public String pay(String payInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
