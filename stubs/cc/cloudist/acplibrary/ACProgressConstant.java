package cc.cloudist.acplibrary;

/**
 * Stand-in for the ACProgress library (not served by a registry): the constants its callers pass.
 */
public final class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 0;
    public static final int DIRECT_ANTICLOCKWISE = 1;
}
