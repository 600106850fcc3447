/*
 * Model with no behaviour of its own; it only passes its controller to AbstractModel.
 */
package com.britedex.icity.model;

import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;

public class RelateArticlesModel extends AbstractModel {
	public RelateArticlesModel(IControl control) {
		super(control);
	}
}
