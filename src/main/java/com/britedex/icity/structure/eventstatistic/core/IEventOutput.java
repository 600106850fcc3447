package com.britedex.icity.structure.eventstatistic.core;

/**
 * 统计结果的输出
 */
public interface IEventOutput {

  <T> String print(T entity);
}
