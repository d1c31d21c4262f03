package com.example.safexpresspropeltest.model;

/**
 * Reply of the tally validation call for loading: the same reply as TallyValidationRes. It is
 * written back to JSON and read by key, so the field names count, tally, tallyid and datetime
 * must stay as they are.
 */
public class NLT_ValidationResponse extends TallyValidationRes {
}
