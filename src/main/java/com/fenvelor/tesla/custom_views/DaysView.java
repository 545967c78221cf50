/*
 * Shows seven day check boxes in a horizontal row and keeps a map from day index to checked state,
 * so callers can preselect days and read the selection back as indices. One shared listener turns
 * each box's view id into its index and writes every toggle into the map. checkDays marks days
 * both in the map and on the boxes, and getDays returns the indices whose stored value is true.
 */
package com.fenvelor.tesla.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaysView extends LinearLayout {

  private Context mContext;

  private RoboCheckBox sun, mon, tue, wed, thu, fri, sat;

  /**
   * Holds only days that have been toggled or preselected. A day that is unchecked after being
   * checked stays as a false entry, so a key being present does not mean the day is selected.
   */
  private Map<Integer, Boolean> checkedMap = new HashMap<>();

  public DaysView(final Context context) {
    super(context);
    init(context, null);
  }

  public DaysView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public DaysView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // The lookups below depend on these ids existing in the inflated layout. The shared listener
    // is already set when init runs, because field initializers run before the constructor body.
    View.inflate(context, R.layout.dialog_days_layout, this);
    setOrientation(HORIZONTAL);

    sun = findViewById(R.id.sun);
    mon = findViewById(R.id.mon);
    tue = findViewById(R.id.tue);
    wed = findViewById(R.id.wed);
    thu = findViewById(R.id.thu);
    fri = findViewById(R.id.fri);
    sat = findViewById(R.id.sat);

    sun.setOnCheckedChangeListener(mCheckedChange);
    mon.setOnCheckedChangeListener(mCheckedChange);
    tue.setOnCheckedChangeListener(mCheckedChange);
    wed.setOnCheckedChangeListener(mCheckedChange);
    thu.setOnCheckedChangeListener(mCheckedChange);
    fri.setOnCheckedChangeListener(mCheckedChange);
    sat.setOnCheckedChangeListener(mCheckedChange);

    mContext = context;
  }

  // Records the checked state under the day index (0 = Sunday ... 6 = Saturday)
  private CompoundButton.OnCheckedChangeListener mCheckedChange = (buttonView, isChecked) -> {

    int position = 0;
    switch (buttonView.getId()) {
      case R.id.sun:
        position = 0;
        break;
      case R.id.mon:
        position = 1;
        break;
      case R.id.tue:
        position = 2;
        break;
      case R.id.wed:
        position = 3;
        break;
      case R.id.thu:
        position = 4;
        break;
      case R.id.fri:
        position = 5;
        break;
      case R.id.sat:
        position = 6;
        break;
    }

    checkedMap.put(position, isChecked);
  };

  /**
   * Only adds checks: days that are already checked but not in the list stay checked.
   */
  public void checkDays(List<Integer> days) {
    Log.d("TAG", "checkDays: " + days.toString());
    for (int i = 0; i < days.size(); ++i) {
      Integer value = days.get(i);
      // Written directly because setChecked on a box that is already checked fires no change
      // event. A value outside 0 to 6 is stored here but checks no box, and getDays will still
      // return it.
      checkedMap.put(value, true);
      switch (value) {
        case 0:
          sun.setChecked(true);
          break;
        case 1:
          mon.setChecked(true);
          break;
        case 2:
          tue.setChecked(true);
          break;
        case 3:
          wed.setChecked(true);
          break;
        case 4:
          thu.setChecked(true);
          break;
        case 5:
          fri.setChecked(true);
          break;
        case 6:
          sat.setChecked(true);
          break;
      }
    }
  }

  public List<Integer> getDays() {
    List<Integer> list = new ArrayList<>();
    // Order follows HashMap key iteration, which is not a guaranteed order. If nothing was toggled
    // or preselected, the list is empty.
    for (Integer key : checkedMap.keySet()) {
      if (checkedMap.get(key)) {
        list.add(key);
      }
    }
    return list;
  }

  public interface DayListener {
    void onChange(int day, int state);
  }
}
