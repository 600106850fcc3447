/*
 * Builds the address of a news page from a news id.
 */
package com.britedex.icity.helper;

public class ICityURLHelper {
	
	private ICityURLHelper(){
		
	}
	
	public static String newsUrl(String newsId){
		StringBuilder sb = new StringBuilder();
		// The id is appended as given, so a null id becomes the text "null".
		sb.append("http://wap.city-portal.example:8088/icity/port2.3.2.php/News/news?id=")
			.append(newsId);
		return sb.toString();
	}
}
