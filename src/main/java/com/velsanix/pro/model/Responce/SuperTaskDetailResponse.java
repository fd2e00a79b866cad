/*
 * Groups one task's detail reply: the issue itself as a TaskDetailModel plus lists of journals,
 * author images and attachments. Gson fills each field from its key, and the accessors pass
 * references through unchanged.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.JournalsModel;
import com.velsanix.pro.model.TaskDetailModel;

import java.util.List;

public class SuperTaskDetailResponse {
    /**
     * The explicit = null initialisers equal the defaults, so an absent key leaves the list null,
     * not empty.
     */
    @Expose
    @SerializedName("journals")
    private List<JournalsModel> journals = null;

    /**
     * The key Author_image starts with a capital letter and must match exactly; it uses the same
     * ImageDataModel type as attachments.
     */
    @Expose
    @SerializedName("Author_image")
    private List<ImageDataModel> authorImage = null;
    @Expose
    @SerializedName("attachments")
    private List<ImageDataModel> attachments = null;
    @Expose
    @SerializedName("issue")
    private TaskDetailModel issue;

    public List<ImageDataModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ImageDataModel> attachments) {
        this.attachments = attachments;
    }

    public List<ImageDataModel> getAuthorImage() {
        return authorImage;
    }

    public void setAuthorImage(List<ImageDataModel> authorImage) {
        this.authorImage = authorImage;
    }

    public List<JournalsModel> getJournals() {
        return journals;
    }

    public void setJournals(List<JournalsModel> journals) {
        this.journals = journals;
    }

    /**
     * getIssues and setIssues work on the single issue object, not on a list, even though the
     * names are plural.
     */
    public TaskDetailModel getIssues() {
        return issue;
    }

    public void setIssues(TaskDetailModel issue) {
        this.issue = issue;
    }
}
