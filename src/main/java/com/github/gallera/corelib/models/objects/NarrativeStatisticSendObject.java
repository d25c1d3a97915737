/*
 * Holds a session string and a list of rows, each row a list of values of any type.
 */
package com.github.gallera.corelib.models.objects;

import java.util.List;

public class NarrativeStatisticSendObject {
    public String session;
    public List<List<Object>> request;

    public NarrativeStatisticSendObject(String session, List<List<Object>> request) {
        this.session = session;
        this.request = request;
    }
}
