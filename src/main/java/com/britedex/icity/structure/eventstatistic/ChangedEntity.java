/*
 * A flat record that DefaultOutput serializes with Gson, with every value, including times and
 * counts, stored as a string.
 */
package com.britedex.icity.structure.eventstatistic;

public class ChangedEntity {
  private String key;
  private String object;
  /**
   * Holds elapsed seconds for delayed events and "0" for instant ones, set by the subclasses'
   * handlerResult.
   */
  private String counting;
  private String createTime;
  private String data;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getObject() {
    return object;
  }

  public void setObject(String object) {
    this.object = object;
  }

  public String getCounting() {
    return counting;
  }

  public void setCounting(String counting) {
    this.counting = counting;
  }

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

}
