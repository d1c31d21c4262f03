/*
 * Integer codes for the two tally kinds: NLT is 1 and LLT is 2.
 */
package com.example.safexpresspropeltest.common_logic;

public class TallyTypes {
    public static final int NLT = 1;
    public static final int LLT = 2;
}
