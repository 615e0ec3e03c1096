/*
 * Pairs a plain text with a copy of it marked by HIGHLIGHT tags. length, charAt and subSequence
 * all work on the plain text. getShorted trims both copies near a wanted length without splitting
 * a highlight span.
 */
package eu.quavaza.ui.tools;

import org.springframework.util.Assert;

public class HighlightedString implements CharSequence {

    public static final String RESULT_HIGHLIGHT_PRE = "<HIGHLIGHT>";
    public static final String RESULT_HIGHLIGHT_POST = "</HIGHLIGHT>";
    private final static int SPACE_CHAR = 32; // decimal integer for space

    private final String rawData;

    private final String highlightedData;
    /**
     * Neither constructor sets it, so toString gives rawData until setRenderableForm is called.
     * getShorted does not carry it over.
     */
    private String renderableForm;

    /**
     * Constructor
     * 
     * @param rawData
     */
    public HighlightedString(String rawData) {
        Assert.notNull(rawData);
        this.rawData = rawData;
        this.highlightedData = rawData;
    }

    /**
     * Constructor
     * 
     * @param rawData
     * @param higlightedData
     */
    public HighlightedString(String rawData, String higlightedData) {
        Assert.notNull(rawData);
        Assert.notNull(higlightedData);
        this.rawData = rawData;
        this.highlightedData = higlightedData;
    }

    @Override
    public int length() {
        return rawData.length();
    }

    @Override
    public char charAt(int index) {
        return rawData.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return rawData.subSequence(start, end);
    }

    @Override
    public String toString() {
        return renderableForm != null ? renderableForm : rawData;
    }

    public String getHiglighted() {
        return highlightedData;
    }

    public String getRawData() {
        return rawData;
    }

    /**
     * Each copy is cut at its first space at or after the same cutoff, counted in that string's
     * own characters, and gets ' ...' appended. A copy with no space from there on is kept whole.
     */
    public HighlightedString getShorted(int lenght) {
        if (highlightedData.length() < lenght)
            return this;

        int lastIndex = highlightedData.indexOf(RESULT_HIGHLIGHT_PRE, 0);
        int cutoffLength = lenght;
        // lastIndex moves to the last opening tag at or before lenght. If that span closes beyond
        // lenght, the cutoff moves past its closing tag. For 'ab <HIGHLIGHT>cd</HIGHLIGHT> ef' and
        // lenght 5, the cutoff becomes 28, giving 'ab <HIGHLIGHT>cd</HIGHLIGHT> ...'. The raw 'ab
        // cd ef' has no space from 28 on and stays whole.
        if (lastIndex != -1 && lastIndex < lenght) {
            while (highlightedData.indexOf(RESULT_HIGHLIGHT_PRE, lastIndex
                    + RESULT_HIGHLIGHT_PRE.length()) != -1
                    && highlightedData.indexOf(RESULT_HIGHLIGHT_PRE, lastIndex
                            + RESULT_HIGHLIGHT_PRE.length()) <= lenght) {
                lastIndex = highlightedData.indexOf(RESULT_HIGHLIGHT_PRE, lastIndex
                        + RESULT_HIGHLIGHT_PRE.length());
            }

            if (highlightedData.indexOf(RESULT_HIGHLIGHT_POST, lastIndex) > lenght) {
                // cut too long; must add text to highlight span
                cutoffLength = highlightedData.indexOf(RESULT_HIGHLIGHT_POST, lastIndex)
                        + RESULT_HIGHLIGHT_POST.length();
            }

        }
        int highlightCutoffLength = highlightedData.indexOf(SPACE_CHAR, cutoffLength);
        int rawCutoffLength = rawData.indexOf(SPACE_CHAR, cutoffLength);

        String rawPart = rawData;
        if (rawCutoffLength != -1 && rawData.length() >= rawCutoffLength) {
            rawPart = rawData.substring(0, rawCutoffLength).concat(" ...");
        }

        String highlightedPart = highlightedData;
        if (highlightCutoffLength != -1 && highlightedData.length() >= highlightCutoffLength) {
            highlightedPart = highlightedData.substring(0, highlightCutoffLength).concat(" ...");
        }

        return new HighlightedString(rawPart, highlightedPart);

    }

    public void setRenderableForm(String renderableForm) {
        this.renderableForm = renderableForm;
    }
}
