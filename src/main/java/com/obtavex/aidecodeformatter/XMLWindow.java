/*
 * Builds a black-framed code viewer inside a given LinearLayout, with one row per code line
 * holding a line number and the line's text, and then colors those rows. The constructor copies
 * the lines and builds the views. addLines creates the rows and posts a Runnable that runs on a
 * later pass of the thread's message loop. That Runnable rebuilds a keyword list from the raw text
 * and hands it, with the end indexes of its four sections, to BackgroundXMLFormatter for each row.
 * A tap highlights one row, and a long press highlights every row and copies the whole raw text to
 * the clipboard.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

public class XMLWindow {
 private Context mContext;
 private LinearLayout mParentWindow,linesWrapper,window;
 /**
  * Static, so every instance shares it; addLines resets it to 0 and each addTextViews call
  * advances it, giving the 1-based numbers used for labels and view ids.
  */
 private static int lineId=0;
 private HorizontalScrollView mHorizontalScrollView;
 /**
  * Private copy of the caller's lines, kept in the same order as linesTv, which startFormatting
  * relies on when pairing entry c with view c.
  */
 private ArrayList<String> codeLinesList = new ArrayList<String>();
 private ArrayList<TextView> linesTv = new ArrayList<TextView>();
 private ArrayList<TextView> lineNumberTv = new ArrayList<TextView>();

 private int DELAY = 0;
 /**
  * Filled in four consecutive sections: capitalised tag forms, fixed symbols, quoted strings, then
  * comments. Each last...Index field holds the index of its section's final entry, so a section
  * that adds nothing ends at the same index as the one before it, and an empty first section gives
  * -1.
  */
 private ArrayList<String> mKeywordsList = new ArrayList<String>();
 private int lastBoldBlueIndex = 0;
 private int lastGreenIndex = 0;
 private int lastNormalBlueIndex = 0;
 private int lastRedIndex = 0;
 private StringBuilder generalUseBuilder = new StringBuilder();
 private String rawCodeLines = " ";
 
 /**
  * Expects an Activity as context, because copyText casts it; rows are built and attached before
  * the constructor returns, and coloring follows later.
  */
 public XMLWindow(Context context,LinearLayout windowHolder,ArrayList<String> codeLinesList,String rawCodeLines){
  this.mContext=context;
  this.mParentWindow=windowHolder;
  this.rawCodeLines=rawCodeLines;
  fillCodeLinesList(codeLinesList);
  prepareWindow();
 }
 private void fillCodeLinesList(ArrayList<String> codeLinesList){
  for(String line:codeLinesList){
   this.codeLinesList.add(line);
  }
 }
 /**
  * Adds every double-quoted run on each line of the raw text, quotes included, as a red entry; for
  * example the line a="x" b="y" yields "x" and "y". A quoted value spread over two lines gives no
  * match, because lines are matched one at a time.
  */
 private void findInStrings(){
  String line="";
  String in = null, pattern = "\"([^\"]*)\"";
  Pattern mPattern = Pattern.compile(pattern);
  BufferedReader br = new BufferedReader(new StringReader(rawCodeLines));
  try {
   while ((line = br.readLine()) != null) {
    // Create a matcher with an input string
    Matcher mtch = mPattern.matcher(line);
    boolean result = mtch.find();
    while(result) {
     in = mtch.group(0);
     mKeywordsList.add(in);
     // Check for subsequence in input
     result = mtch.find();
    }
   }
  } catch (IOException e) {
   Toast.makeText(mContext,"Error in Pattern searching.",Toast.LENGTH_LONG).show(); 
  }
  lastRedIndex=mKeywordsList.size()-1;
 }
 
 private void prepareWindow(){
  mParentWindow.setOrientation(LinearLayout.VERTICAL);
  mParentWindow.setGravity(Gravity.LEFT);

  window = new LinearLayout(mContext);
  window.setOrientation(LinearLayout.VERTICAL);
  window.setBackgroundColor(Color.BLACK);
  
  LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  dipToPixel(window,5,1,5,1);
  llp.leftMargin=dipToPixel(2);
  llp.topMargin=dipToPixel(2);
  llp.rightMargin=dipToPixel(2);
  llp.bottomMargin=dipToPixel(2);
  window.setLayoutParams(llp);

  TextView headerTv=new TextView(mContext);
  headerTv.setTextSize(8);
  headerTv.setTypeface(Typeface.SERIF);
  headerTv.setTextColor(Color.WHITE);
  headerTv.setGravity(Gravity.CENTER);
  headerTv.setBackgroundColor(Color.BLACK);
  headerTv.setText("AIDE XML VIEWER \u00AE");
  llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  dipToPixel(headerTv, 0, 1, 0, 1);
  headerTv.setLayoutParams(llp);
  
  mHorizontalScrollView=new HorizontalScrollView(mContext);
  LinearLayout.LayoutParams hsvlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  mHorizontalScrollView.setLayoutParams(hsvlp);
  
  linesWrapper=new LinearLayout(mContext);
  linesWrapper.setOrientation(LinearLayout.VERTICAL);
  linesWrapper.setBackgroundColor(Color.WHITE);
  FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  dipToPixel(linesWrapper, 10, 10, 10, 10);
  linesWrapper.setLayoutParams(flp);

  TextView footerTv=new TextView(mContext);
  footerTv.setTextSize(8);
  footerTv.setTypeface(Typeface.SERIF);
  footerTv.setTextColor(Color.WHITE);
  footerTv.setGravity(Gravity.CENTER);
  footerTv.setBackgroundColor(Color.BLACK);
  footerTv.setText("MKK \u00AE");
  llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  dipToPixel(footerTv, 0, 1, 0, 1);
  footerTv.setLayoutParams(llp);
  
  // Rows are added to linesWrapper before it is attached, and the formatting they schedule only
  // runs after this method and the constructor return.
  addLines();

  window.addView(headerTv);
  window.addView(mHorizontalScrollView); // horizontal scrollview
  // A HorizontalScrollView holds a single child, so all rows sit inside linesWrapper and scroll
  // sideways together, line numbers included.
  mHorizontalScrollView.addView(linesWrapper);
  window.addView(footerTv);
  mParentWindow.addView(window);
 }
 private void delayFormatting(){
  // new Handler() binds to the calling thread's Looper, so this object must be built on a thread
  // that has one, such as the UI thread; with DELAY at 0 the formatting is queued to run once the
  // current work finishes.
  new Handler().postDelayed(new DelayedFormatting(),DELAY*1000);
  DELAY+=.2;
 }
 
 class DelayedFormatting implements Runnable{

  @Override
  public void run() {
   startFormatting();
  }
 }
 
 /**
  * Order matters: each step appends to mKeywordsList and records where its section ends, so the
  * four indexes passed on ascend and mark the bold blue, normal blue, red and green sections in
  * that order. Clearing first lets a repeated run start from an empty list.
  */
 private void startFormatting(){
  mKeywordsList.clear();
  // Replacing < with a space turns <LinearLayout into the token LinearLayout, which becomes
  // <LinearLayout and </LinearLayout>; a closing tag becomes /LinearLayout> and is skipped, since
  // it does not start with a capital.
  searchKeywords(rawCodeLines.replace("<", " ")); // avoid conflicting
  addNormalBlueKeywords();
  addRedKeywords();
  addComments();
  BackgroundXMLFormatter formatter=new BackgroundXMLFormatter(mKeywordsList,new int[] {lastBoldBlueIndex,
    lastNormalBlueIndex,lastRedIndex,lastGreenIndex});
  int c=0;
  // The counter c pairs each line with the view made for it in addTextViews, as both lists are
  // filled in the same order.
  for(String code:codeLinesList){
   formatter.format(code,linesTv.get(c));
   c++;
  }
 }
 
 private void addLines(){
  if(linesWrapper.getChildCount()>0)
   linesWrapper.removeAllViews();
  lineId=0;
  int k=0;
  for(String codeLine:codeLinesList){
   addTextViews(codeLine,k);
   k++;
  }
  delayFormatting();
 }
 /**
  * Each whitespace-separated token starting with A-Z adds two entries, so repeated tags add
  * repeated pairs. A token keeps any trailing characters, so TextView/> yields <TextView/> and
  * </TextView/>>.
  */
 private void searchKeywords(String rawCodeLines){
  StringTokenizer st = new StringTokenizer(rawCodeLines);
  String line = null, keyWord = null;
  while (st.hasMoreTokens()) {
   line = st.nextToken();
   if(isCapitalWord(line)){
    keyWord="<"+line;
    mKeywordsList.add(keyWord);
    keyWord="</"+line+">";
    mKeywordsList.add(keyWord);
   }
  }
  lastBoldBlueIndex=mKeywordsList.size()-1;
 }
 private void addComments(){
  findCommentLines("<!--","-->");
  lastGreenIndex=mKeywordsList.size()-1;
 }
 private void addRedKeywords(){
  findInStrings();
 }
 /**
  * Five fixed entries, so lastNormalBlueIndex is always lastBoldBlueIndex + 5; for example, two
  * tag entries give 1 + 5 = 6.
  */
 private void addNormalBlueKeywords(){
  mKeywordsList.add("</");
  mKeywordsList.add(">");
  mKeywordsList.add("<");
  mKeywordsList.add("/>");
  mKeywordsList.add("=");
  lastNormalBlueIndex=mKeywordsList.size()-1;
 }

 String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
 char []letterArray= letters.toCharArray();
 
 /**
  * Compares only the first character with the ASCII capitals in letterArray, so accented capitals,
  * digits and an empty string all return false.
  */
 private boolean isCapitalWord(String word){
  for(char letter:letterArray){
   if(word.startsWith(String.valueOf(letter))){
    return true;
   }
  }
  return false;
 }
 /**
  * Colors every keyword occurrence in one string and sets it on the TextView. Because the section
  * indexes ascend, each later check overwrites color, so the tightest section holding start wins.
  * For example, with indexes 1, 6, 8 and 9, entries 0-6 are blue, 7-8 red and 9 green.
  */
 private void startSpanning(String rawCodeLines, TextView textView){
  Spannable spannable = new SpannableString(rawCodeLines);
  int color = Color.BLACK,start=0;
  int greenColor=Color.argb(250, 34, 150, 34);
  int blueColor=Color.argb(250, 40, 150, 255);
  int redColor=Color.argb(250, 200, 34, 34);
  int lastKeywordIndex=mKeywordsList.size()-1;
  for(String keyWord:mKeywordsList){
   if(start<=lastKeywordIndex){
    if(start<=lastGreenIndex)
     color = greenColor;
    if(start<=lastRedIndex)
     color = redColor;
    if(start<=lastNormalBlueIndex)
     color = blueColor;
    if(start<=lastBoldBlueIndex)
     color = blueColor;
   }
   else
    color = Color.BLACK;
   int index=rawCodeLines.indexOf(keyWord, 0);
   // Each search resumes one character after the last hit, so overlapping occurrences are all
   // spanned; in << the entry < is found at 0 and at 1.
   for(int i=0;i<rawCodeLines.length()&&index!=-1;i=index+1){
    index=rawCodeLines.indexOf(keyWord, i);
    if(index==-1)
     break;
    if(start<lastBoldBlueIndex)
     spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index+keyWord.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    else
     spannable.setSpan(new StyleSpan(Typeface.NORMAL), index, index+keyWord.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new ForegroundColorSpan(color), index, index+keyWord.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
   }
   start+=1;
  }
  textView.setText(spannable, TextView.BufferType.SPANNABLE);
 }
 
 private int touchedLineIndex=0;
 
 /**
  * The number view gets id 5000*lineId+1 and the code view gets lineId, so the third row uses
  * 15001 and 3. The tag holds the 0-based list index (2 here), which LineClickListener reads back
  * to find the row in linesTv.
  */
 private void addTextViews(final String lineText,int tag){
  LinearLayout hLoWrapper=new LinearLayout(mContext);
  hLoWrapper.setOrientation(LinearLayout.HORIZONTAL);
  LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  hLoWrapper.setLayoutParams(llp);
  lineId+=1;
  
  TextView lineNumberTextView=new TextView(mContext);
  lineNumberTextView.setTextSize(14);
  lineNumberTextView.setMinimumWidth(dipToPixel(65));
  lineNumberTextView.setId(5000*lineId+1);
  lineNumberTextView.setHeight(dipToPixel(18));
  lineNumberTextView.setTypeface(Typeface.MONOSPACE);
  lineNumberTextView.setTextColor(Color.LTGRAY);
  lineNumberTextView.setText(String.valueOf(lineId));

  TextView viewerTv=new TextView(mContext);
  viewerTv.setTextSize(14);
  viewerTv.setId(lineId);
  viewerTv.setHeight(dipToPixel(18));
  viewerTv.setTypeface(Typeface.MONOSPACE);
  viewerTv.setTextColor(Color.BLACK);
  viewerTv.setText(lineText);
  viewerTv.setTag(new Integer(tag));
  llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  viewerTv.setLayoutParams(llp);
  viewerTv.setOnLongClickListener(new LineLongClickListener());
  viewerTv.setOnClickListener(new LineClickListener());

  linesTv.add(viewerTv);
  lineNumberTv.add(lineNumberTextView);
  hLoWrapper.addView(lineNumberTextView);
  hLoWrapper.addView(viewerTv);
  linesWrapper.addView(hLoWrapper);
 }
 
 class LineLongClickListener implements OnLongClickListener{

  @Override
  public boolean onLongClick(View view) {
    mimicSelection(true);
   return true;
  }
 }
 class LineClickListener implements OnClickListener{
  @Override
  public void onClick(View view){
   mimicSelection(false);
   linesTv.get(touchedLineIndex).setBackgroundColor(Color.WHITE);
   view.setBackgroundColor(Color.argb(120, 220, 220, 220));
   touchedLineIndex=(Integer) view.getTag();
  }
 }
 
 /**
  * With isSelection, every row is painted blue and the raw text is copied once, at the first row,
  * so an empty list copies nothing; otherwise every row turns white.
  */
 private void mimicSelection(boolean isSelection){
  TextView mTv;
  for(int i=0;i<linesTv.size();i++){
   mTv=linesTv.get(i);
   if(isSelection){
    mTv.setBackgroundColor(Color.argb(155, 0, 191, 255));
    if(i==0)
     copyText(mContext,rawCodeLines,"All codes copied.");
   }
   else{
    mTv.setBackgroundColor(Color.WHITE);
   }
  }
 }
 
 /**
  * Both branches cast the context to Activity, so any other context throws ClassCastException.
  * Below Honeycomb the text goes in through setText; from Honeycomb on it is wrapped in a labelled
  * plain-text ClipData.
  */
 private void copyText(Context context,String text,String message){
  if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
   ClipboardManager clipboard = (ClipboardManager)((Activity) context).getSystemService(Context.CLIPBOARD_SERVICE);
   clipboard.setText(text);
  } else {
   ClipboardManager clipboard = (ClipboardManager)((Activity) mContext).getSystemService(Context.CLIPBOARD_SERVICE); 
   ClipData clip = ClipData.newPlainText("Your copied codes", text);
   clipboard.setPrimaryClip(clip);
  }
  Toast.makeText(mContext, message,Toast.LENGTH_LONG).show();
 }
 
 /**
  * Multiplies each dp value by the screen density and adds 0.5 before truncating, which rounds to
  * the nearest pixel: 5dp at density 1.5 is 7.5, giving 8.
  */
 private void dipToPixel(View mView,int left,int top,int right,int bottom){
  final double scale = mContext.getResources().getDisplayMetrics().density;
  mView.setPadding((int) (left * scale + 0.5f),(int) (top * scale + 0.5f),
    (int) (right * scale + 0.5f),(int) (bottom * scale + 0.5f));
 }
 private int dipToPixel(int dip){
  final double scale = mContext.getResources().getDisplayMetrics().density;
  return (int)(dip*scale+0.5f);
 }
 /**
  * Each match runs from startMarker to the last endMarker reachable on the same line without
  * crossing a double quote, since the group is greedy and excludes quotes. So two comments on one
  * line form a single entry, and a comment holding a quote or spread over lines is not found.
  */
 private void findCommentLines(String startMarker,String endMarker){ 
  String line="",in = null,pattern = startMarker+"([^\"]*)"+endMarker;
  Pattern mPattern = Pattern.compile(pattern);
  BufferedReader br = new BufferedReader(new StringReader(rawCodeLines));
  try {
   while ((line = br.readLine()) != null) {
    // Create a matcher with an input string
    Matcher mtch = mPattern.matcher(line.replace("\n", " "));
    boolean result = mtch.find();
    while(result) {
     in = mtch.group(0);
     mKeywordsList.add(in);
     // Check for subsequence in input
     result = mtch.find();
    }
   }
  } catch (IOException e) {
   Toast.makeText(mContext,"Error in Pattern searching.",Toast.LENGTH_LONG).show(); 
  }
 }
}
