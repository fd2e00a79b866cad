package com.velsanix.pro.model;

/**
 * The id/name reference IssueModel writes for project, tracker and status: the same object as
 * DetailModel, whose value stays null and so is left out of the JSON.
 */
public class ProjectModel extends DetailModel {
}
