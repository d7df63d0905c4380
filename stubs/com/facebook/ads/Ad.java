// Stand-in for Facebook Audience Network Ad: the ad handed to AdListener callbacks.
package com.facebook.ads;

public interface Ad {
}
