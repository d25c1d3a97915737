/*
 * Carries one name string, stored as given and read through getName.
 */
package com.github.gallera.corelib.backlib.events;

public class ViewClickEvent {
    private String name;

    public String getName() {
        return name;
    }

    public ViewClickEvent(String name) {
        this.name = name;
    }
}
