// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv;

/**
 * String ids of the ad library; the stand-in has no gift text, so the id is 0 (no resource).
 */
public class AdResources {

    public static final int appwall_gift_text = 0;
}
