/*
 * Enum with a single constant, DEFAULT, and no fields or methods.
 */
package net.selladex;

public enum Category {
    DEFAULT
}
