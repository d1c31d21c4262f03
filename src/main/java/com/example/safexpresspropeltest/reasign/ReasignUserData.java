/*
 * The constructor fills all seven fields and every setter can replace one later. All values, ids
 * included, are held as text, so comparisons between users are string comparisons, and a null
 * passed in stays null.
 */
package com.example.safexpresspropeltest.reasign;

/**
 * One user a tally can be reassigned to, as listed by the server and kept in reasignusers.
 * userLogin is the id sent with the reassignment.
 */
public class ReasignUserData {
    private String userLogin;
    private String dispName;
    private String status;
    private String roleId;
    private String userId;
    private String branchId;
    private String userName;

    /**
     * The seven arguments are all strings in a fixed order; swapping two, such as userId and
     * userLogin, still compiles but sends the wrong id with a reassignment.
     */
    public ReasignUserData(String userLogin, String dispName, String status, String roleId, String userId,
                           String branchId, String userName) {
        this.userLogin = userLogin;
        this.dispName = dispName;
        this.status = status;
        this.roleId = roleId;
        this.userId = userId;
        this.branchId = branchId;
        this.userName = userName;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getDispName() {
        return dispName;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
