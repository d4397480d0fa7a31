package com.garbeto.spywarescanner.utility;

/**
 * Each constant pairs a channel importance for API 26 and later (first value) with a notification
 * priority for older versions (second value). DEFAULT maps to 3 and 0.
 */
public enum NotificationPriority {
   MAX(5, 2),
   HIGH(4, 1),
   DEFAULT(3, 0),
   LOW(2, -1),
   MIN(1, -2);

   private final int higher24;
   private final int lower24;

   private NotificationPriority(int higher24, int lower24) {
      this.higher24 = higher24;
      this.lower24 = lower24;
   }

   public int getAboveAnd24() {
      return this.higher24;
   }

   public int getBelow24() {
      return this.lower24;
   }

}
