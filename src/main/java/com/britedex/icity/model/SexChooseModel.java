/*
 * Changes only the user's sex by resubmitting the current nickname unchanged with the new value
 * through the inherited submitModify.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.unicorn.core.inf.IControl;

public class SexChooseModel extends ModifyUserInfoModel {
	public SexChooseModel(IControl control) {
		super(control);     
	}
	
	public void modifySex(String sex) {		
		submitModify(ContextApplication.getApp().getUserEntity().getNickName(), sex);
	}
}
