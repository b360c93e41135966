/*
 * Holds one poll question with up to four answer options, plus the status fields of a poll API
 * reply, as Gson fills them from JSON. Each field is bound to its JSON key through
 * @SerializedName, so Java names can change freely but the annotation strings must keep matching
 * the keys in the reply. Nothing is checked or converted: getters return exactly what was parsed,
 * and setters let calling code build or alter an instance by hand.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

/**
 * This POJO class for response of poll api
 */
public class PollResponse {
    /**
     * Ids are held as text, so any comparison or lookup with them has to be done on strings.
     */
    @SerializedName("pollId")
    private String pollId;
     @SerializedName("quesId")
    private String quesId;

    @SerializedName("question")
    private String question;


    /**
     * Options come as four fixed pairs: optN is the option and optNDesc its description; a reply
     * that omits a pair's keys leaves both fields null, so callers showing options must handle
     * null for any slot.
     */
    @SerializedName("opt1")
    private String opt1;
    @SerializedName("opt1Desc")
    private String opt1Desc;

     @SerializedName("opt2")
    private String opt2;
    @SerializedName("opt2Desc")
    private String opt2Desc;

    @SerializedName("opt3")
    private String opt3;
    @SerializedName("opt3Desc")
    private String opt3Desc;

    @SerializedName("opt4")
    private String opt4;
    @SerializedName("opt4Desc")
    private String opt4Desc;

    /**
     * pollStatus, status and success are three separate values from the reply and are never
     * reconciled here; callers must pick the one they mean.
     */
    @SerializedName("pollStatus")
    private String pollStatus;


    /**
     * The date is kept as the raw string from the reply; no parsing or time zone handling happens
     * in this class.
     */
    @SerializedName("date")
    private String date;

      /**
       * status is a primitive boolean, so a reply without this key reads as false rather than
       * null, unlike success, which stays a string.
       */
      @SerializedName("status")
    private boolean status;

      @SerializedName("message")
    private String message;

      @SerializedName("success")
    private String success;

      /**
       * submitResponse is only stored and returned, so its format is whatever the reply sends.
       */
      @SerializedName("submitResponse")
    private String submitResponse;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getOpt1() {
        return opt1;
    }

    public String getOpt1Desc() {
        return opt1Desc;
    }

    public String getOpt2() {
        return opt2;
    }

    public String getOpt2Desc() {
        return opt2Desc;
    }

    public String getOpt3() {
        return opt3;
    }

    public String getOpt3Desc() {
        return opt3Desc;
    }

    public String getOpt4() {
        return opt4;
    }

    public String getOpt4Desc() {
        return opt4Desc;
    }

    public String getPollId() {
        return pollId;
    }

    public String getPollStatus() {
        return pollStatus;
    }

    public String getQuesId() {
        return quesId;
    }

    public String getQuestion() {
        return question;
    }

    public String getSubmitResponse() {
        return submitResponse;
    }

    public String getSuccess() {
        return success;
    }

    /**
     * Named isStatus to follow the JavaBean convention for boolean getters.
     */
    public boolean isStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOpt1(String opt1) {
        this.opt1 = opt1;
    }

    public void setOpt1Desc(String opt1Desc) {
        this.opt1Desc = opt1Desc;
    }

    public void setOpt2(String opt2) {
        this.opt2 = opt2;
    }

    public void setOpt2Desc(String opt2Desc) {
        this.opt2Desc = opt2Desc;
    }

    public void setOpt3(String opt3) {
        this.opt3 = opt3;
    }

    public void setOpt3Desc(String opt3Desc) {
        this.opt3Desc = opt3Desc;
    }

    public void setOpt4(String opt4) {
        this.opt4 = opt4;
    }

    public void setOpt4Desc(String opt4Desc) {
        this.opt4Desc = opt4Desc;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setPollStatus(String pollStatus) {
        this.pollStatus = pollStatus;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setSubmitResponse(String submitResponse) {
        this.submitResponse = submitResponse;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
