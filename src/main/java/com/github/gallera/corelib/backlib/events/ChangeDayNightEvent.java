/*
 * Carries whether night mode is on, fixed at construction and read through isNight.
 */
package com.github.gallera.corelib.backlib.events;

public class ChangeDayNightEvent {
    private boolean isNight;

    public boolean isNight() {
        return isNight;
    }

    public ChangeDayNightEvent(boolean isNight) {
        this.isNight = isNight;
    }
}
