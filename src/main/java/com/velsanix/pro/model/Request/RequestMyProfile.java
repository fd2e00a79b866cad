package com.velsanix.pro.model.Request;

/**
 * JSON body of update-client-profile. No screen sends it (the profile is sent as multipart), so
 * nothing is ever set on it.
 */
public class RequestMyProfile {
}
