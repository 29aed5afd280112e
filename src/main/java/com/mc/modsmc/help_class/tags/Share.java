/*
 * Declares an empty public class that adds no members of its own.
 */
package com.mc.modsmc.help_class.tags;

public class Share {
}
