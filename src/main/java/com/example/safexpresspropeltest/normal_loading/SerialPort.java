/*
 * Exposes native serial-port calls from tf_serialport, which is loaded at class initialisation:
 * open by path, then write, receive and close by descriptor.
 */
package com.example.safexpresspropeltest.normal_loading;

public class SerialPort {

    static {
        System.loadLibrary("tf_serialport");
    }

    public native static int open(String devPath);

    public native static int close(final int fd);

    public native static int writeData(final int fd, String data);

    public native static String receiveData(final int fd);
}
