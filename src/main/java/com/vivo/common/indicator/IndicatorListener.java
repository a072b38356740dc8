package com.vivo.common.indicator;

/**
 * Receives a pair of indices whenever an indicator moves from one position to another.
 */
public abstract interface IndicatorListener
{
  public abstract void onIndicatorChanged(int oldIndex, int newIndex);
}
