/*
 * Key names for notification message, status, changes and release date; each value is its
 * constant's name in lower case.
 */
package com.example.safexpresspropeltest.common_logic;

public class NotificationContants {
    public static final String NOTIFICATION_MSG = "notification_msg";
    public static final String NOTIFICATION_STS = "notification_sts";
    public static final String NOTIFICATION_CHANGES = "notification_changes";
    public static final String RELEASE_DATE = "release_date";
}
