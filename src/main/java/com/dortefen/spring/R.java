package com.dortefen.spring;

public final class R {

    private R() {
    }
}
