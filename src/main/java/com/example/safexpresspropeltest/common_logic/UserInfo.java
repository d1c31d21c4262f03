package com.example.safexpresspropeltest.common_logic;

/**
 * The logged-in user as LoginActivity hands it to ProscanApplication after a successful login:
 * login id, password, user name, branch id, branch name and the version name the server sent.
 * Nothing reads it back, so it has no getters.
 */
public class UserInfo {
    private String loginId;
    private String password;
    private String username;
    private String brmastid;
    private String brname;
    private String versionName;

    public UserInfo(String loginId, String password, String username, String brmastid, String brname, String versionName) {
        this.loginId = loginId;
        this.password = password;
        this.username = username;
        this.brmastid = brmastid;
        this.brname = brname;
        this.versionName = versionName;
    }
}
