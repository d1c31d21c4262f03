package com.example.safexpresspropeltest.common_logic;

/**
 * Reply of the loading tally status call. result "success" with status "91" means the tally was
 * cancelled; user is the user the tally is assigned to.
 */
public class CancelStatus {
    private String result;
    private String status;
    private String user;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
