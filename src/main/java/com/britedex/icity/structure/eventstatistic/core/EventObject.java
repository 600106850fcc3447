package com.britedex.icity.structure.eventstatistic.core;

/**
 * The object an event relates to.
 */
public class EventObject {
  private String objData;

  /**
   * Holds the related object's data as text, fixed at construction.
   */
  public EventObject(String objData) {
    this.objData = objData;
  }
}
