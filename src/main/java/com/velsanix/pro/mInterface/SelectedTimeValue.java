/*
 * Callback through which a chosen time string is handed back to a listener.
 */
package com.velsanix.pro.mInterface;

public interface SelectedTimeValue {
  void getTimeValue(String timeMDY);
}
