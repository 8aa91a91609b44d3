// Stand-in for the Backendless SDK's DeviceRegistrationResult (empty here).
package com.backendless.push;

public class DeviceRegistrationResult {
}
