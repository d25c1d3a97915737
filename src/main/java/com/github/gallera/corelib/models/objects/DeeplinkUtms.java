/*
 * Plain holder for a link and its five UTM parameters, all set directly.
 */
package com.github.gallera.corelib.models.objects;

public class DeeplinkUtms {

    public String link;
    public String utmSource;
    public String utmMedium;
    public String utmCampaign;
    public String utmContent;
    public String utmTerm;

}
