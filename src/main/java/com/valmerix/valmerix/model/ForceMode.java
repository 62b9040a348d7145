/*
 * Three modes, each overriding toString to give a lowercase text form; None gives an empty string.
 */
package com.valmerix.valmerix.model;

public enum ForceMode
{
    None
    {
        @Override
        public final String toString()
        {
            return "";
        }
    },
    Skipped
    {
        @Override
        public final String toString()
        {
            return "skipped";
        }
    },
    Timeout
    {
        @Override
        public final String toString()
        {
            return "timeout";
        }
    };
    
    
    private ForceMode() {}
}
