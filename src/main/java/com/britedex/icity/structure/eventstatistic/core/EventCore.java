/*
 * Drives one event through an IEventStatistic. createEvent builds the event, stamps its create
 * time and builds the related object. endEvent needs createEvent to have run first; it stamps the
 * end time, then calls endEvent and outResult in that order.
 */
package com.britedex.icity.structure.eventstatistic.core;

/**
 * 一次事件的过程：开始时记下创建时间，结束时记下结束时间并输出结果
 */
public class EventCore {
  private IEventStatistic<EventEntity, EventObject> mStatistic;
  private EventEntity mEvent;
  private EventObject mObject;

  public EventCore(IEventStatistic<EventEntity, EventObject> statistic) {
    mStatistic = statistic;
  }

  public void createEvent() {
    mEvent = mStatistic.createEvent();
    mEvent.setCreateTime(mStatistic.createTime());
    mObject = mStatistic.createObject();
  }

  public void endEvent() {
    mEvent.setEndTime(mStatistic.endTime());
    mStatistic.endEvent(mEvent);
    mStatistic.outResult(mEvent);
  }
}
