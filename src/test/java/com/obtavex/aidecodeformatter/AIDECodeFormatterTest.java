/*
 * Drives AIDECodeFormatter in a Robolectric activity against the assets Viewer.java,
 * viewer_layout.xml and viewer_manifest.xml. It checks numbering, colour and weight per word, tap
 * and long-press marking, clipboard copying, failure toasts, and the precedence rules the three
 * background formatters apply to a word list with threshold flags. A paused executor holds the
 * AsyncTask work so runHighlighting can alternate the main looper and the background tasks; tests
 * that read spans call it after formatting, while tests of children, clicks and backgrounds check
 * the views straight after the format call.
 */
package com.obtavex.aidecodeformatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AIDECodeFormatterTest
{
    /**
     * Expected colours, compared as packed ARGB ints, so the semi-transparent MARK for a tapped
     * line and SELECTED for a long-press must match in alpha too.
     */
    private static final int BLUE = Color.argb(255, 20, 160, 230);
    private static final int RED = Color.argb(255, 200, 34, 34);
    private static final int GREEN = Color.argb(255, 34, 150, 34);
    private static final int MARK = Color.argb(120, 220, 220, 220);
    private static final int SELECTED = Color.argb(155, 0, 191, 255);

    /**
     * setUp installs this executor for AsyncTask before anything is formatted, so no highlighting
     * task runs until runHighlighting calls runAll.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private Activity activity;
    private LinearLayout layout;
    private AIDECodeFormatter formatter;

    @Before
    public void setUp()
    {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Each test formats into this fresh, empty layout, which is the activity's content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new LinearLayout(activity);
        activity.setContentView(layout);
        formatter = new AIDECodeFormatter(activity);
    }

    // The jobs, as a caller drives them.

    @Test
    public void javaViewerNumbersLinesAndHighlights()
    {
        formatter.formatJava(layout, "Viewer.java");
        runHighlighting();

        // Number views carry the id 5000 * n + 1, so 5001 is the number shown beside the first
        // line.
        assertEquals("1", ((TextView) layout.findViewById(5001)).getText().toString());
        // Each code line keeps its own trailing newline, and its text is compared as the viewer
        // renders it, leading tabs included.
        assertEquals("\t\tint count = 42;\n", line(3).getText().toString());
        assertStyle(line(2), "public", BLUE, true);
        assertStyle(line(4), "\"abc\"", RED, false);
        assertStyle(line(3), "42", RED, false);
        assertStyle(line(1), "// note", GREEN, false);
        // The class name is blue like the keyword public on the same line, but only the keyword is
        // bold.
        assertStyle(line(2), "Viewer", BLUE, false);
    }

    @Test
    public void xmlViewerHighlightsTagsValuesAndComments()
    {
        formatter.formatXML(layout, "viewer_layout.xml");
        runHighlighting();

        assertStyle(line(2), "<LinearLayout", BLUE, true);
        assertStyle(line(4), "\"abc\"", RED, false);
        assertStyle(line(3), "<!-- note -->", GREEN, false);
    }

    @Test
    public void manifestViewerHighlightsTagsValuesAndComments()
    {
        formatter.formatAndroidManifest(layout, "viewer_manifest.xml");
        runHighlighting();

        assertStyle(line(2), "<manifest", BLUE, true);
        assertStyle(line(3), "\"abc.viewer\"", RED, false);
        assertStyle(line(4), "<!-- note -->", GREEN, false);
    }

    @Test
    public void eachCallReplacesTheLast()
    {
        // Switching viewers on the same layout still leaves a single child, and the last call
        // decides what the lines hold.
        formatter.formatJava(layout, "Viewer.java");
        formatter.formatXML(layout, "viewer_layout.xml");
        assertEquals(1, layout.getChildCount());
        formatter.formatAndroidManifest(layout, "viewer_manifest.xml");
        assertEquals(1, layout.getChildCount());
        formatter.formatJava(layout, "Viewer.java");
        assertEquals(1, layout.getChildCount());
        assertEquals("// note\n", line(1).getText().toString());
    }

    @Test
    public void tapMarksOneLine()
    {
        formatter.formatJava(layout, "Viewer.java");
        // A down touch on a second line moves the mark: the first line goes back to white and only
        // the second keeps MARK. The Java viewer is driven by touch events here, the XML and
        // manifest viewers by clicks.
        touch(line(2));
        touch(line(3));
        assertEquals(Color.WHITE, background(line(2)));
        assertEquals(MARK, background(line(3)));

        formatter.formatXML(layout, "viewer_layout.xml");
        line(2).performClick();
        line(3).performClick();
        assertEquals(Color.WHITE, background(line(2)));
        assertEquals(MARK, background(line(3)));

        formatter.formatAndroidManifest(layout, "viewer_manifest.xml");
        line(2).performClick();
        line(3).performClick();
        assertEquals(Color.WHITE, background(line(2)));
        assertEquals(MARK, background(line(3)));
    }

    @Test
    public void longPressCopiesTheWholeFile() throws Exception
    {
        formatter.formatXML(layout, "viewer_layout.xml");
        assertLongPressCopies("viewer_layout.xml");
        formatter.formatAndroidManifest(layout, "viewer_manifest.xml");
        assertLongPressCopies("viewer_manifest.xml");
    }

    private void assertLongPressCopies(String name) throws Exception
    {
        line(2).performLongClick();

        assertEquals(SELECTED, background(line(1)));
        assertEquals(SELECTED, background(line(5)));
        ClipboardManager clipboard =
            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy must equal the asset decoded as UTF-8.
        assertEquals(asset(name), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("All codes copied.", ShadowToast.getTextOfLatestToast());

        line(3).performClick();
        assertEquals(Color.WHITE, background(line(5)));
        assertEquals(MARK, background(line(3)));
    }

    @Test
    public void missingFileShowsToastAndEmptyPanel()
    {
        // Each missing asset gives the same failure toast; resetting between calls shows that each
        // call raised its own toast rather than an earlier one lingering.
        formatter.formatJava(layout, "Missing.java");
        assertEquals("File reading failed… Please, try again.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        formatter.formatXML(layout, "missing.xml");
        assertEquals("File reading failed… Please, try again.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        formatter.formatAndroidManifest(layout, "missing.xml");
        assertEquals("File reading failed… Please, try again.", ShadowToast.getTextOfLatestToast());

        // After the failed manifest call the layout still holds one scroll container, and its
        // first child has no line views.
        ViewGroup scroll = (ViewGroup) layout.getChildAt(0);
        assertEquals(1, layout.getChildCount());
        assertEquals(0, ((ViewGroup) scroll.getChildAt(0)).getChildCount());
    }

    // The rules the jobs rest on.

    @Test
    public void javaColourPrecedenceBoldCutoffAndEveryOccurrence()
    {
        // With flags {2,4,6,8,10,12} the smallest threshold an index fits under decides; past
        // the widest, a word is black.
        List<String> words = letters("aa", 14);
        TextView tv = new TextView(activity);
        // The text holds each word once, except that "aaa" holds the first word twice, as
        // overlapping matches at offsets 0 and 1.
        new BackgroundJavaFormatter(new ArrayList<String>(words), new int[] {2, 4, 6, 8, 10, 12})
            .format("aaa b c d e f g h i j k l m n", tv);
        runHighlighting();

        // A colour threshold includes its own index, while bold stops below flags[0]. So index 2
        // is blue but not bold, 3 and 4 are red, 5 and 6 are blue again, and 13 lies past 12 and
        // stays black.
        assertPrecedence(tv, words, "BBBRRBBGGRRGGK", 2);
    }

    @Test
    public void xmlAndManifestColourPrecedenceBoldCutoffAndEveryOccurrence()
    {
        // With flags {1,3,6,10}, flags[0] is only the bold cutoff; the colours come from the rest.
        List<String> words = letters("aa", 12);
        int[] flags = {1, 3, 6, 10};
        TextView xml = new TextView(activity);
        TextView manifest = new TextView(activity);
        new BackgroundXMLFormatter(new ArrayList<String>(words), flags)
            .format("aaa b c d e f g h i j k l", xml);
        new BackgroundManifestFormatter(new ArrayList<String>(words), flags)
            .format("aaa b c d e f g h i j k l", manifest);
        runHighlighting();

        // With thresholds 3, 6 and 10, indices 0 to 3 are blue, 4 to 6 red, 7 to 10 green and 11
        // black; only index 0 is bold.
        assertPrecedence(xml, words, "BBBBRRRGGGGK", 1);
        assertPrecedence(manifest, words, "BBBBRRRGGGGK", 1);
    }

    @Test
    public void javaViewerClassNamesLiteralsAndSignedNumbers()
    {
        formatter.formatJava(layout, "Viewer.java");
        runHighlighting();

        Spanned big = (Spanned) line(6).getText();
        // MAX_VALUE after the dot must not be coloured as a class name, even though Long before it
        // is blue.
        assertNotEquals(BLUE, colourAt(big, big.toString().indexOf("MAX_VALUE")));
        assertStyle(line(6), "Long", BLUE, false);
        assertStyle(line(7), "true", RED, false);
        assertStyle(line(7), "false", RED, false);
        assertStyle(line(7), "null", RED, false);
        // The minus sign takes the number's colour, so -3.5 is coloured as one signed literal.
        assertStyle(line(5), "-3.5", RED, false);
        // The lone division slash is expected in green, and the 2 after it in red.
        assertStyle(line(8), "/", GREEN, false);
        assertStyle(line(8), "2", RED, false);
        assertStyle(line(9), "/* block note */", GREEN, false);
    }

    // Helpers.

    /** Lets the posted formatting and its background tasks run until nothing is left. */
    private void runHighlighting()
    {
        // Each round first idles the main looper, so results posted by the previous round's tasks
        // are handled before runAll is checked; a round that finds no queued task ends the wait.
        for (int round = 0; round < 10; round++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (tasks.runAll() == 0)
            {
                return;
            }
        }
        // After ten rounds that each still ran tasks, the test fails rather than checking
        // unfinished spans.
        fail("highlighting did not settle");
    }

    /** Code line n of the viewer in the layout; its line number has the id 5000 * n + 1. */
    private TextView line(int n)
    {
        // Code line views take their line number as id, starting from 1.
        return (TextView) layout.findViewById(n);
    }

    private static int background(TextView tv)
    {
        // Expects each line's background to be a ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) tv.getBackground()).getColor();
    }

    private static void touch(TextView tv)
    {
        // A single ACTION_DOWN at (1, 1) with no ACTION_UP is what tapMarksOneLine sends to move
        // the mark.
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private String asset(String name) throws Exception
    {
        try (InputStream in = activity.getAssets().open(name))
        {
            // Reads the whole asset as UTF-8, the same text the clipboard copy must equal.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first word, then single letters from "b" on, up to count words. */
    private static List<String> letters(String first, int count)
    {
        // For example, letters("aa", 14) gives aa followed by b to n, 14 words in all.
        List<String> words = new ArrayList<String>();
        words.add(first);
        for (char c = 'b'; words.size() < count; c++)
        {
            words.add(String.valueOf(c));
        }
        return words;
    }

    /** B, R, G, K (black) per word; words below boldCount bold; the overlapping "aa" spanned at 0 and 1. */
    private static void assertPrecedence(TextView tv, List<String> words, String colours, int boldCount)
    {
        for (int i = 0; i < words.size(); i++)
        {
            // Each character of colours belongs to the word at the same index, so "BBBRRBBGGRRGGK"
            // makes words 0 to 2 blue.
            int colour = colours.charAt(i) == 'B' ? BLUE : colours.charAt(i) == 'R' ? RED
                : colours.charAt(i) == 'G' ? GREEN : Color.BLACK;
            assertStyle(tv, words.get(i), colour, i < boldCount);
        }
        Spanned text = (Spanned) tv.getText();
        // The first two colour spans must start at 0 and 1, the two overlapping matches of "aa"
        // inside "aaa", which shows that every occurrence is coloured.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(1, text.getSpanStart(spans[1]));
    }

    /** Checks the colour and the weight drawn on each character of the fragment's first occurrence. */
    private static void assertStyle(TextView tv, String fragment, int colour, boolean bold)
    {
        Spanned text = (Spanned) tv.getText();
        // Only the fragment's first occurrence is checked, and the fragment itself is the failure
        // message.
        int start = text.toString().indexOf(fragment);
        assertTrue(fragment, start >= 0);
        for (int i = start; i < start + fragment.length(); i++)
        {
            assertEquals(fragment, colour, colourAt(text, i));
            // Style spans add up: a NORMAL span over a BOLD one leaves the text bold.
            boolean drawnBold = false;
            for (StyleSpan span : text.getSpans(i, i + 1, StyleSpan.class))
            {
                // A character counts as bold when any style span on it is BOLD.
                drawnBold |= span.getStyle() == Typeface.BOLD;
            }
            assertEquals(fragment, bold, drawnBold);
        }
    }

    /** The last colour span on a character is the one drawn. */
    private static int colourAt(Spanned text, int i)
    {
        ForegroundColorSpan[] spans = text.getSpans(i, i + 1, ForegroundColorSpan.class);
        // A character with no colour span reads as black, matching the K case in assertPrecedence.
        return spans.length == 0 ? Color.BLACK : spans[spans.length - 1].getForegroundColor();
    }
}
