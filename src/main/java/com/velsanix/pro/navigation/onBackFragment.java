/*
 * Callback contract for a back action that carries one int argument.
 */
package com.velsanix.pro.navigation;

public interface onBackFragment {
    void doBack(int number);
}
