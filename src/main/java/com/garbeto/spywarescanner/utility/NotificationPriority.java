/*
 * Pairs each level's channel importance, used on API 26 and later, with the matching legacy
 * notification priority, from 5 and 2 down to 1 and -2.
 */
package com.garbeto.spywarescanner.utility;

public enum NotificationPriority {
   MAX(5, 2),
   HIGH(4, 1),
   DEFAULT(3, 0),
   LOW(2, -1),
   MIN(1, -2);

   private final int importance;
   private final int priority;

   private NotificationPriority(int importance, int priority) {
      this.importance = importance;
      this.priority = priority;
   }

   public int getImportance() {
      return this.importance;
   }

   public int getPriority() {
      return this.priority;
   }

}
