/*
 * Callback interface with two setValue overloads: a name string, an int code.
 */
package com.solretix.android.offers.parameter;

public interface ParameterListener
    {
    public void setValue(String name);
    public void setValue(int code);
    }
