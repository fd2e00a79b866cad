/*
 * Batch request holding IssueModelNew entries under the field name "issues". The list starts
 * empty, so an unfilled request serializes as an empty array.
 */
package com.velsanix.pro.model.Request;

import com.velsanix.pro.model.IssueModelNew;

import java.util.ArrayList;

public class RequestIssueLogUpdate {
    private ArrayList<IssueModelNew> issues = new ArrayList<>();

    public ArrayList<IssueModelNew> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<IssueModelNew> issues) {
        this.issues = issues;
    }
}
