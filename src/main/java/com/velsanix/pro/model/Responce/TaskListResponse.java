/*
 * Carries a page of task results: total_count, limit and offset as longs, plus lists of issues,
 * open and closed issues, and issue categories. Unlike the other responses, its fields have
 * @SerializedName but no @Expose, so a Gson instance set to exclude fields without @Expose would
 * leave every field here at its default.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.CategoryData;
import com.velsanix.pro.model.TaskDetailModel;

import java.io.Serializable;
import java.util.List;

public class TaskListResponse implements Serializable {

    /**
     * The three counters are stored exactly as sent; nothing here checks that offset is below
     * total_count or that issues holds at most limit entries.
     */
    @SerializedName("total_count")
    private long total_count;

    @SerializedName("limit")
    private long limit;

    @SerializedName("offset")
    private long offset;

    /**
     * open_close_issues and issues share the TaskDetailModel type but come from separate keys and
     * are never merged here.
     */
    @SerializedName("open_close_issues")
    private List<TaskDetailModel> open_close_issues;

    @SerializedName("issue_categories")
    private List<CategoryData> issue_categories;

    @SerializedName("issues")
    private List<TaskDetailModel> issues;

    public long getTotal_count() {
        return total_count;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

    public long getLimit()
    {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public List<TaskDetailModel> getOpen_close_issues() {
        return open_close_issues;
    }

    public void setOpen_close_issues(List<TaskDetailModel> open_close_issues) {
        this.open_close_issues = open_close_issues;
    }

    public List<CategoryData> getIssue_categories() {
        return issue_categories;
    }

    public void setIssue_categories(List<CategoryData> issue_categories) {
        this.issue_categories = issue_categories;
    }

    public List<TaskDetailModel> getIssues() {
        return issues;
    }

    public void setIssues(List<TaskDetailModel> issues) {
        this.issues = issues;
    }
}
