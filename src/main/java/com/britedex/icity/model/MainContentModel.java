/*
 * Main content screen model that adds nothing to InitModel.
 */
package com.britedex.icity.model;

import com.britedex.unicorn.core.inf.IControl;

public class MainContentModel extends InitModel {

    public MainContentModel(IControl control) {
        super(control);
    }
}
