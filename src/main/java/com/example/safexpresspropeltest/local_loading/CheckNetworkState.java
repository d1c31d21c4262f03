/*
 * Inherits the static isNetworkAvailable unchanged, so local loading callers call it here.
 */
package com.example.safexpresspropeltest.local_loading;

import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;

public class CheckNetworkState extends CheckNetworkConnection {}
