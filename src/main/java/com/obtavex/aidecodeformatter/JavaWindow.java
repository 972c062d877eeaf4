/*
 * Builds a black-framed, horizontally scrollable code view inside the given parent layout, with
 * one row per source line and a gray line number beside it, and then colors the rows. The
 * constructor lays out every row first and posts the coloring pass through a Handler.
 * startFormatting then rebuilds one keyword list in a fixed group order: keywords,
 * true/false/null, type words, capitalized names and punctuation, operators, strings and numbers,
 * and comments. It records the last index of each group and hands the list and those boundaries to
 * BackgroundJavaFormatter for each row. Keyword discovery scans the raw code string, while the
 * rows show codeLinesList, and linesTv ties each row index to its view for both formatting and
 * touch highlighting.
 */
package com.obtavex.aidecodeformatter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaWindow {
    private Context mContext;
    private LinearLayout mParentWindow;
    /**
     * Running row counter that addTextViews bumps before use; it serves both as the displayed line
     * number and as the code TextView's id.
     */
    private int lineId = 0;
    /**
     * The window's own list of lines to display; its order fixes each row's index, which must line
     * up with linesTv.
     */
    private ArrayList<String> codeLinesList = new ArrayList<String>();
    /**
     * Code TextViews in row order, so index i is the view for codeLinesList element i;
     * startFormatting and the touch handler both rely on that pairing.
     */
    private ArrayList<TextView> linesTv = new ArrayList<TextView>();
    private ArrayList<TextView> lineNumberTv = new ArrayList<TextView>();
    private LinearLayout linesWrapper;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Delay in seconds before formatting starts; delayFormatting multiplies it by 1000 to get
     * milliseconds.
     */
    private int DELAY = 0;
    /**
     * Search strings rebuilt by every startFormatting call, grouped by kind, with the last*Index
     * fields marking where each group ends.
     */
    private ArrayList<String> mKeywordsList = new ArrayList<String>();
    /**
     * Each last*Index holds the position of the final entry of its group, so the groups occupy
     * consecutive ranges in the order startFormatting builds them.
     */
    private int lastBoldBlueIndex = 0;
    private int lastGreenIndex = 0;
    private int lastNormalBlueIndex = 0;
    private int lastRedIndex = 0;
    private int lastSpecialRedIndex = 0;
    private int lastCommentIndex = 0;
    /**
     * Unsplit source text that is scanned for class names, strings, numbers and comments; the rows
     * themselves show codeLinesList.
     */
    private String rawCodeLines = " ";
    private LinearLayout window;
    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    char[] letterArray = letters.toCharArray();
    /**
     * Row index of the highlighted line; it starts at 0, so the first touch whitens row 0, which
     * is already white.
     */
    private int touchedLineIndex = 0;


    /**
     * Copies the lines, then builds and attaches the whole view tree; coloring is posted rather
     * than run here, so the constructor returns before any formatting happens.
     */
    public JavaWindow(Context context, LinearLayout parentWindow, ArrayList<String> codeLines, String codeLinesRaw) {
        mContext = context;
        mParentWindow = parentWindow;
        rawCodeLines = codeLinesRaw;
        fillCodeLinesList(codeLines);
        prepareWindow();
    }

    /**
     * Adds the element references to the window's own list, so later changes to the caller's list
     * do not change what is shown.
     */
    private void fillCodeLinesList(ArrayList<String> lines) {
        for (String line : lines) {
            codeLinesList.add(line);
        }
    }

    // Collects string literals and numbers from the raw code
    private void findInStrings() {
        // Matches a double-quoted run within one line, and group(0) keeps the quotes; for
        // println("a" + "b") the entries are "a" and "b".
        String stringPattern = "\"([^\"]*)\"";
        Pattern pattern = Pattern.compile(stringPattern);
        BufferedReader br = new BufferedReader(new StringReader(rawCodeLines));

        String aLine = null;
        try {
            while ((aLine = br.readLine()) != null) {
                Matcher m = pattern.matcher(aLine);
                while (m.find()) {
                    mKeywordsList.add(m.group(0));
                }
            }
        } catch (IOException ex) {
            Toast.makeText(mContext, "Error in Pattern searching.", Toast.LENGTH_LONG).show();
        }

        // Optional sign, optional integer part, optional dot, then digits: "x = -3.5 + 2" yields
        // -3.5 and 2, and digits inside identifiers such as item2 match as well.
        stringPattern = "[-+]?[0-9]*\\.?[0-9]+";
        pattern = Pattern.compile(stringPattern);
        // A fresh reader is needed because the first pass has already read the previous one to its
        // end.
        br = new BufferedReader(new StringReader(rawCodeLines));
        aLine = null;
        try {
            while ((aLine = br.readLine()) != null) {
                Matcher m = pattern.matcher(aLine);
                while (m.find()) {
                    mKeywordsList.add(m.group(0));
                }
            }

        } catch (IOException ex) {
            Toast.makeText(mContext, "Error in Pattern searching.", Toast.LENGTH_LONG).show();
        }
        // Strings and numbers together form the group ending here, which starts right after the
        // operator group because addRedKeywords runs after addOperatorWords.
        lastRedIndex = mKeywordsList.size() - 1;
    }

    /**
     * The nesting is window, then header, then horizontal scroll view holding linesWrapper with
     * one row per line, then footer; the window joins the parent last.
     */
    private void prepareWindow() {
        mParentWindow.setOrientation(LinearLayout.VERTICAL);
        mParentWindow.setGravity(Gravity.LEFT);

        window = new LinearLayout(mContext);
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This overload sets padding and returns nothing: 5 dip left and right and 1 dip top and
        // bottom inside the black frame.
        dipToPixel(window, 5, 1, 5, 1);
        windowParams.leftMargin = dipToPixel(2);
        windowParams.topMargin = dipToPixel(2);
        windowParams.rightMargin = dipToPixel(2);
        windowParams.bottomMargin = dipToPixel(2);
        window.setLayoutParams(windowParams);

        TextView windowHeader = new TextView(mContext);
        windowHeader.setTextSize(8);
        windowHeader.setTypeface(Typeface.SERIF);
        windowHeader.setTextColor(Color.WHITE);
        windowHeader.setGravity(Gravity.CENTER);
        windowHeader.setBackgroundColor(Color.BLACK);
        windowHeader.setText("AIDE CODE VIEWER \u00ae");
        LinearLayout.LayoutParams windowHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dipToPixel(windowHeader, 0, 1, 0, 1);
        windowHeader.setLayoutParams(windowHeaderParams);

        mHorizontalScrollView = new HorizontalScrollView(mContext);
        LinearLayout.LayoutParams scrlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mHorizontalScrollView.setLayoutParams(scrlParams);

        linesWrapper = new LinearLayout(mContext);
        linesWrapper.setOrientation(LinearLayout.VERTICAL);
        linesWrapper.setBackgroundColor(Color.WHITE);
        // FrameLayout params are used because linesWrapper's parent is the HorizontalScrollView,
        // which is a FrameLayout subclass.
        FrameLayout.LayoutParams linesParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dipToPixel(linesWrapper, 10, 10, 10, 10);
        linesWrapper.setLayoutParams(linesParams);

        TextView windowFooter = new TextView(mContext);
        windowFooter.setTextSize(8);
        windowFooter.setTypeface(Typeface.SERIF);
        windowFooter.setTextColor(Color.WHITE);
        windowFooter.setGravity(Gravity.CENTER);
        windowFooter.setBackgroundColor(Color.BLACK);
        windowFooter.setText("JDOE \u00ae");
        LinearLayout.LayoutParams windowFooterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dipToPixel(windowFooter, 0, 1, 0, 1);
        windowFooter.setLayoutParams(windowFooterParams);

        // Rows are built before linesWrapper is placed in the scroll view; addLines also posts the
        // coloring pass, which runs only after this call chain has returned to the message loop.
        addLines();

        window.addView(windowHeader);
        window.addView(mHorizontalScrollView);
        mHorizontalScrollView.addView(linesWrapper);
        window.addView(windowFooter);

        mParentWindow.addView(window);
    }


    private void delayFormatting() {
        // The no-argument Handler binds to the calling thread's Looper, so the window has to be
        // built on a thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startFormatting();
            }
        }, DELAY * 1000);
        DELAY += 0.01;
    }

    private void startFormatting() {
        mKeywordsList.clear();
        addBoldKeywords();
        addSpecialRedKeywords();
        // Type words get no counter of their own. They land in the range ending at
        // lastNormalBlueIndex, together with the class names and punctuation added next.
        addTypewords();
        // Turning (, . and , into spaces splits calls and qualified names into separate tokens, so
        // Toast.makeText( yields Toast and makeText.
        searchKeywords(rawCodeLines.replace("(", " ").replace(".", " ").replace(",", " "));
        addOperatorWords();
        addRedKeywords();
        addAllComments();

        BackgroundJavaFormatter formatter = new BackgroundJavaFormatter(mKeywordsList, new int[]{
                lastBoldBlueIndex,
                lastSpecialRedIndex,
                lastNormalBlueIndex,
                lastGreenIndex,
                lastRedIndex,
                lastCommentIndex});
        // i walks codeLinesList and linesTv in step, pairing each line with the TextView
        // addTextViews made for it.
        int i = 0;
        for (String element : codeLinesList) {
            formatter.format(element, linesTv.get(i));
            i++;
        }
    }

    /**
     * Rebuilds every row from codeLinesList with line numbers restarting at 1, then schedules
     * formatting.
     */
    private void addLines() {
        if (linesWrapper.getChildCount() > 0) {
            linesWrapper.removeAllViews();
        }

        lineId = 0;
        int i = 0;

        for (String element : codeLinesList) {
            addTextViews(element, i);
            i++;
        }
        delayFormatting();
    }


    // Adds capitalized tokens (class names) with surrounding delimiters, then punctuation
    private void searchKeywords(String code) {
        // Splits on default whitespace only, so a token such as String) keeps its trailing
        // punctuation.
        StringTokenizer st = new StringTokenizer(code);
        String token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            // A token qualifies when its first character is A–Z and it has no underscore, so Toast
            // is taken but LENGTH_LONG and lowercase names are not; every occurrence adds its 16
            // variants again.
            if ((isCapitalWord(token)) && (!token.contains("_"))) {
                mKeywordsList.add(" " + token + " ");
                mKeywordsList.add(" " + token + "(");
                mKeywordsList.add(" " + token + ".");
                mKeywordsList.add(" " + token + ",");
                mKeywordsList.add("(" + token + " ");
                mKeywordsList.add("." + token + ".");
                mKeywordsList.add("\t" + token + " ");
                mKeywordsList.add(" " + token + ".");
                mKeywordsList.add("\t" + token + ".");
                mKeywordsList.add("." + token + "(");
                mKeywordsList.add("," + token + ".");
                mKeywordsList.add("." + token + " ");
                mKeywordsList.add("(" + token + ".");

                mKeywordsList.add("<" + token + ",");
                mKeywordsList.add("," + token + ">");
                mKeywordsList.add("," + token + ",");
            }
        }
        // Single punctuation characters close this group, so they share lastNormalBlueIndex with
        // the class-name forms.
        mKeywordsList.add(":");
        mKeywordsList.add(";");
        mKeywordsList.add(",");
        mKeywordsList.add(".");
        mKeywordsList.add("(");
        mKeywordsList.add(")");
        mKeywordsList.add("{");
        mKeywordsList.add("}");
        mKeywordsList.add("[");
        mKeywordsList.add("]");

        lastNormalBlueIndex = mKeywordsList.size() - 1;
    }

    /**
     * 39 reserved words times 18 spellings, added to a freshly cleared list, give 702 entries, so
     * lastBoldBlueIndex ends at 701. Each spelling ties the word to a space, tab or punctuation
     * mark, so a plain substring search meets it in those contexts.
     */
    private void addBoldKeywords() {
        String[] words = {
                "abstract",
                "break",
                "case",
                "catch",
                "class",
                "const",
                "continue",
                "default",
                "do",
                "else",
                "extends",
                "final",
                "finally",
                "for",
                "goto",
                "if",
                "implements",
                "import",
                "instanceof",
                "interface",
                "native",
                "new",
                "package",
                "private",
                "protected",
                "public",
                "return",
                "static",
                "strictfp",
                "super",
                "switch",
                "synchronized",
                "this",
                "throw",
                "throws",
                "transient",
                "try",
                "volatile",
                "while"
        };

        for (String element : words) {
            mKeywordsList.add(" " + element + " ");
            mKeywordsList.add("\t" + element);
            mKeywordsList.add(element + "(");
            mKeywordsList.add(element + " ");
            mKeywordsList.add(element + ".");
            mKeywordsList.add("." + element + " ");
            mKeywordsList.add("." + element + ",");
            mKeywordsList.add("(" + element + ")");
            mKeywordsList.add("(" + element + ",");
            mKeywordsList.add("," + element + ",");
            mKeywordsList.add("(" + element + " ");
            mKeywordsList.add("," + element + ")");
            mKeywordsList.add("," + element + " ");
            mKeywordsList.add(" " + element + ")");
            mKeywordsList.add(" " + element + ";");
            mKeywordsList.add("\t" + element + ";");
            mKeywordsList.add("\t" + element + ":");
            mKeywordsList.add(" " + element + ":");
        }
        lastBoldBlueIndex = mKeywordsList.size() - 1;
    }

    /**
     * Eleven single characters are added right after the class-name group, so lastGreenIndex
     * equals lastNormalBlueIndex plus 11.
     */
    private void addOperatorWords() {
        String[] words = {
                "+",
                "-",
                "*",
                "/",
                "=",
                ">",
                "<",
                "?",
                "!",
                "&",
                "|"
        };
        for (String element : words) {
            mKeywordsList.add(element);
        }
        lastGreenIndex = mKeywordsList.size() - 1;
    }

    /**
     * findInStrings sets lastRedIndex itself once both of its passes finish.
     */
    private void addRedKeywords() {
        findInStrings();
    }

    /**
     * Both passes form one group: findCommentLines overwrites lastCommentIndex after each call, so
     * the value left is the end of the second pass.
     */
    private void addAllComments() {
        findCommentLines("//", "");
        findCommentLines("/\\*", "");
    }

    /**
     * Three literals times 10 spellings add 30 entries after the 702 bold ones, making
     * lastSpecialRedIndex 731.
     */
    private void addSpecialRedKeywords() {
        String[] words = {
                "true",
                "false",
                "null"
        };
        for (String element : words) {
            mKeywordsList.add("\t" + element);
            mKeywordsList.add(" " + element + " ");
            mKeywordsList.add("," + element + ",");
            mKeywordsList.add(" " + element + ",");
            mKeywordsList.add("," + element + " ");
            mKeywordsList.add(" " + element + ")");
            mKeywordsList.add("(" + element + " ");
            mKeywordsList.add("(" + element + ")");
            mKeywordsList.add(" " + element + ";");
            mKeywordsList.add("(" + element + ",");
        }
        lastSpecialRedIndex = mKeywordsList.size() - 1;
    }

    /**
     * Nine primitive names times 8 spellings give 72 entries, plus 6 fixed ones; no boundary is
     * set here, so they fall into the range that searchKeywords closes.
     */
    private void addTypewords() {
        String[] words = {
                "boolean",
                "byte",
                "char",
                "double",
                "float",
                "int",
                "long",
                "short",
                "void"
        };
        for (String element : words) {
            mKeywordsList.add("\t" + element);
            mKeywordsList.add(" " + element + " ");
            mKeywordsList.add("(" + element + ",");
            mKeywordsList.add("(" + element + " ");
            mKeywordsList.add("(" + element + ")");
            mKeywordsList.add("," + element + ",");
            mKeywordsList.add("," + element + " ");
            mKeywordsList.add(" " + element + ",");
        }
        mKeywordsList.add("R.drawable.");
        mKeywordsList.add("R.id.");
        mKeywordsList.add("R.anim.");
        mKeywordsList.add("R.layout.");
        mKeywordsList.add("R.raw.");
        mKeywordsList.add("@Override");
    }

    /**
     * Tests only the first character against A–Z, giving false for lowercase, digits and non-ASCII
     * capitals.
     */
    private boolean isCapitalWord(String s) {
        for (char element : letterArray) {
            if (s.startsWith(String.valueOf(element))) {
                return true;
            }
        }
        return false;
    }

    private void startSpanning(String text, TextView tv) {
        Spannable WordtoSpan = new SpannableString(text);

        int wordCount = 0;

        int color = Color.BLACK;

        int darkGreen = Color.argb(250, 34, 150, 34);
        int normalBlue = Color.argb(250, 40, 150, 255);
        int normalRed = Color.argb(250, 200, 34, 34);

        int lastElement = mKeywordsList.size() - 1;

        for (String element : mKeywordsList) {

            if (wordCount <= lastElement) {
                // The tests run from the highest boundary to the lowest, so each later hit
                // overrides the last and an index takes the color of the lowest range holding it:
                // index 720 passes every test but the bold one and ends red.
                if (wordCount <= lastRedIndex)
                    color = normalRed;
                if (wordCount <= lastGreenIndex)
                    color = darkGreen;
                if (wordCount <= lastNormalBlueIndex)
                    color = normalBlue;
                if (wordCount <= lastSpecialRedIndex)
                    color = normalRed;
                if (wordCount <= lastBoldBlueIndex)
                    color = normalBlue;
            } else {
                color = Color.BLACK;
            }
            int start = text.indexOf(element, 0);
            // Each pass restarts one character after the previous hit, so overlapping occurrences
            // are all spanned; the loop stops once indexOf returns -1.
            for (int ofe = 0; ofe < text.length() && start != -1; ) {
                start = text.indexOf(element, ofe);
                int end = start + element.length();
                if (start == -1)
                    break;
                else {
                    if (wordCount < lastBoldBlueIndex) {
                        WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        WordtoSpan.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    WordtoSpan.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ofe = start + 1;
            }
            wordCount++;
        }
        tv.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Each row is a horizontal pair: a gray line-number view at least 65 dip wide and the code
     * view, both 18 dip high and monospace so the rows align.
     */
    private void addTextViews(String text, int elementNumber) {
        final LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // Incremented first, so the numbering starts at 1.
        lineId++;

        TextView lineNumberView = new TextView(mContext);
        lineNumberView.setTextSize(14);
        lineNumberView.setMinimumWidth(dipToPixel(65));
        // Number-view ids are one more than a multiple of 5000 (row 3 gets 15001), while code
        // views use the row number, so the two kinds stay distinct for up to 5000 rows.
        lineNumberView.setId(1 + (lineId * 5000));
        lineNumberView.setHeight(dipToPixel(18));
        lineNumberView.setTypeface(Typeface.MONOSPACE);
        lineNumberView.setTextColor(Color.LTGRAY);
        lineNumberView.setText(String.valueOf(lineId));

        TextView tv = new TextView(mContext);
        tv.setTextSize(14);
        tv.setId(lineId);
        tv.setHeight(dipToPixel(18));
        tv.setTypeface(Typeface.MONOSPACE);
        tv.setTextColor(Color.BLACK);
        tv.setText(text);
        // Stores the zero-based row index, which the touch handler reads back to remember the
        // highlighted line.
        tv.setTag(new Integer(elementNumber));
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvParams);
        linesTv.add(tv);
        detectTouch(tv);

        lineNumberTv.add(lineNumberView);

        layout.addView(lineNumberView);
        layout.addView(tv);
        linesWrapper.addView(layout);
    }

    // Highlights the touched line and clears the previously highlighted one
    private void detectTouch(final TextView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN changes the highlight, and returning true for every action
                // consumes the whole gesture on this line.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The old line is whitened before the new one is tinted, so touching the
                        // same line again simply re-applies the highlight.
                        linesTv.get(touchedLineIndex).setBackgroundColor(Color.WHITE);
                        view.setBackgroundColor(Color.argb(120, 220, 220, 220));
                        touchedLineIndex = (Integer) view.getTag();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Converts each side from dip to pixels with the display density, rounding by adding 0.5
     * before truncating, and applies the results as padding.
     */
    private void dipToPixel(View view, int dipLeft, int dipTop, int dipRight, int dipBottom) {
        final Resources resources = mContext.getResources();
        final double scale = resources.getDisplayMetrics().density;
        view.setPadding((int) (dipLeft * scale + 0.5), (int) (dipTop * scale + 0.5), (int) (dipRight * scale + 0.5), (int) (dipBottom * scale + 0.5));
    }

    private int dipToPixel(int dip) {
        Resources r = mContext.getResources();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 65 dip at
        // density 1.5 gives 97.5 + 0.5 = 98 px.
        double px = (double) dip * r.getDisplayMetrics().density + 0.5;
        return (int) px;
    }

    /**
     * Adds every regex match on each line of the raw code as one entry, then records the end of
     * the comment group.
     */
    private void findCommentLines(String startMarker, String endMarker) {
        // With "//" and an empty endMarker, a match runs from the marker to either the end of the
        // line or the first double quote, whichever comes first.
        String commentPattern = startMarker + "([^\"]*)" + endMarker;
        Pattern pattern = Pattern.compile(commentPattern);
        BufferedReader br = new BufferedReader(new StringReader(rawCodeLines));

        String aLine = null;
        try {
            while ((aLine = br.readLine()) != null) {
                aLine = aLine.replace("\n", " ");
                Matcher m = pattern.matcher(aLine);
                while (m.find()) {
                    mKeywordsList.add(m.group(0));
                }
            }
        } catch (IOException ex) {
            Toast.makeText(mContext, "Error in Pattern searching.", Toast.LENGTH_LONG).show();
        }
        lastCommentIndex = mKeywordsList.size() - 1;
    }

}
