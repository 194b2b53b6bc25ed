/*
 * Fluent builder for one chart data point: each setter stores its argument and returns this, so
 * the calls can be chained in any order.
 */
package com.welvibex.aachartlib.aachartcreator;

import com.welvibex.aachartlib.aaoptionsmodel.AADataLabels;
import com.welvibex.aachartlib.aaoptionsmodel.AAMarker;

public final class AADataElement {
   /**
    * Typed as Object, so it accepts a color in whatever form the caller supplies.
    */
   private Object color;
   private String name;
   private AAMarker marker;
   private AADataLabels dataLabels;
   /**
    * Boxed, so the value stays null until y is called.
    */
   private Float y;

   public final AADataElement dataLabels(AADataLabels prop) {
      this.dataLabels = prop;
      return this;
   }

   public final AADataElement y(Float prop) {
      this.y = prop;
      return this;
   }

   public final AADataElement name(String prop) {
      this.name = prop;
      return this;
   }

   public final AADataElement color(Object prop) {
      this.color = prop;
      return this;
   }

   public final AADataElement marker(AAMarker prop) {
      this.marker = prop;
      return this;
   }

}
