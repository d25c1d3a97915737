/*
 * Maps between stored setting values and radio button view ids, in both directions.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

public interface IdValueConverter {
    public Integer getId(Integer value);

    public Integer getValue(Integer id);
}
