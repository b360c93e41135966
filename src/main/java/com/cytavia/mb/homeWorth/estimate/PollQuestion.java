/*
 * Holds a parsed poll reply mapped field by field from JSON keys through @SerializedName. It
 * carries the question with up to four options and their descriptions, the poll and question ids
 * and status, trend description and code, and buy and rent listings with their counts. It also
 * holds submission and feedback results and a list of Trend entries. Gson fills the fields
 * directly, so getter names such as isfeedback() play no part in parsing. Strings and lists stay
 * null and booleans stay false when their keys are absent.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PollQuestion
{

    @SerializedName("pollId")
    private String pollId;

    @SerializedName("question")
    private String question;

    @SerializedName("date")
    private String date;

    /**
     * The four options are separate fields, not a list, so a poll with fewer options leaves the
     * unused ones null.
     */
    @SerializedName("opt1")
    private String opt1;

    @SerializedName("opt2")
    private String opt2;

    @SerializedName("opt3")
    private String opt3;

    @SerializedName("opt4")
    private String opt4;

    @SerializedName("opt1Desc")
    private String opt1Desc;

    @SerializedName("opt2Desc")
    private String opt2Desc;

    @SerializedName("opt3Desc")
    private String opt3Desc;

    @SerializedName("opt4Desc")
    private String opt4Desc;

    @SerializedName("pollStatus")
    private String pollStatus;

    @SerializedName("quesId")
    private String quesId;

    @SerializedName("trndaudesc")
    private String trndaudesc;

    @SerializedName("trndaucode")
    private String trndaucode;

    /**
     * Has the same element type that EstimatePropertyAdapter takes as its buy list. The field name
     * matches its type name, so the type must be qualified wherever the bare name would resolve to
     * the field.
     */
    @SerializedName("BList")
    private ArrayList<BList> BList;

    /**
     * Kept as a String from the JSON and not derived from the list size, so it can differ from
     * BList.size().
     */
    @SerializedName("BCount")
    private String BCount;

    /**
     * Has the same element type as EstimatePropertyAdapter's rent list. Like BList, the field
     * shares its type's name.
     */
    @SerializedName("RList")
    private ArrayList<RList> RList;

    /**
     * Also a String taken as sent, independent of RList.size().
     */
    @SerializedName("RCount")
    private String RCount;

    @SerializedName("submitResponse")
    private String submitResponse;

    /**
     * A separate JSON key from "isfeedback", and each is read and set on its own.
     */
    @SerializedName("feedbackKey")
    private boolean feedbackKey;

    /**
     * A String, unlike the boolean status field, so the two are never converted into each other
     * here.
     */
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private boolean status;

    /**
     * The field name is capitalised but the JSON key is lowercase "trend". setTrend assigns it
     * without this because the parameter name differs in case.
     */
    @SerializedName("trend")
    private ArrayList<Trend> Trend;

    @SerializedName("fdTime")
    private String fdTime;

    /**
     * Its getter is isfeedback() rather than a bean-style isIsfeedback(), while its setter is
     * setIsfeedback.
     */
    @SerializedName("isfeedback")
    private boolean isfeedback;

    public String getQuestion()
    {
        return question;
    }

    public void setQuestion(String question)
    {
        this.question = question;
    }

    public String getOpt1()
    {
        return opt1;
    }

    public void setOpt1(String opt1)
    {
        this.opt1 = opt1;
    }

    public String getOpt2()
    {
        return opt2;
    }

    public void setOpt2(String opt2)
    {
        this.opt2 = opt2;
    }

    public String getOpt3()
    {
        return opt3;
    }

    public void setOpt3(String opt3)
    {
        this.opt3 = opt3;
    }

    public String getOpt4()
    {
        return opt4;
    }

    public void setOpt4(String opt4)
    {
        this.opt4 = opt4;
    }

    public String getOpt1Desc()
    {
        return opt1Desc;
    }

    public void setOpt1Desc(String opt1Desc)
    {
        this.opt1Desc = opt1Desc;
    }

    public String getOpt2Desc()
    {
        return opt2Desc;
    }

    public void setOpt2Desc(String opt2Desc)
    {
        this.opt2Desc = opt2Desc;
    }

    public String getOpt3Desc()
    {
        return opt3Desc;
    }

    public void setOpt3Desc(String opt3Desc)
    {
        this.opt3Desc = opt3Desc;
    }

    public String getOpt4Desc()
    {
        return opt4Desc;
    }

    public void setOpt4Desc(String opt4Desc)
    {
        this.opt4Desc = opt4Desc;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getPollId()
    {
        return pollId;
    }

    public void setPollId(String pollId)
    {
        this.pollId = pollId;
    }

    public String getPollStatus()
    {
        return pollStatus;
    }

    public void setPollStatus(String pollStatus)
    {
        this.pollStatus = pollStatus;
    }

    public String getQuesId()
    {
        return quesId;
    }

    public void setQuesId(String quesId)
    {
        this.quesId = quesId;
    }

    public String getTrndaudesc()
    {
        return trndaudesc;
    }

    public void setTrndaudesc(String trndaudesc)
    {
        this.trndaudesc = trndaudesc;
    }

    public String getTrndaucode()
    {
        return trndaucode;
    }

    public void setTrndaucode(String trndaucode)
    {
        this.trndaucode = trndaucode;
    }

    public ArrayList<BList> getBList()
    {
        return BList;
    }

    public void setBList(ArrayList<BList> BList)
    {
        this.BList = BList;
    }

    public String getBCount()
    {
        return BCount;
    }

    public void setBCount(String BCount)
    {
        this.BCount = BCount;
    }

    public ArrayList<RList> getRList()
    {
        return RList;
    }

    public void setRList(ArrayList<RList> RList)
    {
        this.RList = RList;
    }

    public String getRCount()
    {
        return RCount;
    }

    public void setRCount(String RCount)
    {
        this.RCount = RCount;
    }

    public String getSubmitResponse()
    {
        return submitResponse;
    }

    public void setSubmitResponse(String submitResponse)
    {
        this.submitResponse = submitResponse;
    }

    public boolean isFeedbackKey()
    {
        return feedbackKey;
    }

    public void setFeedbackKey(boolean feedbackKey)
    {
        this.feedbackKey = feedbackKey;
    }

    public String getSuccess()
    {
        return success;
    }

    public void setSuccess(String success)
    {
        this.success = success;
    }

    public ArrayList<Trend> getTrend()
    {
        return Trend;
    }

    /**
     * The parameter trend differs from the field Trend only by case, so the bare assignment
     * targets the field.
     */
    public void setTrend(ArrayList<Trend> trend)
    {
        Trend = trend;
    }


    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getFdTime()
    {
        return fdTime;
    }

    public void setFdTime(String fdTime)
    {
        this.fdTime = fdTime;
    }

    public boolean isStatus()
    {
        return status;
    }

    public void setStatus(boolean status)
    {
        this.status = status;
    }

    /**
     * Returns the isfeedback field, not feedbackKey.
     */
    public boolean isfeedback()
    {
        return isfeedback;
    }

    public void setIsfeedback(boolean isfeedback)
    {
        this.isfeedback = isfeedback;
    }
}
