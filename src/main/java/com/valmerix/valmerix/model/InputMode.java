/*
 * Two input modes whose toString gives the lowercase text form, keyboard or selection.
 */
package com.valmerix.valmerix.model;

public enum InputMode
{
    Keyboard
    {
        @Override
        public final String toString()
        {
            return "keyboard";
        }
    },
    Selection
    {
        @Override
        public final String toString()
        {
            return "selection";
        }
    };
    
    
    private InputMode() {}
}
