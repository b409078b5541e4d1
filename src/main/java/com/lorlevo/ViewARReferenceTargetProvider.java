/*
 * Declares an empty provider whose no-argument constructor does nothing.
 */
package com.lorlevo;

public class ViewARReferenceTargetProvider {

    public ViewARReferenceTargetProvider() {

    }
}
