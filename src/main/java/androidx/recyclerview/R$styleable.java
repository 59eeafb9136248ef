/*
 * Lists the attribute ids read for a RecyclerView from XML, with one index constant per attribute
 * giving its position in the array.
 */
package androidx.recyclerview;

public final class R$styleable {
   /**
    * Order matters: each RecyclerView_* index below must match its entry's position here, and
    * indexes 0 to 11 cover the twelve entries.
    */
   public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969183, 2130969475, 2130969536, 2130969546};
   public static final int RecyclerView_android_clipToPadding = 1;
   public static final int RecyclerView_android_descendantFocusability = 2;
   public static final int RecyclerView_android_orientation = 0;
   public static final int RecyclerView_fastScrollEnabled = 3;
   public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
   public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
   public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
   public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
   public static final int RecyclerView_layoutManager = 8;
   public static final int RecyclerView_reverseLayout = 9;
   public static final int RecyclerView_spanCount = 10;
   public static final int RecyclerView_stackFromEnd = 11;
}
