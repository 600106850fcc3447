package com.britedex.icity.structure.eventstatistic.core;

/**
 * 一种事件统计：产生事件、结束事件并输出结果
 *
 * @param <E> 事件
 * @param <O> 事件关联的对象
 */
public interface IEventStatistic<E, O> {

  /**
   * These supply the timestamps EventCore writes onto the event.
   */
  long createTime();

  long endTime();

  E createEvent();

  void endEvent(E event);

  O createObject();

  <T> T outResult(E event);
}
