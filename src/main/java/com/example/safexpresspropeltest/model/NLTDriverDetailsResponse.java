package com.example.safexpresspropeltest.model;

import java.util.List;

/**
 * Reply of the vehicle details call. It is written back to JSON and read by key, so the names
 * driver (id, drivername, mobile1, mobile2, licenceno, sealno) and questions (id, status, date)
 * must stay as they are. A driver id above 0 means the server has the driver.
 */
public class NLTDriverDetailsResponse {
    private Driver driver;
    private List<Question> questions;

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * The driver object of the reply.
     */
    public static class Driver {
        private int id;
        private String drivername;
        private String mobile1;
        private String mobile2;
        private String licenceno;
        private String sealno;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getMobile1() {
            return mobile1;
        }

        public void setMobile1(String mobile1) {
            this.mobile1 = mobile1;
        }

        public String getMobile2() {
            return mobile2;
        }

        public void setMobile2(String mobile2) {
            this.mobile2 = mobile2;
        }

        public String getLicenceno() {
            return licenceno;
        }

        public void setLicenceno(String licenceno) {
            this.licenceno = licenceno;
        }

        public String getSealno() {
            return sealno;
        }

        public void setSealno(String sealno) {
            this.sealno = sealno;
        }
    }

    /**
     * One earlier answer for the vehicle: the question id, its status ("y" or "n") and the date.
     */
    public static class Question {
        private int id;
        private String status;
        private String date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
