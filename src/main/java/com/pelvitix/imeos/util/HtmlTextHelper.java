package com.pelvitix.imeos.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlTextHelper {

    public static boolean isEmpty(String str){
        return TextUtils.isEmpty(str);
    }

    public static Spanned produceColorfulStr(String coloredText,String plainText){
        // Both arguments are parsed as HTML. coloredText goes inside a font tag colored #1a3849, and
        // plainText is appended after it.
        return Html.fromHtml("<font color=\"#1a3849\" width=\"40px\" >" + coloredText + "</font>" + plainText);
    }

}
