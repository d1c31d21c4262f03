package com.example.safexpresspropeltest.common_logic;

import android.app.Application;
import android.media.MediaPlayer;

import com.example.safexpresspropeltest.http_service.App;

/**
 * The application object. It shares the beep players that the splash screen creates, and the
 * user and version that LoginActivity stores after a successful login.
 */
public class ProscanApplication extends Application {

    private MediaPlayer normalPlayer;
    private MediaPlayer mismatchPlayer;
    private UserInfo userInfo;
    private int versionCode;
    private String versionName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // WebServiceDetails reads the context through App to save the service logs.
        App.setAppContext(getApplicationContext());
    }

    public MediaPlayer getNormalPlayer() {
        return normalPlayer;
    }

    public void setNormalPlayer(MediaPlayer normalPlayer) {
        this.normalPlayer = normalPlayer;
    }

    public MediaPlayer getMismatchPlayer() {
        return mismatchPlayer;
    }

    public void setMismatchPlayer(MediaPlayer mismatchPlayer) {
        this.mismatchPlayer = mismatchPlayer;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
