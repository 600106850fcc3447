/*
 * Holds a log tag and a constructor that hands the control to AbstractModel, with no other
 * behaviour.
 */
package com.britedex.icity.model;

import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;

public class WeatherModel extends AbstractModel {

    private static final String TAG ="WeatherModel";
    public WeatherModel(IControl control) {
        super(control);
    }
}
