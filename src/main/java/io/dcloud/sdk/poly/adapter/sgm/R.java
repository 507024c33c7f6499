package io.dcloud.sdk.poly.adapter.sgm;

public final class R {
  private R() {
  }

}
