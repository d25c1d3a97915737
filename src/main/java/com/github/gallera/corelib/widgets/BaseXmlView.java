package com.github.gallera.corelib.widgets;

/**
 * Class for user init in XML view
 */
public interface BaseXmlView {
    /**
     * Init our view from XML
     */
    void init();
}
