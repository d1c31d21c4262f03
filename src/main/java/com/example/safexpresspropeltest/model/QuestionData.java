package com.example.safexpresspropeltest.model;

/**
 * One vehicle check question. The question lists arrive as a bare JSON array of id and questions;
 * answer and the selected flag are filled on the device.
 */
public class QuestionData {
    private int id;
    private String questions;
    private String answer;
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
