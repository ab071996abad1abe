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
   * True until a non-null cursor arrives, so the list does not report itself empty while still
   * loading.
   */
  private boolean cursorPending = true;
  private int languageMode = 1;

  public SentenceListAdapter(Context paramContext)
  {
    super(paramContext, null, false);
    this.context = paramContext;
    this.inflater = LayoutInflater.from(paramContext);
  }

  protected final void onContentChanged()
  {
    super.onContentChanged();
  }

  /**
   * Re-arms the loading state before a new query, hiding the empty view until the next cursor is
   * set.
   */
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

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Cursor localCursor = getCursor();
    View localView = null;
    if (!localCursor.moveToPosition(paramInt))
      throw new IllegalStateException("couldn't move cursor to position " + paramInt);
    // Only views built by newView carry a CharBufferHolder tag, and bindView depends on it, so
    // untagged views are never reused.
    if ((paramView == null) || (paramView.getTag() == null))
      localView = newView(this.context, localCursor, paramViewGroup);
    else
      localView = paramView;
    bindView(localView, this.context, localCursor);
    return localView;
  }

  public final void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    RowViewHolder localRowViewHolder = new RowViewHolder();
    SentenceListAdapter.CharBufferHolder localCharBufferHolder = (SentenceListAdapter.CharBufferHolder)paramView.getTag();
    int i = paramCursor.getPosition();
    localRowViewHolder.layout = ((LinearLayout)paramView.findViewById(R.id.layoutText));
    // Even rows get a translucent green band (alpha 60), odd rows a fully transparent one.
    if (i % 2 == 0)
      localRowViewHolder.layout.setBackgroundColor(Color.argb(60, 0, 255, 0));
    else
      localRowViewHolder.layout.setBackgroundColor(Color.argb(0, 0, 255, 0));
    try
    {
      // Columns 2 and 5 are stored as encoded blobs and must be decoded before display.
      this.sentence = new String(TextTransform.decode(paramCursor.getBlob(2), ApplicationContext.DECODE_KEY));
      this.foreignText = new String(TextTransform.decode(paramCursor.getBlob(5), ApplicationContext.DECODE_KEY));
      if (this.languageMode == 2)
        this.foreignText = TextTransform.convert(this.foreignText);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    localRowViewHolder.foreignView = ((TextView)paramView.findViewById(R.id.sentence_foreign));

    if (!TextUtils.isEmpty(this.foreignText))
      localRowViewHolder.foreignView.setText(this.foreignText);
    else
      localRowViewHolder.foreignView.setText("Unknow");
    localRowViewHolder.sentenceView = ((TextView)paramView.findViewById(R.id.sentence));
    if (!TextUtils.isEmpty(this.sentence))
      localRowViewHolder.sentenceView.setText(this.sentence);
    else
      localRowViewHolder.sentenceView.setText("Unknow");
    this.rawLevel = paramCursor.getInt(1);
    // Only the last two digits count, e.g. 205 gives 5; level 3 and above is locked until the app
    // is unlocked.
    this.level = (this.rawLevel % 100);
    // Column 7 holds the voice name the speaker button plays, copied without allocating a String
    // per row.
    paramCursor.copyStringToBuffer(7, localCharBufferHolder.buffer);
    localRowViewHolder.speaker = ((ImageView)paramView.findViewById(R.id.ivspeaker));
    if ((this.level >= 3) && (!this.unlocked))
    {
      localRowViewHolder.speaker.setBackgroundResource(R.drawable.lock);
      localRowViewHolder.speaker.setClickable(false);
    }
    else
    {
      localRowViewHolder.speaker.setBackgroundResource(R.drawable.play);
      localRowViewHolder.speaker.setClickable(true);
      localRowViewHolder.speaker.setOnClickListener(this);
    }
    int j = localCharBufferHolder.buffer.sizeCopied;
    // An empty voice name falls back to the fixed name "101_1".
    if (j != 0)
      localRowViewHolder.speaker.setTag(String.valueOf(localCharBufferHolder.buffer.data, 0, j));
    else
      localRowViewHolder.speaker.setTag("101_1");
  }

  public final View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    View localView = this.inflater.inflate(R.layout.sentence_list_item, null);
    SentenceListAdapter.CharBufferHolder localCharBufferHolder = new SentenceListAdapter.CharBufferHolder();
    // The tag both marks the view as reusable and carries the per-row buffer.
    localView.setTag(localCharBufferHolder);
    return localView;
  }

  public final void changeCursor(Cursor paramCursor)
  {
    // A null cursor leaves the pending state as it is, so clearing the list does not show the
    // empty view.
    if (paramCursor != null)
      this.cursorPending = false;
    super.changeCursor(paramCursor);

    // Settings are read again on every cursor change and data change, so the language mode and
    // unlock state apply to the next bind.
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

  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
      default: 
        break;
      case R.id.ivspeaker:
          Intent localIntent = new Intent();
          localIntent.setClass(this.context, MusicService.class);
          localIntent.setAction("com.garrirex.learn.language.chinese.musicplayer.action.PLAY");
          // The tag holds the voice name set in bindView.
          localIntent.putExtra("voice_name", paramView.getTag().toString());
          this.context.startService(localIntent);
    }
  }

  public static final class RowViewHolder
  {
    LinearLayout layout;
    TextView foreignView;
    TextView sentenceView;
    ImageView speaker;
  }

  static final class CharBufferHolder
  {
    public CharArrayBuffer buffer = new CharArrayBuffer(128);
  }
}
