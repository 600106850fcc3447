/*
 * Records an instant event, whose counting is always "0" because it starts and ends in one call.
 */
package com.britedex.icity.structure.eventstatistic;

import com.britedex.icity.structure.eventstatistic.core.EventEntity;

public class EventStatistic extends AbstractEventStatistic {

  public EventStatistic(String key, String data, String cusData) {
    super(key, data, cusData);
  }

  @Override public void handlerResult(EventEntity entity, ChangedEntity result) {
    result.setCounting("0");
  }
}
