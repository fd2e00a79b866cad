/*
 * Accept request holding CreateSuperTaskModel entries under "issues"; the list starts empty, so an
 * unfilled request serializes as an empty array.
 */
package com.velsanix.pro.model.Request;

import com.velsanix.pro.model.CreateSuperTaskModel;

import java.util.ArrayList;

public class RequestSuperTaskAcceptModel {
    private ArrayList<CreateSuperTaskModel> issues = new ArrayList<CreateSuperTaskModel>();

    public ArrayList<CreateSuperTaskModel> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<CreateSuperTaskModel> issues) {
        this.issues = issues;
    }
}
