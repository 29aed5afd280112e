/*
 * Declares an empty public class with no fields or methods.
 */
package com.mc.modsmc.help_class.tags;

public class MoreApps {
}
