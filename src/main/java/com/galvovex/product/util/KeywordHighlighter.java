/*
 * Wraps each keyword match in an HTML font tag in the theme colour, or "#fc9105" when that colour
 * is blank. Also splits text into word runs.
 */
package com.galvovex.product.util;

import com.galvovex.product.ReaderApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordHighlighter {
	public static String highlightKeywords(List<String> keywords, String source) {
		Pattern pattern = Pattern.compile(buildPattern(keywords));
		Matcher matcher = pattern.matcher(source);
		StringBuffer sb = new StringBuffer();
		ReaderApplication app=ReaderApplication.getInstance();
		String themeColor=app.uiConfig.getThemeColor();
		if(StringUtils2.isBlank(themeColor)){
			themeColor = "#fc9105";
		}
        // At each position the first listed keyword that matches wins: keywords ["a", "ab"] on
        // "ab" colour only "a".
        while (matcher.find()) {
        	matcher.appendReplacement(sb, "<font color='"+themeColor+"'>"+matcher.group()+"</font>");
        	System.out.println(matcher.group());
        }
        
        matcher.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * Joins keywords as raw regex alternatives, so ["a", "bc"] gives "(a)|(bc)" and regex symbols
	 * inside a keyword keep their meaning. An empty list makes substring(0, -1) throw.
	 */
	private static String buildPattern(List<String> keywords) {
		StringBuffer patternString = new StringBuffer();
		for (int i = 0; i < keywords.size(); i++) {
			patternString.append("(");
			patternString.append(keywords.get(i));
			patternString.append(")|");
		}
		return patternString.substring(0, patternString.length() - 1);
	}
	
	public static List<String> splitWords(String words){
		List<String> list=new ArrayList<String>();
		// Keeps runs of word characters and CJK ideographs; "red, blue-green" gives [red, blue,
		// green].
		Pattern pattern = Pattern.compile("\\b[\\u4e00-\\u9fa5\\w]+\\b");
		Matcher matcher = pattern.matcher(words);
		while (matcher.find()) {
			list.add(matcher.group());
        }
		return list;
	}
}
