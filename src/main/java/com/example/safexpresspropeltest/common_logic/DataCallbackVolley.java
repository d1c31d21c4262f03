/*
 * Callback contract that delivers one raw string result on success.
 */
package com.example.safexpresspropeltest.common_logic;

public interface DataCallbackVolley {
    void onSuccess(String result);
}
