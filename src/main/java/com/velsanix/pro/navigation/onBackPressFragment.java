/*
 * Callback contract for a back action that carries no argument.
 */
package com.velsanix.pro.navigation;

public interface onBackPressFragment {
    public void doBack();
}
