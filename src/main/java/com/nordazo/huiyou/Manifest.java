/*
 * Holds the package-qualified names of the app's two custom push permissions as string constants,
 * so code can refer to them.
 */
package com.nordazo.huiyou;

public final class Manifest { 
  public static final class permission { 
    public static final String JPUSH_MESSAGE="com.nordazo.huiyou.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.nordazo.huiyou.permission.MIPUSH_RECEIVE";
  } 
}
