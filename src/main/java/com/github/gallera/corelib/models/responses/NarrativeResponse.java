/*
 * Holds a static, mutable list of narratives that starts empty and is shared across the process.
 */
package com.github.gallera.corelib.models.responses;

import com.github.gallera.corelib.models.objects.Narrative;

import java.util.ArrayList;
import java.util.List;

public class NarrativeResponse {
    public static List<Narrative> narratives = new ArrayList<>();
}
