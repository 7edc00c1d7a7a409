// Stand-in for Google's ad sizes (the ads service is not rebuilt here): just the size MainActivity asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
