/*
 * Records how long a delayed event lasted.
 */
package com.britedex.icity.structure.eventstatistic;

import com.britedex.icity.structure.eventstatistic.core.EventEntity;

public class DelayTimeEventStatistic extends AbstractEventStatistic {

  public DelayTimeEventStatistic(String key, String data, String cusData) {
    super(key, data, cusData);
  }

  @Override public void handlerResult(EventEntity entity, ChangedEntity result) {
    // Takes the whole-second difference of the entity's end and create times: created at 100 and
    // ended at 105 gives "5".
    result.setCounting(String.valueOf((entity.getEndTime() - entity.getCreateTime())));
  }
}
