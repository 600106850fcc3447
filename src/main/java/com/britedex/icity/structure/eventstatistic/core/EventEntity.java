/*
 * Holds one event's key, data text and two long times. EventCore fills the times from its
 * IEventStatistic, and each getter returns the value last set, so the times stay 0 until set.
 */
package com.britedex.icity.structure.eventstatistic.core;

/**
 * One statistic event; the times are in seconds and set by EventCore.
 */
public class EventEntity {
  private String key;
  private String data;
  private long createTime;
  private long endTime;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }
}
