/*
 * Turns one event into a record: createEvent puts the custom data in a new entity, endEvent stamps
 * the key on it, and outResult converts the entity to a ChangedEntity, lets the subclass set its
 * counting, then writes it through the output, which is a DefaultOutput unless getEventOutput is
 * overridden.
 */
package com.britedex.icity.structure.eventstatistic;

import com.britedex.icity.structure.eventstatistic.core.EventEntity;
import com.britedex.icity.structure.eventstatistic.core.EventObject;
import com.britedex.icity.structure.eventstatistic.core.IEventOutput;
import com.britedex.icity.structure.eventstatistic.core.IEventStatistic;

public abstract class AbstractEventStatistic implements IEventStatistic<EventEntity, EventObject> {
  private static final String TAG = "AbstractEventStatistic";
  //事件key
  private String key;
  //关联对象信息
  private String objData;
  //本次事件描述
  private String cusData;
  private IEventOutput mEventOutput;

  /**
   * EventUtils passes its instruction as data and its associated data as cusData, so objData ends
   * up holding the instruction.
   */
  public AbstractEventStatistic(String key, String data, String cusData) {
    this.key = key;
    this.objData = data;
    this.cusData = cusData;
    mEventOutput = new DefaultOutput();
  }

  @Override public long createTime() {
    // Whole seconds, because integer division drops the milliseconds: 1999 ms becomes 1.
    return System.currentTimeMillis()/1000;
  }

  @Override public long endTime() {
    return System.currentTimeMillis()/1000;
  }

  @Override public EventEntity createEvent() {
    EventEntity entity = new EventEntity();
    entity.setData(cusData);
     return entity;
  }

  @Override public void endEvent(EventEntity entity) {
    entity.setKey(key);
  }

  @Override public EventObject createObject() {
    return new EventObject(objData);
  }

  @Override public <T>T outResult(EventEntity entity) {
    ChangedEntity result = convertEntity(entity);
    handlerResult(entity, result);
     // The cast is unchecked, and DefaultOutput returns the written JSON string, so callers must
     // take T as a String.
     return (T)getEventOutput().print(result);
  }

  protected IEventOutput getEventOutput() {
    if (mEventOutput == null) {
      mEventOutput = new DefaultOutput();
    }
    return mEventOutput;
  }

  public ChangedEntity convertEntity(EventEntity entity) {
    ChangedEntity changedEntity = new ChangedEntity();
    changedEntity.setObject(objData);
    // The key comes from the entity, where endEvent sets it, and the create time becomes a decimal
    // string.
    changedEntity.setKey(entity.getKey());
    changedEntity.setCreateTime(String.valueOf(entity.getCreateTime()));
    changedEntity.setData(entity.getData());

    return changedEntity;
   }

  public abstract void handlerResult(EventEntity entity, ChangedEntity result);

  public String getKey() {
    return key;
  }

  public String getObjData() {
    return objData;
  }
}
