package com.velsanix.pro.model.Responce;

/**
 * Task lists (periodic, activity-log and supertask lists, and the "Tasks" object of
 * ManagerGeneralResponse) come as {"issues": [...]}: the same reply as TaskListResponse, whose
 * other keys are simply absent here.
 */
public class ReassignListResponse extends TaskListResponse {
}
