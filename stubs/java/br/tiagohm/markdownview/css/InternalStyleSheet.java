// Stand-in for MarkdownView's style sheet (br.tiagohm.markdownview.css.InternalStyleSheet): CSS rules built in code.
package br.tiagohm.markdownview.css;

public class InternalStyleSheet {

    private final StringBuilder css = new StringBuilder();

    /** Adds "selector {declaration; ...}". */
    public void addRule(String selector, String... declarations) {
        css.append(selector).append(" {");
        for (String declaration : declarations) {
            css.append(declaration).append(';');
        }
        css.append("}\n");
    }

    /** The rules as CSS text, for a style element. */
    public String toCss() {
        return css.toString();
    }
}
