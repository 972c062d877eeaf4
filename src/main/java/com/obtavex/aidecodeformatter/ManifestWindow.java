/*
 * Builds a black framed panel with a title, a horizontally scrollable list of numbered lines and a
 * footer, then colors the lines after the view exists. The constructor copies the display lines,
 * lays out one row per line (a number view beside a text view) and posts a task to the current
 * thread's Handler. That task rebuilds a keyword list from the raw text in four contiguous
 * sections: tag names, punctuation, quoted strings, then comments. It records the last index of
 * each section and hands the list and indices, together with each line's TextView, to
 * BackgroundManifestFormatter. Tapping a line highlights only that line; long-pressing highlights
 * every line and copies the raw text to the clipboard.
 */
package com.obtavex.aidecodeformatter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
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
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains logic for AndroidManifest.xml tags, including highlighting,
 * formatting, spanning, showing some details with related colors for
 * some keywords, copying codes to clipboard, etc…
 */
public class ManifestWindow {

	// Initialized in the very first steps.
	private Context mContext;
	private LinearLayout mParentWindow,
			window;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout linesWrapper;

	/**
	 * Own copy of the display lines; entry i belongs to linesTv.get(i) and lineNumberTv.get(i).
	 */
	private ArrayList<String> codeLinesList = new ArrayList<String>();

	private ArrayList<TextView> linesTv = new ArrayList<TextView>();

	private ArrayList<TextView> lineNumberTv = new ArrayList<TextView>();
	
	private int DELAY = 0;
	/**
	 * Static, so it is shared by every window. addLines resets it to 0 and addTextViews
	 * pre-increments it, which gives 1-based line numbers.
	 */
	private static int lineId = 0;
	
	/**
	 * startFormatting fills this in four sections. Each last*Index below holds the final index of
	 * one section, so a section spans from the previous section's last index + 1 up to its own.
	 */
	private ArrayList<String> mKeywordsList = new ArrayList<String>();
	private int lastBoldBlueIndex = 0,
			lastGreenIndex = 0,
			lastNormalBlueIndex = 0,
			lastRedIndex = 0;
	
	private HashMap<String, Integer> mColors;
	
	/**
	 * Whole file text with its original tabs and newline-separated lines; every keyword search
	 * reads it, and it is what a long press copies.
	 */
	private String rawCodeLines = " ";
	String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	char[] letterArray = letters.toCharArray();
	
	/**
	 * 0-based index of the line tapped last, read back from that view's tag.
	 */
	private int touchedLineIndex = 0; // 0 as default;

	public ManifestWindow(Context cntxt, LinearLayout innerWindow, ArrayList<String> codes, String codeLinesRaw) {
		mContext = cntxt;
		mParentWindow = innerWindow;
		rawCodeLines = codeLinesRaw;
		
		// Because the entries are copied, the caller may clear its own list once the constructor
		// returns.
		fillCodeLinesList(codes);
		
		prepareWindow();
	}
	
	private void fillCodeLinesList(ArrayList<String> codes){
		for(String line : codes){
			codeLinesList.add(line);
		}
	}
	
	/**
	 * Finds every quoted string in the code and adds each finding
	 * into <code>mKeywordsList</code>.
	 */
	private void findInStrings(){
		// group(0) keeps the quotes, so android:name=".Main" adds ".Main" with its quotes.
		// Matching is done per line, so a string that spans lines is not found, and an unpaired
		// quote adds nothing.
		Pattern p = Pattern.compile("\"([^\"]*)\"");
		
		BufferedReader bufferedReader = new BufferedReader(new StringReader(rawCodeLines));
		String line = null;
		
		try {
			while ((line = bufferedReader.readLine()) != null) {
				Matcher m = p.matcher(line);
				while (m.find()) {
					mKeywordsList.add(m.group(0));
				}
			}
		} catch (IOException e) {
			Toast.makeText(mContext, "Error in Pattern searching.", Toast.LENGTH_LONG).show();
		}
		// When no strings are found, this equals lastNormalBlueIndex and the section is empty.
		lastRedIndex = mKeywordsList.size() - 1;
	}

	private void prepareWindow() {
		// Main window, as a main container..
		mParentWindow.setOrientation(LinearLayout.VERTICAL);
		mParentWindow.setGravity(Gravity.LEFT);
		// Inner windows for a main window, 
		// containing title, line numbers,  codes, and copyright.
		window = new LinearLayout(mContext);
		window.setOrientation(LinearLayout.VERTICAL);
		window.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams windowLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dipToPixel(window, 5, 1, 5, 1);
		windowLP.leftMargin = dipToPixel(2);
		windowLP.topMargin = dipToPixel(2);
		windowLP.rightMargin = dipToPixel(2);
		windowLP.bottomMargin = dipToPixel(2);
		window.setLayoutParams(windowLP);

		// Window Title
		TextView windowTitle = new TextView(mContext);
		windowTitle.setTextSize(8);
		windowTitle.setTypeface(Typeface.SERIF);
		windowTitle.setTextColor(Color.WHITE);
		windowTitle.setGravity(Gravity.CENTER);
		windowTitle.setBackgroundColor(Color.BLACK);
		windowTitle.setText("AndroidManifest.xml");
		LinearLayout.LayoutParams windowTitleLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dipToPixel(windowTitle, 0, 1, 0, 1);
		windowTitle.setLayoutParams(windowTitleLP);
		
		// Code window.
		mHorizontalScrollView = new HorizontalScrollView(mContext);
		LinearLayout.LayoutParams scrollViewLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mHorizontalScrollView.setLayoutParams(scrollViewLP);
		
		linesWrapper = new LinearLayout(mContext);
		linesWrapper.setOrientation(LinearLayout.VERTICAL);
		linesWrapper.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams linesWrapperLP = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dipToPixel(linesWrapper, 10, 10, 10, 10);
		linesWrapper.setLayoutParams(linesWrapperLP);

		// Window footer
		TextView windowFooter = new TextView(mContext);
		windowFooter.setTextSize(8);
		windowFooter.setTypeface(Typeface.SERIF);
		windowFooter.setTextColor(Color.WHITE);
		windowFooter.setGravity(Gravity.CENTER);
		windowFooter.setBackgroundColor(Color.BLACK);
		windowFooter.setText("Sample Dev ®");
		LinearLayout.LayoutParams windowFooterLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dipToPixel(windowFooter, 0, 1, 0, 1);
		windowFooter.setLayoutParams(windowFooterLP);

		// Rows are built and the formatting task is posted before linesWrapper is attached; the
		// task only runs once control returns to the looper.
		addLines();

		// Putting elements into correct place by following related codes.
		window.addView(windowTitle);
		window.addView(mHorizontalScrollView);
		mHorizontalScrollView.addView(linesWrapper);
		window.addView(windowFooter);

		// The window is appended rather than replacing content, so repeated windows stack in the
		// parent.
		mParentWindow.addView(window);
	}
	
	private void delayFormatting(){
		// Handler() binds to the calling thread's Looper, so the constructor must run on a thread
		// that has one; the delay is DELAY seconds converted to milliseconds.
		new Handler().postDelayed(new FormatRunnable(), DELAY * 1000);
		DELAY += .2;
	}
	
	class FormatRunnable implements Runnable{

		@Override
		public void run() {
			startFormatting();
		}
	}
	
	private void startFormatting(){
		// Cleared first, so a repeated run does not append a second copy of every section.
		mKeywordsList.clear();
		// Adds bold-type keywords, so start-point must come from here.
		searchKeywords(
				rawCodeLines.replace("<", " ")); // Finds bold-type, clean keywords.
		addNormalBlueKeywords();
		addRedKeywords();
		addComments();
		
		BackgroundManifestFormatter formatter = new BackgroundManifestFormatter(
				mKeywordsList, 
				new int[] { lastBoldBlueIndex, lastNormalBlueIndex, lastRedIndex, lastGreenIndex });
		// codeLinesList and linesTv were filled in the same loop order, so i pairs each line with
		// its own TextView.
		int i = 0;
		for (String code : codeLinesList) {
			formatter.format(code, linesTv.get(i));
			
			++i;
		}
	}

	private void addLines() {
		if (linesWrapper.getChildCount() > 0)
			linesWrapper.removeAllViews();
		
		// Reset line number for ready placements.
		lineId = 0;
		
		// Adding realized–insights to UI.
		int i = 0;
		for (String code : codeLinesList) {
			// The loop index i becomes the view's tag and later becomes touchedLineIndex.
			addTextViews(code, i);
			++i;
		}
		delayFormatting();
	}

	
	/**
	 * Searches all bold keywords from the code.
	 * 
	 * @param oneLine Whole code of the AndroidManifest.xml file, with '<' replaced by spaces.
	 */
	private void searchKeywords(String oneLine) {
		// Splits on whitespace only. With '<' already blanked, '<application android:label="x">'
		// yields 'application' and 'android:label="x">', and the first token adds '<application'
		// and '</application>'. A tag that appears again adds duplicate entries.
		StringTokenizer st = new StringTokenizer(oneLine);
		String token = null;
		
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			// Tokens from the XML declaration or from comment openers are skipped and add nothing.
			if (!(token.contains("?xml"))) {
				if ((!token.contains("!--"))){
					mKeywordsList.add("<" + token); // Start of a key tag.
					mKeywordsList.add("</" + token + ">"); // Closing key tag.
				}
			}		
		}
		// An input with no tokens leaves this at -1, because the list was cleared first.
		lastBoldBlueIndex = mKeywordsList.size() - 1;
	}
	
	private void addComments(){
		// The comment section comes last, so its end index is the index of the list's final entry.
		findCommentLines("<!--", "-->");
		lastGreenIndex = mKeywordsList.size() - 1;
	}
	
	private void addRedKeywords(){
		findInStrings();
	}
	
	private void addNormalBlueKeywords(){
		mKeywordsList.add("</");
		mKeywordsList.add(">");
		mKeywordsList.add("<");
		mKeywordsList.add("/>");
		mKeywordsList.add("=");
		// The punctuation section always has five fixed entries, so this is always
		// lastBoldBlueIndex + 5.
		lastNormalBlueIndex = mKeywordsList.size() - 1;
	}
	
	
	private boolean isCapitalWord(String key){
		String letter = "";	
		for(int i = 0; i < letterArray.length; i++){
			letter = letterArray[i] + "";
			if(key.startsWith(letter))
				return true;
		}
		return false;
	}
	

	/**
	 * Spans and adds Syntax Highlighting into TextView.
	 * 
	 * @param code Content of current line.
	 * @param txtView TextView of Content of current line.
	 */
	private void startSpanning(String code, TextView txtView){
		Spannable span = new SpannableString(code);
		int i = 0;
		int color = Color.BLACK;
		// Main colors for text codes…
		int greenBase = Color.argb(250, 34, 150, 34),	// COMMENTS
				blueBase = Color.argb(250, 40, 150, 255),	// KEYWORDS
				redBase = Color.argb(250, 200, 34, 34); // STRINGS
		
		int lastKeywordIndex = mKeywordsList.size() - 1;
		
		for (String keyword : mKeywordsList) {
			// Do the algorithm for only valid suitable keywords, and return in the rest.
			if (i <= lastKeywordIndex) {
				color = ((i <= lastGreenIndex) ? greenBase : color);
				color = ((i <= lastRedIndex) ? redBase : color);
				color = ((i <= lastNormalBlueIndex) ? blueBase : color);
				color = ((i <= lastBoldBlueIndex) ? blueBase : color);
			}
			else{
				color = Color.BLACK;
			}
			
			int start = code.indexOf(keyword, 0);
			for (int n = 0; n < code.length() && start != -1;) {
				start = code.indexOf(keyword, n);
				if (start == -1 ) break;
				
				if(i < lastBoldBlueIndex)
					span.setSpan(new StyleSpan(Typeface.BOLD), start, start
							+ keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				else
					span.setSpan(new StyleSpan(Typeface.NORMAL), start, start
							+ keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				n = start + 1;
				
				span.setSpan(new ForegroundColorSpan(color), start, start
						+ keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			++i;
		}
		txtView.setText(span, TextView.BufferType.SPANNABLE);
	}
	
	private void addTextViews(String code, int index){
		LinearLayout linearWrapper = new LinearLayout(mContext);
		linearWrapper.setOrientation(LinearLayout.HORIZONTAL);
		linearWrapper.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Pre-increment gives 1-based numbers: the third row's text view gets id 3 and its number
		// view gets id 3 * 5000 + 1 = 15001.
		lineId++;
		// Adding Line Numbers TextView.
		TextView line_number = new TextView(mContext);
		line_number.setTextSize(14);
		line_number.setMinimumWidth(dipToPixel(65));
		line_number.setId((lineId * 5000) + 1);
		line_number.setHeight(dipToPixel(18));
		line_number.setTypeface(Typeface.MONOSPACE);
		line_number.setTextColor(Color.LTGRAY);
		line_number.setText(String.valueOf(lineId));
		
		TextView tv = new TextView(mContext);
		tv.setTextSize(14);
		tv.setId(lineId);
		tv.setHeight(dipToPixel(18));
		tv.setTypeface(Typeface.MONOSPACE);
		tv.setTextColor(Color.BLACK);
		tv.setText(code);
		// We need to bind EACH item's line position with its original string index, 
		// so this seems to work very well.
		tv.setTag(new Integer(index)); 
		
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// The tag set above is the 0-based index into linesTv that LineClickListener stores in
		// touchedLineIndex.
		tv.setOnLongClickListener(new LineLongClickListener());
		tv.setOnClickListener(new LineClickListener());
		
		// For further use, adding TextView into ArrayList.
		linesTv.add(tv);
		lineNumberTv.add(line_number);	// Lines positions.
		
		linearWrapper.addView(line_number); // Lines positions.
		linearWrapper.addView(tv);
		linesWrapper.addView(linearWrapper);
	}
	
	
	class LineLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the click listener does not also fire for
			// it.
			mimicSelection(true);
			return true;
		}
		
	}
	
	class LineClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Every line is first reset to white, so only the tapped line ends up grey.
			mimicSelection(false);
			linesTv.get(touchedLineIndex).setBackgroundColor(Color.WHITE);
			
			v.setBackgroundColor(Color.argb(120, 220, 220, 220));
			// The tag was set in addTextViews to the row's list index.
			touchedLineIndex = (Integer)v.getTag();
		}
		
	}
	
	/**
	 * Changes text's background to cyan color as indicator of selection.
	 * 
	 * @param paint Boolean parameter that, if unchecked, decides to paint its background as default white color.
	 */
	private void mimicSelection(boolean paint){
		int i = 0;
		for(TextView textView : linesTv){
			if (paint) {
				textView.setBackgroundColor(Color.argb(155, 0, 191, 255));
				
				if(i == 0){
					// The text is copied once, on the first line only; with no lines, nothing is
					// copied and no toast appears.
					copyText(mContext, rawCodeLines, "All codes copied.");
				}
			} 
			else {
				textView.setBackgroundColor(Color.WHITE);
			}
			++i;
		}
	}
	
	private void copyText(Context cntxt, String code, String message){
		// ClipData is only available from API 11.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Both branches cast the context to Activity, so the window must be created with an
			// Activity context.
			ClipboardManager clipboard = (ClipboardManager) ((Activity)cntxt)
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(code);
		} else {
			ClipboardManager clipboard = (ClipboardManager) ((Activity) mContext)
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// On API 11 and above, the text goes to the clipboard as labelled plain-text ClipData.
			ClipData clip = ClipData.newPlainText("Your copied codes", code);
			clipboard.setPrimaryClip(clip);
		}
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	private void dipToPixel(View view, int leftPadding, int topPadding,
			int rightPadding, int bottomPadding) {
		final double v = mContext.getResources().getDisplayMetrics().density;
		view.setPadding((int) ((leftPadding * v) + .5),
				(int) ((topPadding * v) + .5),
				(int) ((rightPadding * v) + .5),
				(int) ((bottomPadding * v) + .5));
	}
	
	
	/**
	 * Rounds dp to whole pixels: at density 1.5, 5 dp becomes 8 px.
	 */
	private int dipToPixel(int dipValue) {
		final double v = mContext.getResources().getDisplayMetrics().density;
		return (int) ((dipValue * v) + .5);
	}
	
	private void findCommentLines(String startTag, String closeTag) {
		// The body may not contain a double quote and matching is done per line, so a comment with
		// a quote in it, or one spanning lines, adds no entry. A match keeps its opening and
		// closing markers.
		Pattern pattern = Pattern.compile(startTag + "([^\"]*)" + closeTag);
		BufferedReader bufferedReader = new BufferedReader(new StringReader(rawCodeLines));
		String line = null;

		try {
			while ((line = bufferedReader.readLine()) != null) {
				Matcher m = pattern.matcher(line.replace("\n", " "));
				while (m.find()) {
					mKeywordsList.add(m.group(0));
				}
			}
		} catch (IOException e) {
			Toast.makeText(mContext, "Error in Pattern searching.", Toast.LENGTH_LONG).show();
		}
	}
	
	private void detectColors(){
		findColors("\"#", "\"");
	}
	
	private void findColors(String startTag, String closeTag){
		Pattern pattern = Pattern.compile(startTag + "([^\"]*)" + closeTag);
		BufferedReader bufferedReader = new BufferedReader(new StringReader(rawCodeLines));
		String line = null;

		int index = 0;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				Matcher m = pattern.matcher(line.replace("\n", " "));
				while (m.find()) {
					mColors.put(m.group(0), new Integer(index));
				}
				++index;
			}
		} catch (IOException e) {
			Toast.makeText(mContext, "Error in Pattern searching.", Toast.LENGTH_LONG).show();
		}
	}

}
