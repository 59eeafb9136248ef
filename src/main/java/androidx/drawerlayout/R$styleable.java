/*
 * Lists attribute ids per styleable as int arrays, the form used when reading styled attributes
 * from layout XML. An index constant points into its array, so DrawerLayout_elevation, being 0,
 * selects the single entry of DrawerLayout.
 */
package androidx.drawerlayout;

public final class R$styleable {
   public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968625, 2130969174};
   public static final int[] DrawerLayout = new int[]{2130968972};
   public static final int DrawerLayout_elevation = 0;
   public static final int[] FontFamily = new int[]{2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081};
   public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969073, 2130969082, 2130969083, 2130969084, 2130969752};
   public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] GradientColorItem = new int[]{16843173, 16844052};
}
