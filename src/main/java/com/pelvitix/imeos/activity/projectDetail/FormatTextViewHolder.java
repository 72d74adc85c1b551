/*
 * Spreads a short label one character per TextView across a fixed row and puts the value text
 * beside it. The constructor looks up every view from an already inflated row layout and groups
 * the four middle views into charTexts. setText then fills in the first character and the last two
 * characters. For labels of four or five characters it also fills one or two middle characters and
 * hides the middle views that get none.
 */
package com.pelvitix.imeos.activity.projectDetail;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitix.imeos.R;

import java.util.ArrayList;
import java.util.List;

class FormatTextViewHolder {

    LinearLayout layout;

    TextView startText;

    TextView normalText;

    TextView end1Text;

    TextView end2Text;

    TextView char1Text;

    TextView char2Text;

    TextView char3Text;

    TextView char4Text;

    /**
     * Middle character views in order; index 0 is the first view after the start character.
     */
    List<TextView> charTexts;

    public FormatTextViewHolder(LinearLayout layout) {
        this.layout = layout;

        startText = layout.findViewById(R.id.tv_start);
        char1Text = layout.findViewById(R.id.tv_char1);
        char2Text = layout.findViewById(R.id.tv_char2);
        char3Text = layout.findViewById(R.id.tv_char3);
        char4Text = layout.findViewById(R.id.tv_char4);
        charTexts = new ArrayList<>();
        charTexts.add(char1Text);
        charTexts.add(char2Text);
        charTexts.add(char3Text);
        charTexts.add(char4Text);
        end1Text = layout.findViewById(R.id.tv_end1);
        end2Text = layout.findViewById(R.id.tv_end2);
        normalText = layout.findViewById(R.id.tv_normal);

    }

    /**
     * Needs a label of at least two characters, since shorter input makes substring throw
     * StringIndexOutOfBoundsException. Lengths other than 3, 4 or 5 leave all middle views as they
     * were.
     */
    public void setText(String textFormat , String text){

        Log.d("FormatTextViewHolder", "setText: "+textFormat);
        String first = textFormat.substring(0, 1);
        Log.d("FormatTextViewHolder", "first text: "+first);

        // Worked example: "所在地：" (length 4) gives start "所", end1 "地", end2 "：" and the middle
        // character "在".
        String end1 = textFormat.substring(textFormat.length() - 2, textFormat.length() - 1);
        Log.d("FormatTextViewHolder", "end1 text: "+end1);
        String end2 = textFormat.substring(textFormat.length() - 1, textFormat.length());
        Log.d("FormatTextViewHolder", "end2 text: "+end2);

        startText.setText(first);

        end1Text.setText(end1);
        end2Text.setText(end2);

        switch (textFormat.length()){
            // Three characters leave no middle one. The first middle view is blanked but stays
            // visible, and the other three are hidden.
            case 3:
                Log.d("FormatTextViewHolder", "char 3");
                charTexts.get(0).setText("");
                for (int i = 1 ; i < 4 ; i ++){
                    charTexts.get(i).setVisibility(View.GONE);
                }
                break;
            case 4:
                Log.d("FormatTextViewHolder", "char 4");
                String char1 = textFormat.substring(1, 2);
                charTexts.get(0).setText(char1);
                for (int i = 1 ; i < 4 ; i ++){
                    charTexts.get(i).setVisibility(View.GONE);
                }
                break;
            // For "开发进度：" the middle views get "发" and "进". The views at index 2 and 3 are hidden
            // and receive no text in any case.
            case 5:
                Log.d("FormatTextViewHolder", "char 5");
                String char1_1 = textFormat.substring(1, 2);
                charTexts.get(0).setText(char1_1);
                String char1_2 = textFormat.substring(2, 3);
                charTexts.get(1).setText(char1_2);
                for (int i = 2 ; i < 4 ; i ++){
                    charTexts.get(i).setVisibility(View.GONE);
                }
                break;
        }

        normalText.setText(text);

        Log.d("FormatTextViewHolder", " ========  ");

    }



}
