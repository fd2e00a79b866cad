/*
 * Callback through which a chosen date and time string is handed back.
 */
package com.velsanix.pro.mInterface;

public interface SelectedDateValue {
  void getDateValue(String dateTime);
}
