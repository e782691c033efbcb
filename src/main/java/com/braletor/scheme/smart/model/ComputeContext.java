/*
 * Empty class; its only constructor takes no arguments and sets nothing.
 */
package com.braletor.scheme.smart.model;

public class ComputeContext {

    public ComputeContext() {

    }

}
