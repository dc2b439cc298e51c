// Stand-in for com.zero.magicshow (camera + GL renderer library), which is not served: only the members this app calls.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType { NONE, WHITEN, NATURAL, WARM, FRESH, ROMANCE, SAKURA, SUNSET, BLACKWHITE, VINTAGE, SWEET }
