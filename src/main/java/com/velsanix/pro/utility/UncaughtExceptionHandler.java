/*
 * Declares an empty class with no members or behaviour.
 */
package com.velsanix.pro.utility;

public class UncaughtExceptionHandler {
}
