/*
 * Declares an empty class with no fields or methods.
 */
package com.example.safexpresspropeltest.database;

public class ScanPacketData {
}
