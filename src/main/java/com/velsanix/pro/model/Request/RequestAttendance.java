package com.velsanix.pro.model.Request;

/**
 * Body of the take-attendance and unregistered-user-attendance calls. No screen sends these calls
 * (attendance goes through RequestUploadAttendance), so nothing is ever set on it.
 */
public class RequestAttendance {
}
