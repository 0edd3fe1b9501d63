/*
 * Callback pair for short and long presses of the Home key.
 */
package com.fenberix.helper;

public interface OnHomePressedListener  
{  
    public void onHomePressed();  
    public void onHomeLongPressed();  
}
