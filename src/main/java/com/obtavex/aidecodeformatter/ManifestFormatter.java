/*
 * Loads a text file from the app's assets and hands its lines to a ManifestWindow shown inside a
 * host LinearLayout. The constructor replaces whatever the host holds with a vertical ScrollView
 * that wraps one white inner layout. Each readCodeFile call then reads the asset into two buffers,
 * builds a ManifestWindow that appends itself to that inner layout, and empties the buffers for
 * the next call. The line list carries doubled tabs and a trailing newline per line for display,
 * while the builder keeps the text as read. If the asset cannot be opened, a toast appears and
 * nothing is added.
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
 * Reads AndroidManifest.xml from the assets and shows it in a {@link ManifestWindow}.
 */
public class ManifestFormatter {
	private Context mContext;
	private LinearLayout mMainWindow,
			xmlinnerWindow;
	private boolean isCodeBlock = false;
	private ScrollView xmlmScrollView;
	/**
	 * Whole file text with its original tabs, each line ending in a newline; it is emptied after
	 * every readCodeFile call.
	 */
	private StringBuilder codeBuilder = new StringBuilder();
	
	/**
	 * Display form of each line, in file order, with tabs doubled and a newline kept; it is
	 * emptied after every readCodeFile call.
	 */
	private ArrayList<String> codeLinesList = new ArrayList<String>();
	
	public ManifestFormatter(Context cntxt, LinearLayout linearLayout) {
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
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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
		
		// ManifestWindow copies the list entries and keeps the immutable string, so clearing the
		// buffers below does not change what it shows. Each call appends one more window beneath
		// the earlier ones.
		new ManifestWindow(mContext, xmlinnerWindow, codeLinesList, codeBuilder.toString());
		
		codeBuilder.setLength(0);
		codeLinesList.clear();
	}

	private void getContentFromFileInAssets(String fileName) throws IOException {
		// Only a failure to open the asset reaches the caller as IOException; errors while reading
		// are printed, and the lines read so far are still shown.
		InputStream input = mContext.getAssets().open(fileName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				codeLinesList.add(line.replace("\t", "\t\t") + "\n");
				codeBuilder.append(line).append("\n");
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
	 * Rounds dp to whole pixels: at density 1.5, 5 dp gives 7.5 + .5 = 8.0, which becomes 8 px.
	 */
	private int dipToPixel(int dipValue) {
		final double v = mContext.getResources().getDisplayMetrics().density;
		return (int) ((dipValue * v) + .5);
	}
}
