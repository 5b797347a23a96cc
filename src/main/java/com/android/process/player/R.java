package com.android.process.player;

/**
 * <p>Title: R</p>
 * <p>Description: 资源文件索引</p>
 */
public final class R {

  private R() {
  }

  public static final class string {
    public static final int app_name = 2131623999;

    private string() {
    }
  }
}
