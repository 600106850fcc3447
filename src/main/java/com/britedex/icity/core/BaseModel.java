/*
 * Application model base that only passes its IControl on to AbstractModel.
 */
package com.britedex.icity.core;

import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;

/**
 * 应用的数据模型基类
 */
public class BaseModel extends AbstractModel {

    public BaseModel(IControl control) {
        super(control);
    }
}
