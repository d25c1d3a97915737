/*
 * Holds the bonus sections read from JSON; the getter may return null.
 */
package com.github.gallera.corelib.models.objects;

import java.util.List;

public class BonusesObject {

    List<BonusSectionObject> sections;

    public List<BonusSectionObject> getSections() {
        return sections;
    }
}
