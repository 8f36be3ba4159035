package com.dortefen.envconfig;

public final class R {
    private R() {}
}
