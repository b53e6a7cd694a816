/*
 * Builds permission name strings by appending fixed suffixes to the application ID, so each
 * resolves to a name such as com.melveza.permission.C2D_MESSAGE.
 */
package com.melveza;

public final class Permissions {
  public static final class PushPermissions {
    public static final String C2D_MESSAGE_PERMISSION =
        BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE";
    public static final String PUSH_MESSAGE_PERMISSION =
        BuildConfig.APPLICATION_ID + ".push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
    public static final String BASE_PERMISSION = BuildConfig.APPLICATION_ID + ".permission";
  }
}
