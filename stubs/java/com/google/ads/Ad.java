// Stand-in for the Google AdMob SDK (legacy com.google.ads): called members only, shows no ad.
package com.google.ads;

public interface Ad {
}
