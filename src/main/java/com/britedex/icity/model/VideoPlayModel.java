/*
 * Adds nothing to AbstractModel beyond a constructor that hands the control to super.
 */
package com.britedex.icity.model;

import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;

public class VideoPlayModel extends AbstractModel {

    public VideoPlayModel(IControl control) {
        super(control);
    }


}
