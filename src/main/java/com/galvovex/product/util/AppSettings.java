package com.galvovex.product.util;

public interface AppSettings {
}
