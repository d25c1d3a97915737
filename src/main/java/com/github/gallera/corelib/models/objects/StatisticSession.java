/*
 * Keeps one session in a static slot: getInstance returns the saved instance, or else a new one
 * that is shared only once save is called.
 */
package com.github.gallera.corelib.models.objects;

public class StatisticSession {

    private static StatisticSession INSTANCE;

    public static StatisticSession getInstance() {
        if (INSTANCE != null)
            return INSTANCE;
        return new StatisticSession();
    }

    public String session;

    public void save() {
        INSTANCE = this;
    }

}
