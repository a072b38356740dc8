/*
 * Callback interface that receives an indicator's previous and new index whenever it changes.
 */
package com.vivo.common.indicator;

public interface IndicatorListener
{
  void onIndicatorChanged(int oldIndex, int newIndex);
}
