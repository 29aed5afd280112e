/*
 * Declares an empty public class with no state or behavior.
 */
package com.mc.modsmc.help_class.tags;

public class Review {
}
