/*
 * Pairs a statistics session string with request rows, each row a list of arbitrary values.
 */
package com.github.gallera.corelib.models.objects;

import java.util.List;

public class StatisticSendObject {

    public String session;
    public List<List<Object>> request;

    public StatisticSendObject(String session, List<List<Object>> request) {
        this.session = session;
        this.request = request;
    }

}
