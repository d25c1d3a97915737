/*
 * Keeps one shared magazines holder. Every constructor call makes the new object the shared
 * instance. getInstance() creates an empty one on first use, and its magazine list stays null
 * until setMagazines is called.
 */
package com.github.gallera.corelib.models.responses;

import com.github.gallera.corelib.models.objects.MagazineObject;

import java.util.List;

public class MagazinesResponse {
    private static MagazinesResponse INSTANCE;
    private List<MagazineObject> magazines;

    public MagazinesResponse() {
        INSTANCE = this;
    }

    public static MagazinesResponse getInstance() {
        if (INSTANCE == null) {
            // The result is not stored because the constructor has already assigned INSTANCE.
            new MagazinesResponse();
        }
        return INSTANCE;
    }

    public List<MagazineObject> getMagazines() {
        return magazines;
    }

    public void setMagazines(List<MagazineObject> magazines) {
        this.magazines = magazines;
    }
}
