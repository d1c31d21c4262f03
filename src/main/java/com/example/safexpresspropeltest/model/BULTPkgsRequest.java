package com.example.safexpresspropeltest.model;

/**
 * Body of the booking and route unloading packet downloads: branch, tally and user, as for the
 * loading packets.
 */
public class BULTPkgsRequest extends NLTPkgsRequest {
}
