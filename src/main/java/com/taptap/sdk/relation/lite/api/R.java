package com.taptap.sdk.relation.lite.api;

public final class R {
  private R() {}
}
