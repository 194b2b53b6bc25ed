/*
 * Converts an AAChartModel into AAOptions by delegating to the AAOptionsConstructor singleton.
 */
package com.welvibex.aachartlib.aachartcreator;

public final class AAChartModelKt {
   public static final AAOptions aa_toAAOptions(AAChartModel model) {
      return AAOptionsConstructor.INSTANCE.configureChartOptions(model);
   }
}
