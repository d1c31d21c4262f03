/*
 * isManualKeyBlock always returns true and takes no input.
 */
package com.example.safexpresspropeltest.common_logic;

public class ManualKeyingBlock {

    public static boolean isManualKeyBlock(){
        return true;
    }
}
