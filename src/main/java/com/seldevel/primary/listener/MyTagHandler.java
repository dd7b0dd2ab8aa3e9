/*
 * Html calls handleTag at each opening and closing of a tag it does not know, passing the text
 * built so far. Strike tags work in two steps: the opening leaves a zero-length Strike mark
 * through start, and at the closing, end turns the text since that mark into a StrikethroughSpan.
 * Row and cell tags only append characters at their closing tag.
 */
package com.seldevel.primary.listener;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * 处理html中Html类不认识的标签
 * Html itself renders the tags the app builds (br, img, p, font ...). This handler covers the
 * rest that question text may carry: del/s/strike are struck through, and table markup is laid
 * out as lines (a row ends with a line break, cells are separated by spaces).
 */
public class MyTagHandler implements Html.TagHandler {

    public MyTagHandler(Context context) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-cased first, so DEL or Strike match too.
        String name = tag.toLowerCase();
        if ("del".equals(name) || "s".equals(name) || "strike".equals(name)) {
            if (opening) {
                start(output, new Strike());
            } else {
                end(output, Strike.class, new StrikethroughSpan());
            }
        } else if ("tr".equals(name)) {
            // No newline is added on empty output or when one is already last, so rows never
            // produce blank lines.
            if (!opening && output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        } else if ("td".equals(name) || "th".equals(name)) {
            if (!opening) {
                // Two spaces go after each cell: <tr><td>A</td><td>B</td></tr> gives "A  B  " and
                // then a newline at the row's end.
                output.append("  ");
            }
        }
    }

    /**
     * Marks where a tag opens with a span of zero length.
     */
    private void start(Editable output, Object mark) {
        int length = output.length();
        // SPAN_MARK_MARK keeps the zero-length mark where the tag opened while later text is
        // appended after it.
        output.setSpan(mark, length, length, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Replaces the last open mark of this kind with the real span, over the text since it.
     */
    private void end(Editable output, Class<?> kind, Object span) {
        int length = output.length();
        Object[] marks = output.getSpans(0, length, kind);
        if (marks.length == 0) {
            return;
        }
        // The last mark is the innermost tag still open, so nested strike tags close in the right
        // order.
        Object mark = marks[marks.length - 1];
        int where = output.getSpanStart(mark);
        output.removeSpan(mark);
        // An element with no text gets no span.
        if (where != length) {
            output.setSpan(span, where, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class Strike {
    }
}
