// Stand-in for the Crashlytics kit: a Fabric Kit that reports no crashes.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
