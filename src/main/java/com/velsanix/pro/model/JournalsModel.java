package com.velsanix.pro.model;

import java.io.Serializable;

/**
 * One entry of a task's "journals" list. The app reads none of its keys, so the entries are
 * parsed and carried along empty; Serializable because TaskDetailModel travels in Intent extras.
 */
public class JournalsModel implements Serializable {
}
