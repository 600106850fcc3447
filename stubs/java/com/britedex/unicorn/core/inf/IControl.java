// Stand-in for the maker's framework class com.britedex.unicorn.core.inf.IControl.
package com.britedex.unicorn.core.inf;

/**
 * 控制器（Activity/Fragment）标记接口，模型通过 dataCallback 按方法名回调它
 */
public interface IControl {
}
