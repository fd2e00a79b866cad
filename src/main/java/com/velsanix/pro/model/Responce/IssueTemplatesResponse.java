/*
 * Holds the issue templates list that Gson reads from the key issue_templates, the field's own
 * name; it starts empty, so a reply without the key yields an empty list rather than null.
 */
package com.velsanix.pro.model.Responce;

import com.velsanix.pro.model.IssueTemplates;

import java.util.ArrayList;

public class IssueTemplatesResponse {

        private ArrayList<IssueTemplates> issue_templates  = new ArrayList<>() ;

    public ArrayList<IssueTemplates> getIssue_templates() {
        return issue_templates;
    }

    public void setIssue_templates(ArrayList<IssueTemplates> issue_templates) {
        this.issue_templates = issue_templates;
    }
}
