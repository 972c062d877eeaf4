/*
 * Loads a text file from the app's assets and passes its lines and full text to an XMLWindow
 * placed inside a host LinearLayout. The constructor clears the host and installs a vertical
 * ScrollView around one white inner layout. Each readCodeFile call fills two buffers from the
 * asset, constructs an XMLWindow on that inner layout, then empties the buffers. Display lines get
 * doubled tabs and a trailing newline, while the builder keeps the text as read. A file that
 * cannot be opened produces a toast and no window.
 */
package com.obtavex.aidecodeformatter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads an XML file from the assets and shows it in an {@link XMLWindow}.
 */
public class XMLFormatter {
	private Context mContext;
	private LinearLayout mMainWindow,
			xmlinnerWindow;
	private boolean isCodeBlock = false;
	private ScrollView xmlmScrollView;
	private static final String SPLIT_WORD = "[@CHANGE@]";
	private static final String END_WORD = "[@END@]";
	
	private StringBuilder paragraphBuilder = new StringBuilder();
	private StringBuilder codeBuilder = new StringBuilder(); // Contains the whole code read from the file.
	
	private ArrayList<String> rawLines = new ArrayList<String>();
	/**
	 * Display form of each line, in file order; it is emptied after every readCodeFile call.
	 */
	private ArrayList<String> codeLinesList = new ArrayList<String>();
	
	public XMLFormatter(Context cntxt, LinearLayout linearLayout) {
		mContext = cntxt;
		mMainWindow = linearLayout;
		initialize();
	}

	private void initialize() {
		isCodeBlock = false;
		prepareWindow();
	}

	private void prepareWindow() {
		// Any earlier content is removed, so the host holds only the scroll view built below.
		if (mMainWindow.getChildCount() > 0)
			mMainWindow.removeAllViews();

		// creating ScrollView
		xmlmScrollView = new ScrollView(mContext);
		LinearLayout.LayoutParams xmlmScrollViewLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
		xmlmScrollView.setLayoutParams(xmlmScrollViewLP);

		xmlinnerWindow = new LinearLayout(mContext);
		xmlinnerWindow.setOrientation(LinearLayout.VERTICAL);
		xmlinnerWindow.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams xmlinnerWindowLP = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
		dipToPixel(xmlinnerWindow, 2, 2, 2, 2);
		xmlinnerWindowLP.leftMargin = dipToPixel(2);
		xmlinnerWindowLP.topMargin = dipToPixel(2);
		xmlinnerWindowLP.rightMargin = dipToPixel(2);
		xmlinnerWindowLP.bottomMargin = dipToPixel(2);
		xmlinnerWindow.setLayoutParams(xmlinnerWindowLP);

		xmlmScrollView.addView(xmlinnerWindow);
		mMainWindow.addView(xmlmScrollView);
	}

	public void readCodeFile(String fileName) {
		try {
			getContentFromFileInAssets(fileName);
		} catch (IOException ioe) {
			Toast.makeText(mContext, "File reading failed… Please, try again." , Toast.LENGTH_LONG).show();
			return;
		}
		
		// The buffers are emptied right after construction, so the next call starts from nothing
		// instead of adding to this file's lines.
		new XMLWindow(mContext, xmlinnerWindow, codeLinesList, codeBuilder.toString());
		
		codeBuilder.setLength(0);
		codeLinesList.clear();
	}
	
	/**
	 * Reads a file from the assets, storing every single code line
	 * and the whole content.
	 * 
	 * @param file The name of file.
	 * @throws IOException If the file cannot be opened.
	 */
	private void getContentFromFileInAssets(String file) throws IOException {
		// Only a failure to open the asset is thrown to the caller; read errors are printed, and
		// the partial content is still passed on.
		InputStream input = mContext.getAssets().open(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String code = null;

		try {
			while ((code = reader.readLine()) != null) {
				// Tabs are doubled in the display copy only: a line "\t<item/>" becomes
				// "\t\t<item/>\n" here, while the builder gets "\t<item/>\n".
				codeLinesList.add(code.replace("\t", "\t\t") + "\n");
				codeBuilder.append(code).append("\n");
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	 * Rounds dp to whole pixels: at density 2.75, 2 dp gives 5.5 + .5 = 6.0, which becomes 6 px.
	 */
	private int dipToPixel(int dipValue) {
		final double v = mContext.getResources().getDisplayMetrics().density;
		return (int) ((dipValue * v) + .5);
	}
}
