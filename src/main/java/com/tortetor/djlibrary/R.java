package com.tortetor.djlibrary;

public final class R {
}
