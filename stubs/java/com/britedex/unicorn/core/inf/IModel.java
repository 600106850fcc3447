// Stand-in for the maker's framework class com.britedex.unicorn.core.inf.IModel.
package com.britedex.unicorn.core.inf;

/**
 * 数据模型标记接口
 */
public interface IModel {
}
