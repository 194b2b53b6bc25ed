/*
 * Plain mutable holder for the details of a move-over event, such as category, series name, point
 * index, offset and coordinates. Each field has a getter and a setter with no checks or logic, and
 * every value starts as null.
 */
package com.welvibex.aachartlib.aachartcreator;

import com.google.gson.internal.LinkedTreeMap;

public final class AAMoveOverEventMessageModel {
   private String category;
   private String name;
   private Integer index;
   /**
    * Typed as Gson's LinkedTreeMap, a string-keyed map that keeps insertion order, matching what
    * Gson builds for a JSON object.
    */
   private LinkedTreeMap<String, Object> offset;
   /**
    * Boxed Doubles, so missing coordinates stay null instead of becoming zero.
    */
   private Double x;
   private Double y;

   public final String getCategory() {
      return this.category;
   }

   public final Integer getIndex() {
      return this.index;
   }

   public final String getName() {
      return this.name;
   }

   public final LinkedTreeMap<String, Object> getOffset() {
      return this.offset;
   }

   public final Double getX() {
      return this.x;
   }

   public final Double getY() {
      return this.y;
   }

   public final void setCategory(String category) {
      this.category = category;
   }

   public final void setIndex(Integer index) {
      this.index = index;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setOffset(LinkedTreeMap<String, Object> offset) {
      this.offset = offset;
   }

   public final void setX(Double x) {
      this.x = x;
   }

   public final void setY(Double y) {
      this.y = y;
   }
}
