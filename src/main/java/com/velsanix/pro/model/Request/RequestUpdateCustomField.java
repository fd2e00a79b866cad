package com.velsanix.pro.model.Request;

import com.velsanix.pro.model.IssueModel;

import java.util.ArrayList;

/**
 * updatetask body {"issues": [...]} built from IssueModel items (custom fields, status, images);
 * RequestIssueLogUpdate is the same body with IssueModelNew items.
 */
public class RequestUpdateCustomField {
    private ArrayList<IssueModel> issues = new ArrayList<>();

    public ArrayList<IssueModel> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<IssueModel> issues) {
        this.issues = issues;
    }
}
