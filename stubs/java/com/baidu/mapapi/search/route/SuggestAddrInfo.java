// Stand-in for the Baidu Map SDK's SuggestAddrInfo: suggested places for an ambiguous route end (this search finds none ambiguous).
package com.baidu.mapapi.search.route;

public class SuggestAddrInfo {
}
