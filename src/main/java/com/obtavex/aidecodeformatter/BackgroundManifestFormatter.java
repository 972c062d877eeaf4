/*
 * Highlights manifest words in a text on a background thread and puts the styled result into a
 * TextView. The constructor keeps a private copy of the word list and a threshold array. format
 * starts one AsyncTask per call, and that task maps each word's list position to a color and a
 * weight before spanning every match.
 */
package com.obtavex.aidecodeformatter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;

public class BackgroundManifestFormatter 
{
	ArrayList<String> mXMLWordsList = null;
	int[] mFlags;

	int black = Color.BLACK;
	int green = Color.argb(255, 34, 150, 34);
	int blue = Color.argb(255, 20, 160, 230);
	int red = Color.argb(255, 200, 34, 34);
	int spanColor = black; 

	public BackgroundManifestFormatter(ArrayList<String> wordsList, 
		int[] flags)
	{
		mFlags = flags;
		prepare(wordsList);
	}

	private void prepare(ArrayList<String> wordsList) 
	{
		mXMLWordsList = new ArrayList<String>();
		mXMLWordsList.clear();

		for(String word : wordsList)
		{
			mXMLWordsList.add(word);
		}
	}

	public void format(String txt, TextView tv)
	{
		new MyManifestFormatter(tv).execute(txt);
	}

	private class MyManifestFormatter extends AsyncTask<String, Void, Spannable>
	{
		TextView tv;

		MyManifestFormatter(TextView tv)
		{
			this.tv = tv;
		}

		@Override
		protected Spannable doInBackground(String... params)
		{
			String textValue = params[0];
			Spannable spannable = new SpannableString(textValue);

			int pointer = 0;

			for(String word : mXMLWordsList)
			{
				// Uses the same last-wins scheme as the Java formatter, but with four thresholds.
				// The lowest i in 1 to 3 with pointer <= mFlags[i] gives blue, red or green, and
				// words beyond mFlags[3] are black. mFlags needs at least four entries once the
				// list is non-empty.
				if (pointer <= mFlags[3])
				{
					if (pointer <= mFlags[3])
					{
						spanColor = green;
					}
					if (pointer <= mFlags[2])
					{
						spanColor = red;
					}
					if (pointer <= mFlags[1])
					{
						spanColor = blue;
					}
				} else {
					spanColor = black;
				}

				int index = textValue.indexOf(word, 0);
				for(int i = 0; (i < textValue.length() && index != -1); i = index + 1)
				{
					index = textValue.indexOf(word, i);
					if (index == -1)
					{
						break;
					} else {
						// mFlags[0] only decides weight: positions below it are bold, so with
						// mFlags[0] = 3, words 0 to 2 are bold.
						if (pointer < mFlags[0])
						{
							spannable.setSpan(new StyleSpan(
								Typeface.BOLD), index, index + word.length(), 
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							spannable.setSpan(new StyleSpan(
								Typeface.NORMAL), index, index + word.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						spannable.setSpan(new ForegroundColorSpan(spanColor), 
							index, index + word.length(), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				pointer++;
			}
			
			return spannable;
		}

		@Override
		protected void onPostExecute(Spannable spannable)
		{
			if (tv != null) 
			{
				tv.setText(spannable);
			}
		}
	}
}
