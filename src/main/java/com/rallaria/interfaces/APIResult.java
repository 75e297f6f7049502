package com.rallaria.interfaces;

/**
 * Receives a server answer: the body text on success, else isSuccess false.
 */
public interface APIResult {
    /**
     * APIService_Retrofit_JSON calls this on the main thread.
     */
    void getResult(boolean isSuccess, String result);
}
