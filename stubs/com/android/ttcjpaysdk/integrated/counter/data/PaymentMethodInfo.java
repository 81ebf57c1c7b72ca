/*
 * Stand-in for the payment SDK (ttcjpay): one payment method shown on the buy page.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

public class PaymentMethodInfo {
    public String paymentType;
    public String title;
    public String iconUrl;
    public String subTitle;
    public boolean isChecked;
}
