/*
 * Lets the user edit a from/to time range with one TimePicker, where the from and to buttons
 * choose which end the picker currently edits. The shared mState decides where picker changes are
 * stored and which stored time is shown. setFrom and setTo only store values, so updateView or a
 * switch is needed to show them. The stored ends are read back as strings through
 * TimeUtil.getGmtTime.
 */
package com.fenvelor.tesla.custom_views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.utils.TimeUtil;

public class TimeView extends LinearLayout {
  private static final String TAG = "TimeView";
  public static final int STATE_FROM = 1;
  public static final int STATE_TO = 2;

  private Context mContext;

  private RoboTextView fromButton;
  private RoboTextView toButton;
  private TimePicker timePicker;

  private TimeListener mListener;

  private int fromHour;
  private int fromMinute;
  private int toHour;
  private int toMinute;

  /**
   * This is 0 until init runs, then STATE_FROM or STATE_TO. The picker listener stores nothing for
   * any other value.
   */
  private int mState = 0;

  public TimeView(final Context context) {
    super(context);
    init(context, null);
  }

  public TimeView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public TimeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void switchFrom() {
    toButton.setSelected(false);
    fromButton.setSelected(true);
    // Set before setTime because moving the picker fires onTimeChanged, which writes into
    // whichever end mState names. In the other order, the previous end would be overwritten with
    // this end's time.
    mState = STATE_FROM;
    setTime(fromHour, fromMinute);
  }

  public void switchTo() {
    toButton.setSelected(true);
    fromButton.setSelected(false);
    mState = STATE_TO;
    setTime(toHour, toMinute);
  }

  public void setListener(TimeListener listener) {
    mListener = listener;
  }

  /**
   * Only stores the values; the picker keeps showing its old time until updateView or a switch
   * calls setTime.
   */
  public void setFrom(int hour, int minute) {
    fromHour = hour;
    fromMinute = minute;
  }

  public void setTo(int hour, int minute) {
    toHour = hour;
    toMinute = minute;
  }

  public int getState() {
    return mState;
  }

  public String getFromTime() {
    return TimeUtil.getGmtTime(fromHour, fromMinute);
  }

  public String getToTime() {
    return TimeUtil.getGmtTime(toHour, toMinute);
  }

  /**
   * Shows the time of the selected end, so a change the picker fires lands where it came from.
   */
  public void updateView() {
    if (mState == STATE_TO) {
      setTime(toHour, toMinute);
    } else {
      setTime(fromHour, fromMinute);
    }
  }

  public void setTime(int hour, int minute) {
    // setHour and setMinute exist from API 23, while older versions use setCurrentHour and
    // setCurrentMinute. Hours run 0 to 23 even though the picker displays 12-hour format, so 14
    // shows as 2 PM.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Each setter can fire onTimeChanged on its own, first with the new hour and old minute,
      // then with both new values, so the selected end ends up holding both.
      timePicker.setHour(hour);
      timePicker.setMinute(minute);
    } else {
      timePicker.setCurrentHour(hour);
      timePicker.setCurrentMinute(minute);
    }
  }

  private void init(Context context, AttributeSet attrs) {
    View.inflate(context, R.layout.time_picker_layout, this);
    setOrientation(VERTICAL);

    timePicker = findViewById(R.id.timePicker);
    timePicker.setIs24HourView(false);
    timePicker.setOnTimeChangedListener(mTimeChange);

    fromButton = findViewById(R.id.fromButton);
    fromButton.setOnClickListener(mClickListener);
    // Matches the mState set at the end of init, so the from end starts selected.
    fromButton.setSelected(true);

    toButton = findViewById(R.id.toButton);
    toButton.setOnClickListener(mClickListener);

    mContext = context;
    mState = STATE_FROM;
  }

  private OnClickListener mClickListener = (v) -> {

    switch (v.getId()) {
      case R.id.fromButton:
        switchFrom();
        break;
      case R.id.toButton:
        switchTo();
        break;
    }
  };

  // Stores the picked time into the range end that is currently selected
  private TimePicker.OnTimeChangedListener mTimeChange = new TimePicker.OnTimeChangedListener() {
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
      if (mState == STATE_FROM) {
        fromHour = hourOfDay;
        fromMinute = minute;
      } else if (mState == STATE_TO) {
        toHour = hourOfDay;
        toMinute = minute;
      }
    }
  };

  public interface TimeListener {
    void fromChange(String time);

    void toChange(String time);
  }
}
