package com.IxmeRex.SoulLandDM.resources;

public final class R {
  private R() {}

  public static final class string {

    public static final int jallenia_game_exit_cancle = 2131820821;

    public static final int jallenia_game_exit_comfirm = 2131820822;

    public static final int jallenia_game_exit_msg = 2131820823;

    public static final int jallenia_game_exit_title = 2131820824;

    private string() {}
  }

  public static final class xml {

    public static final int network_security_config = 2132017153;

    private xml() {}
  }
}
