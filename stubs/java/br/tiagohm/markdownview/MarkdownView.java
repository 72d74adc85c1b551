// Stand-in for MarkdownView (br.tiagohm.markdownview.MarkdownView): a WebView showing markdown as HTML, rendered with commonmark.
package br.tiagohm.markdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import br.tiagohm.markdownview.css.InternalStyleSheet;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.ArrayList;
import java.util.List;

public class MarkdownView extends WebView {

    private final List<InternalStyleSheet> styleSheets = new ArrayList<>();

    public MarkdownView(Context context) {
        super(context);
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The sheet's rules apply to markdown loaded afterwards. */
    public MarkdownView addStyleSheet(InternalStyleSheet styleSheet) {
        styleSheets.add(styleSheet);
        return this;
    }

    /** Renders the markdown to HTML and shows it, with every added style sheet in a style element. */
    public void loadMarkdown(String text) {
        String body = HtmlRenderer.builder().build().render(Parser.builder().build().parse(text));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><style>\n");
        for (InternalStyleSheet styleSheet : styleSheets) {
            html.append(styleSheet.toCss());
        }
        html.append("</style></head><body>").append(body).append("</body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }
}
