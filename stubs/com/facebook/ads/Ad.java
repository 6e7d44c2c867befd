// Stand-in for the Facebook Audience Network SDK, whose ad service isn't reachable here: an ad that
// the listener callbacks name.
package com.facebook.ads;

public interface Ad {
}
