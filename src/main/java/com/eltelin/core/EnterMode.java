/*
 * Enum with two constants, ENTER_COMMON and ENTER_FIRST, and no other members.
 */
package com.eltelin.core;

public enum EnterMode {
    ENTER_COMMON, ENTER_FIRST
}
