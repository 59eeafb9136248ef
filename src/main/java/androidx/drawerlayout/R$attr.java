/*
 * Holds the resource id of the drawer layout style attribute as one constant.
 */
package androidx.drawerlayout;

public final class R$attr {
   public static final int drawerLayoutStyle = 2130968962;
}
