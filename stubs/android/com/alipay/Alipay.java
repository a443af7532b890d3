/*
 * Stand-in for the Alipay payment SDK behind recharging (ChongzhiActivity), a payment service not
 * rebuilt: no payment goes through, every one answers unpaid. Only tests may set paid.
 */
package com.alipay;

import android.app.Activity;

public final class Alipay {

    /** What pay answers: false (unpaid) unless a test sets it. */
    public static boolean paid;

    private Alipay() {
    }

    /** Whether the amount (yuan) for the subject was paid: no one is asked; the answer is the field paid. */
    public static boolean pay(Activity activity, String subject, String amount) {
        return paid;
    }
}
