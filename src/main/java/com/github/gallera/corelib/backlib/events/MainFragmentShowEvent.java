/*
 * A marker event with no fields; only its type is delivered.
 */
package com.github.gallera.corelib.backlib.events;

public class MainFragmentShowEvent {
}
