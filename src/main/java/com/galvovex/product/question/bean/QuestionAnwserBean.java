/*
 * Holds one question of a topic together with its answer, as QuestionDetailActivity parses them
 * from the answer list reply through QuestionApi.parseList. Only the praise count has a setter;
 * every other field keeps the value the parser gave it.
 */
package com.galvovex.product.question.bean;

import java.io.Serializable;

/**
 * One asked question of a topic with its answer: the question (text, author, author icon, display
 * time), the answer (text, answerer, answerer icon, answer time), and the answer's counters (praises,
 * comments). filedId (the server's spelling) is the answer's id for praises and comments.
 */
public class QuestionAnwserBean implements Serializable {

    private int filedId;
    private String question;
    private String author;
    private String authorIcon;
    private String displayTime;
    private String answer;
    private String answerer;
    private String answererIcon;
    private String answerTime;
    /**
     * Can be changed in place through setPariseCount. discussCount has no setter and keeps its
     * parsed value.
     */
    private int pariseCount;
    private int discussCount;

    public int getFiledId() {
        return filedId;
    }

    public String getQuestion() {
        return question;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerer() {
        return answerer;
    }

    public String getAnswererIcon() {
        return answererIcon;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }
}
