/*
 * Adds nothing to AbstractModel beyond a constructor that passes the control through.
 */
package com.britedex.icity.model;

import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;

public class SlidingMenuModel extends AbstractModel {

    public SlidingMenuModel(IControl control) {
        super(control);
    }


}
