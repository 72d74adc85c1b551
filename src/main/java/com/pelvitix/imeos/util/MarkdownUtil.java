/*
 * Handles markdown image syntax of the form ![alt](url). clearImgUrl removes each occurrence, and
 * getAllImgUrlFromMarkdown collects the URLs in the order they appear.
 */
package com.pelvitix.imeos.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownUtil {

    public static String clearImgUrl(String markdown) {
        // The lazy groups end each match at the first ']' and then the first ')'. Example:
        // "a![x](u.png)b" returns "ab". Each match and its span is printed to stdout.
        String reg = "!\\[.*?]\\(.*?\\)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(markdown);
        String rtnStr = "";
        int lastStart = 0;
        while (matcher.find()) {
            System.out.println(matcher.group());
            System.out.println(matcher.start() + "...." + matcher.end());
            rtnStr += markdown.substring(lastStart, matcher.start());
            lastStart = matcher.end();
        }
        rtnStr += markdown.substring(lastStart);
        return rtnStr;
    }

    public static List<String> getAllImgUrlFromMarkdown(String markdown) {
        List<String> imgUrlList = new ArrayList<>();
        // Trims the buffer so it starts at the next "![" each round. Because the buffer then
        // begins with "![", any ')' is at index 2 or later, so each deletion shrinks the buffer
        // and the loop ends.
        StringBuilder surplusContentBuffer = new StringBuilder(markdown);

        while (surplusContentBuffer.length() > 0) {
            int startIndex = surplusContentBuffer.indexOf("![");
            if (startIndex == -1) {
                return imgUrlList;
            }

            surplusContentBuffer = surplusContentBuffer.delete(0, startIndex);
            int linkStartIndex = surplusContentBuffer.indexOf("](");
            int linkEndIndex = surplusContentBuffer.indexOf(")");
            //判断()是否存在，或者是否错位
            if (linkEndIndex == -1 || linkStartIndex == -1) {
                return imgUrlList;
            }
            if (linkStartIndex > linkEndIndex) {
                return imgUrlList;
            }
            //取得（）中的网址
            startIndex = surplusContentBuffer.indexOf("(");
            String imgUrl = surplusContentBuffer.substring(startIndex + 1,linkEndIndex).trim();
            imgUrlList.add(imgUrl);
            surplusContentBuffer = surplusContentBuffer.delete(0, linkEndIndex);
        }
        return imgUrlList;
    }
}
