/*
 * A bottom dialog with one wheel of year labels built by setRange, where each label is a number
 * followed by 年 and each wheel value indexes that array. setRange may run before or after the
 * views exist. It always rebuilds the labels, and it pushes them to the wheel only once initView
 * has set the wheel; otherwise initData applies them later. Scrolling reports each label passed
 * over, confirm reports the selected label, and both buttons dismiss.
 */
package com.obnerel.www.ui.widget.datepicker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.galvafen.library.ui.extend.BaseDialog;
import com.obnerel.www.R;

/**
 * 工作年限选择器：从底部弹出的滚轮，选项为 setRange 给出的 "N年"。
 * 滚动时 onDateChanged，按"确定"时 onDateSelected
 */
public class WorkAgePickerView extends BaseDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface DatePickerListener {
        void onDateSelected(String workAge);

        void onDateChanged(String workAge);
    }

    private final DatePickerListener listener;
    private NumberPicker workAgePicker;
    private View cancelView, confirmView;
    /**
     * Empty until setRange runs, which makes applyRange do nothing and confirm report nothing.
     */
    private String[] workAges = new String[0];

    public WorkAgePickerView(Activity activity, DatePickerListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * 可选的年限：min 到 max 年
     */
    public void setRange(int min, int max) {
        // Needs max >= min: setRange(1, 3) gives the three labels 1年, 2年 and 3年.
        workAges = new String[max - min + 1];
        for (int i = 0; i < workAges.length; i++) {
            workAges[i] = (min + i) + "年";
        }
        if (workAgePicker != null) {
            applyRange();
        }
    }

    private void applyRange() {
        // With no labels, the wheel keeps whatever range it already had.
        if (workAges.length == 0) {
            return;
        }
        // Clears the old labels before changing the range, so the wheel never reads past the end
        // of a shorter label array.
        workAgePicker.setDisplayedValues(null);
        workAgePicker.setMinValue(0);
        workAgePicker.setMaxValue(workAges.length - 1);
        workAgePicker.setDisplayedValues(workAges);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.view_work_age_picker);
    }

    @Override
    protected void initView() {
        workAgePicker = (NumberPicker) findViewById(R.id.np_work_age);
        cancelView = findViewById(R.id.tv_picker_cancel);
        confirmView = findViewById(R.id.tv_picker_confirm);
    }

    @Override
    protected void initData() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.white);
        window.setWindowAnimations(R.style.MyDialogStyleBottom);
        workAgePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        workAgePicker.setWrapSelectorWheel(false);
        applyRange();
    }

    @Override
    protected void initListener() {
        workAgePicker.setOnValueChangedListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal indexes workAges directly because the wheel's minimum is 0.
        listener.onDateChanged(workAges[newVal]);
    }

    @Override
    public void onClick(View v) {
        // The length check stops confirm from indexing an empty array when setRange never ran.
        if (v.getId() == R.id.tv_picker_confirm && workAges.length > 0) {
            listener.onDateSelected(workAges[workAgePicker.getValue()]);
        }
        dismiss();
    }
}
