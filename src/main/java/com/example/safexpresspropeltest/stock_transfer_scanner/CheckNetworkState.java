/*
 * Adds nothing: inherits all of CheckNetworkConnection under this package.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;

public class CheckNetworkState extends CheckNetworkConnection {}
