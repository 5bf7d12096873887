package com.taptap.sdk.relation.lite.unity;

public final class R {
  private R() {}
}
