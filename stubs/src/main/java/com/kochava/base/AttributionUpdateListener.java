// Stand-in for the Kochava attribution SDK's AttributionUpdateListener; not the real library.
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
