/*
 * Callback interface that receives the text of a caught SMS message.
 */
package com.rallaria.Login.smsverify;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(String message);
}
