package com.em.empushkit;

public final class R {
    private R() {
    }
}
