/*
 * Class with only an empty public constructor and no state.
 */
package com.eltelin.core;

public class EmptyMarker {
    
    public EmptyMarker() {
    }
    
}
