/*
 * Lets the user pick a purchase date on year, month and day wheels and returns it as a yyyy/MM/dd
 * string under result code 5004. onCreate binds the views, and initView then positions the wheels
 * at the date passed in, or at today when that extra is empty. It also derives an allowed window
 * running from the carNumberDate extra to 60 days after it. The confirm button parses the wheel's
 * text; if the choice falls outside the window it shows a toast naming both ends and stays open,
 * otherwise it returns the date and finishes. The caller must supply a non-null date extra, since
 * initView calls equals on it.
 */
package com.evtelio.bike.activity.warranty_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.pickerview.TimePickerView;
import com.evtelio.bike.view.pickerview.lib.WheelView;
import com.evtelio.bike.view.pickerview.view.WheelTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BuyDateActivity extends BaseActivity {


    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.btn_light)
    CheckBox btnLight;
    @Bind(R.id.tv_refresh)
    TextView tvRefresh;
    @Bind(R.id.pb_refresh)
    ProgressBar pbRefresh;
    @Bind(R.id.iv_tip)
    ImageView ivTip;
    @Bind(R.id.tv_header_btn_save)
    Button tvHeaderBtnSave;
    @Bind(R.id.year)
    WheelView year;
    @Bind(R.id.month)
    WheelView month;
    @Bind(R.id.day)
    WheelView day;
    @Bind(R.id.hour)
    WheelView hour;
    @Bind(R.id.min)
    WheelView min;
    @Bind(R.id.timepicker)
    LinearLayout timepicker;

    /**
     * startDate and endDate bound the allowed window; both stay null when carNumberDate is missing
     * or unparsable, because setTime(null) throws and the surrounding catch swallows it.
     */
    private Date startDate;
    private Date endDate;
    WheelTime wheelTime;


    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_date);
        ButterKnife.bind(this);
        intent = getIntent();
        initView();
    }

    private void initView() {
        tvHeaderBtnSave.setVisibility(View.VISIBLE);
        tvHeaderBtnSave.setText(getResources().getString(R.string.evtelio_confirm));
        tvHeaderTitle.setText(getResources().getString(R.string.warranty_purchase_date));
        wheelTime = new WheelTime(timepicker, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        String dateString = intent.getStringExtra("date");
        // A string that fails to parse leaves the calendar at the current time that
        // Calendar.getInstance already set.
        if (!dateString.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date = null;
            try {
                date = sdf.parse(dateString);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        try {
            String carNumberDate = intent.getStringExtra("carNumberDate");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            try {
                startDate = sdf.parse(carNumberDate);
            } catch (ParseException e) {
                CommonUtils.log(e.getLocalizedMessage());
            }

            // the selectable purchase range ends 60 days after the start date
            Calendar cal = new GregorianCalendar();
            CommonUtils.log("startDate -------->" + startDate);
            cal.setTime(startDate);
            // Adding to DAY_OF_MONTH rolls into later months and years: a start of 2016/01/10
            // gives 2016/03/10, since 2016 has a 29-day February.
            cal.add(Calendar.DAY_OF_MONTH, 60);
            endDate = cal.getTime();
            CommonUtils.log("endDate------->" + endDate);

        } catch (Exception ignored) {
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reaches setPicker as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Fixed year bounds 2015 and 2017 are handed to WheelTime before setPicker is called.
        setRange(2015, 2017);
        wheelTime.setPicker(year, month, day);
        wheelTime.setCyclic(false);
    }

    @OnClick({R.id.btn_back, R.id.tv_header_btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_header_btn_save:

                //格式化日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                // selectDate stays null if the wheel text does not match yyyy/MM/dd.
                String selectTime = wheelTime.getTime();
                CommonUtils.log("date--------------->" + selectTime);
                Date selectDate = null;
                try {
                    try {
                        selectDate = sdf.parse(selectTime);
                    } catch (ParseException e) {
                        CommonUtils.log(e.getLocalizedMessage());
                    }

                    Calendar.getInstance();
                    Calendar cal = new GregorianCalendar();
                    // Each bound is pushed out one day so the strict after and before tests still
                    // accept the end days: with a start of 2016/01/10, calDate is 2016/01/09 and
                    // choosing 2016/01/10 passes.
                    cal.setTime(startDate);
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    Date calDate = cal.getTime();

                    Calendar.getInstance();
                    Calendar cal1 = new GregorianCalendar();
                    cal1.setTime(endDate);
                    cal1.add(Calendar.DAY_OF_MONTH, 1);
                    Date calDate1 = cal1.getTime();

                    // If startDate or endDate is null, setTime above throws, the empty catch skips
                    // this check, and the selection is returned without a range test.
                    if (!selectDate.after(calDate) || !selectDate.before(calDate1)) {
                        UIUtils.toastFalse(this, getResources().getString(R.string.warranty_select_time_tip, sdf.format(startDate), sdf.format(endDate)), 1);
                        return;
                    }
                } catch (Exception e) {
                }
                Intent intent = new Intent();
                intent.putExtra("date", sdf.format(selectDate));
                // The date goes back under the same date key this screen reads its starting value
                // from.
                setResult(5004, intent);
                finish();
        }
    }

    /**
     * Only valid after initView has created wheelTime; called earlier it throws
     * NullPointerException.
     */
    public void setRange(int startYear, int endYear) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }
}
