/*
 * Keeps one session object in a static slot that save fills and clear empties.
 */
package com.github.gallera.corelib.models.objects;

public class NarrativeStatisticSession {
    private static NarrativeStatisticSession INSTANCE;
    public String session;

    /**
     * Before save, each call builds a new, unstored object. After save, the saved one is returned
     * until clear.
     */
    public static NarrativeStatisticSession getInstance() {
        if (INSTANCE == null) {
            return new NarrativeStatisticSession();
        }
        return INSTANCE;
    }

    public void save(){
       INSTANCE = this;
    }

    public static void clear(){
        INSTANCE = null;
    }
}
