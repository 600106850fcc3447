/*
 * Model for the info detail screen, adding nothing to AbstractModel.
 */
package com.britedex.icity.model;

import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;

public class InfoDetailModel extends AbstractModel{
	public InfoDetailModel(IControl control) {
		super(control);
	}
}
