/*
 * Error with code 1001 in the GENERAL domain, reporting that the accessibility system is
 * unavailable; reason and message are fixed.
 */
package com.ixsafen.blazesdk.shared.results;

public final class AccessibilityUnavailableError extends BlazeError {
    public AccessibilityUnavailableError() {
        super(1001, ErrorDomain.GENERAL, ErrorReason.ACCESSIBILITY_SYSTEM_NOT_AVAILABLE, "Accessibility system is not available or not supported on this device", null);
    }
}
