/*
 * Binds cursor rows of sentences to list items, each showing a decoded foreign text, a decoded
 * sentence and a speaker icon that either plays the row's voice clip through MusicService or shows
 * a lock. bindView reads columns 1, 2, 5 and 7 of the current row, and getView reuses only views
 * that carry the CharBufferHolder tag that newView attaches. The language mode and unlock state
 * are re-read from AppPrefs whenever the cursor is swapped or the data set changes. isEmpty
 * reports false until a non-null cursor has arrived.
 */
package com.garrirex.learn.language;

import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.library.util.TextTransform;
import com.garrirex.util.AppPrefs;
import com.garrirex.util.ApplicationContext;

public final class SentenceListAdapter extends CursorAdapter
  implements View.OnClickListener
{
  private LayoutInflater inflater;
  private String sentence;
  private String foreignText;
  private int rawLevel;
  private int level;
  private Context context;
  private boolean unlocked = false;
  /**
   * True until changeCursor receives a non-null cursor, and again after resetPending, so the list
   * does not count as empty while its data is still loading.
   */
  private boolean cursorPending = true;
  /**
   * Value 2 makes bindView pass the foreign text through TextTransform.convert; refreshed from
   * AppPrefs in changeCursor and notifyDataSetChanged.
   */
  private int languageMode = 1;

  public SentenceListAdapter(Context context)
  {
    super(context, null, false);
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  protected final void onContentChanged()
  {
    super.onContentChanged();
  }

  public final void resetPending()
  {
    this.cursorPending = true;
  }

  public final boolean isEmpty()
  {
    if (this.cursorPending)
      return false;
    return super.isEmpty();
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Cursor cursor = getCursor();
    View view = null;
    if (!cursor.moveToPosition(position))
      throw new IllegalStateException("couldn't move cursor to position " + position);
    // A recycled view is reused only if it carries a tag, because bindView casts the tag to
    // CharBufferHolder; untagged views get a fresh one from newView.
    if ((convertView == null) || (convertView.getTag() == null))
      view = newView(this.context, cursor, parent);
    else
      view = convertView;
    bindView(view, this.context, cursor);
    return view;
  }

  public final void bindView(View view, Context context, Cursor cursor)
  {
    // The holder only gathers this row's views for the steps below; it is not stored on the view,
    // whose tag stays the CharBufferHolder.
    RowViewHolder holder = new RowViewHolder();
    CharBufferHolder bufferHolder = (CharBufferHolder)view.getTag();
    int position = cursor.getPosition();
    holder.layout = ((LinearLayout)view.findViewById(R.id.layoutText));
    // Even positions get a translucent green tint (alpha 60) and odd ones a fully transparent
    // background. Both branches set a color, so a recycled row never keeps the other stripe.
    if (position % 2 == 0)
      holder.layout.setBackgroundColor(Color.argb(60, 0, 255, 0));
    else
      holder.layout.setBackgroundColor(Color.argb(0, 0, 255, 0));
    try
    {
      // Columns 2 and 5 hold encoded blobs decoded with the app key; if decoding throws, the
      // exception is printed and binding goes on.
      this.sentence = new String(TextTransform.decode(cursor.getBlob(2), ApplicationContext.DECODE_KEY));
      this.foreignText = new String(TextTransform.decode(cursor.getBlob(5), ApplicationContext.DECODE_KEY));
      if (this.languageMode == 2)
        this.foreignText = TextTransform.convert(this.foreignText);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    holder.foreignView = ((TextView)view.findViewById(R.id.sentence_foreign));

    if (!TextUtils.isEmpty(this.foreignText))
      holder.foreignView.setText(this.foreignText);
    else
      holder.foreignView.setText("Unknow");
    holder.sentenceView = ((TextView)view.findViewById(R.id.sentence));
    if (!TextUtils.isEmpty(this.sentence))
      holder.sentenceView.setText(this.sentence);
    else
      holder.sentenceView.setText("Unknow");
    this.rawLevel = cursor.getInt(1);
    // Only the last two decimal digits of column 1 count as the level: a raw 203 gives 3, which
    // locks the speaker unless the app is unlocked.
    this.level = (this.rawLevel % 100);
    // Column 7 is copied into the view's reusable char buffer instead of a new String, and becomes
    // the speaker's tag below.
    cursor.copyStringToBuffer(7, bufferHolder.buffer);
    holder.speaker = ((ImageView)view.findViewById(R.id.ivspeaker));
    if ((this.level >= 3) && (!this.unlocked))
    {
      holder.speaker.setBackgroundResource(R.drawable.lock);
      holder.speaker.setClickable(false);
    }
    else
    {
      holder.speaker.setBackgroundResource(R.drawable.play);
      holder.speaker.setClickable(true);
      holder.speaker.setOnClickListener(this);
    }
    // An empty column 7 falls back to the voice name "101_1"; onClick sends whichever tag is set
    // here.
    int length = bufferHolder.buffer.sizeCopied;
    if (length != 0)
      holder.speaker.setTag(String.valueOf(bufferHolder.buffer.data, 0, length));
    else
      holder.speaker.setTag("101_1");
  }

  public final View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    View view = this.inflater.inflate(R.layout.sentence_list_item, null);
    CharBufferHolder bufferHolder = new CharBufferHolder();
    view.setTag(bufferHolder);
    return view;
  }

  public final void changeCursor(Cursor cursor)
  {
    // A null cursor leaves the pending flag as it was, so clearing the list does not by itself
    // make it report empty.
    if (cursor != null)
      this.cursorPending = false;
    super.changeCursor(cursor);

    // Preferences are re-read after every swap so rows bound from the new cursor use the current
    // language mode and lock state.
    AppPrefs localSettings = new AppPrefs(this.context);
    this.languageMode = localSettings.getLanguageMode();
    this.unlocked = ApplicationContext.isUnlocked(localSettings);
  }

  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();

    AppPrefs localSettings = new AppPrefs(this.context);
    this.languageMode = localSettings.getLanguageMode();
    this.unlocked = ApplicationContext.isUnlocked(localSettings);
  }

  public final void onClick(View v)
  {
    // Only the speaker icon is handled; its tag, set in bindView, is sent as the voice name in a
    // PLAY request to MusicService.
    switch (v.getId())
    {
      default: 
        break;
      case R.id.ivspeaker:
          Intent intent = new Intent();
          intent.setClass(this.context, MusicService.class);
          intent.setAction("com.garrirex.learn.language.chinese.musicplayer.action.PLAY");
          intent.putExtra("voice_name", v.getTag().toString());
          this.context.startService(intent);
    }
  }

  public static final class RowViewHolder
  {
    LinearLayout layout;
    TextView foreignView;
    TextView sentenceView;
    ImageView speaker;
  }

  /**
   * Attached as each row view's tag by newView, so the view's 128-char buffer is reused across
   * rebinds of that view.
   */
  static final class CharBufferHolder
  {
    public CharArrayBuffer buffer = new CharArrayBuffer(128);
  }
}
