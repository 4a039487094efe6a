package com.galvovex.product.askgov.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ask-gov question, as the qaList and my-questions replies give it. currentStatus: "0"/"1"
 * waiting or in audit, "5" answered, "6" sent back (the asker may edit "0", "1" and "6", and rate
 * "5" while evaluation is 0). isOpen: 1 public, 2 not public (the ticked secrecy box).
 */
public class AskGovBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int fileId;
    private int groupId;
    private String groupName;
    private String title;
    private String content;
    private String realName;
    private String phone;
    private int isOpen;
    private List<String> pics;
    private int regionId;
    private String regionName;
    private String department;
    private String imageUrl;
    private String currentStatus;
    private int evaluation;
    private String createTime;
    private String answerContent;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsOpen() {
        return isOpen;
    }

    /** The attached picture URLs; an empty list when there are none. */
    public List<String> getPics() {
        return pics != null ? pics : new ArrayList<String>();
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getDepartment() {
        return department;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAnswerContent() {
        return answerContent;
    }
}
