/*
 * Callback contract through which a purchase flow switches the app to its ad-free mode and reports
 * a message.
 */
package com.lorlavan.claptofind;

public interface AmazonInAppPurchaseHandler {
    void setAdsFreeVersion();
    void showMessage(String msg);

}
