// Stand-in for the Baidu Map SDK's search SearchResult: the outcome every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;

	public SearchResult(ERRORNO error) {
		this.error = error;
	}
}
