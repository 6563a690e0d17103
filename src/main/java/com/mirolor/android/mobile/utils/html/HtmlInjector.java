package com.mirolor.android.mobile.utils.html;

public class HtmlInjector {

    /**
     * Each block is inserted at the same index just after "<head>", so later inserts land in front
     * of earlier ones. The final order is link, script src, style, inline script, the reverse of
     * the call order.
     */
    public void injectCssAndJavascriptReferencesAndRawStylesAndJavascriptIntoHtml(
            StringBuilder html, String cssLinkRef, String javascriptSrc, String style, String javascript)
            throws InvalidHtmlException {
        int headStartTagEndIndex = indexOfEndOfHeadStartTagAfterFindingOrInjectingHeadIntoHtml(html);
        if (javascript != null) {
            injectTemplatedHtmlAtIndex(html, headStartTagEndIndex, "<script>", javascript, "</script>");
        }
        if (style != null) {
            injectTemplatedHtmlAtIndex(html, headStartTagEndIndex, "<style type=\"text/css\">", style, "</style>");
        }
        if (javascriptSrc != null) {
            injectTemplatedHtmlAtIndex(html, headStartTagEndIndex, "<script src=\"", javascriptSrc, "\"></script>");
        }
        if (cssLinkRef != null) {
            injectTemplatedHtmlAtIndex(html, headStartTagEndIndex, "<link href=\"",
                    cssLinkRef, "\" type=\"text/css\" rel=\"stylesheet\">");
        }
    }

    /**
     * Parameter must not be null, since its length sets where the end template goes.
     */
    private void injectTemplatedHtmlAtIndex(StringBuilder html, int index, String templateStart, String parameter, String templateEnd) throws InvalidHtmlException {
        html.insert(index, templateStart);
        int parameterStartIndex = index + templateStart.length();
        html.insert(parameterStartIndex, parameter);
        int tagEndStartIndex = parameterStartIndex + parameter.length();
        html.insert(tagEndStartIndex, templateEnd);
    }

    /**
     * ensures html has a head element and head start tag and returns the index of the end of the
     * head start tag
     */
    public int indexOfEndOfHeadStartTagAfterFindingOrInjectingHeadIntoHtml(StringBuilder html)
            throws InvalidHtmlException {
        String bodyTagStart = "<body";
        // html that starts with <body always gets a new head injected at the very start,
        // without searching for an existing head
        boolean startsWithBodyTag = html.length() >= bodyTagStart.length() && html.substring(0, bodyTagStart.length()).equals(bodyTagStart);
        String headStartTag = "<head>";
        int headStartTagEndIndex;
        if (startsWithBodyTag) {
            headStartTagEndIndex = indexOfEndOfHeadStartTagAfterInjectingHeadIntoHtmlAtIndex(html, 0);
        } else {
            // Only a literal "<head>" matches, so a head tag with attributes counts as absent and
            // a new head is injected.
            int existingHeadEndTagIndex = html.indexOf(headStartTag);
            if (existingHeadEndTagIndex == -1) {
                int bodyTagStartIndex = html.indexOf(bodyTagStart);
                if (bodyTagStartIndex == -1) {
                    // no body tag either, the html is entirely missing a head element
                    // search for the html tag and if it exists inject head right after it
                    int htmlStartTagIndex = html.indexOf("<html");
                    if (htmlStartTagIndex == -1) {
                        // No head, body or html tag was found, so the head is prepended at offset
                        // 0.
                        headStartTagEndIndex = indexOfEndOfHeadStartTagAfterInjectingHeadIntoHtmlAtIndex(html, 0);
                    } else {
                        // The html tag may carry attributes, so the head goes after its closing
                        // '>'.
                        int htmlStartTagEndIndex = html.indexOf(">", htmlStartTagIndex);
                        if (htmlStartTagEndIndex == -1) {
                            throw new InvalidHtmlException("html start tag missing >", html.toString());
                        }
                        headStartTagEndIndex = indexOfEndOfHeadStartTagAfterInjectingHeadIntoHtmlAtIndex(
                                html, htmlStartTagEndIndex + 1);
                    }
                } else {
                    // no head tag found but a body tag was, inject the head before the body
                    headStartTagEndIndex = indexOfEndOfHeadStartTagAfterInjectingHeadIntoHtmlAtIndex(html, bodyTagStartIndex);
                }
            } else {
                // Points just past the existing "<head>", where new content becomes the first
                // child of head.
                headStartTagEndIndex = existingHeadEndTagIndex + headStartTag.length();
            }
        }

        return headStartTagEndIndex;
    }

    private int indexOfEndOfHeadStartTagAfterInjectingHeadIntoHtmlAtIndex(StringBuilder html, int index) {
        // For example index 6 inserts "<head></head>" there and returns 12, the spot between the
        // two tags.
        html.insert(index, "<head></head>");
        int headStartTagEndIndex = index + "<head>".length();
        return headStartTagEndIndex;
    }
}
