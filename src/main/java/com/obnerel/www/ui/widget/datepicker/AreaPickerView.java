/*
 * A bottom dialog with two linked NumberPickers whose values are array indices. initData loads the
 * province names and, through a typed array of array resources, one city list per province, then
 * fills the province wheel and shows the cities of province 0. Each province change refills the
 * city wheel through showCities. Confirm joins the two current entries with a space and reports
 * them. The hooks depend on running in the order beforeInitView, initView, initData, initListener,
 * because each one uses views or arrays that the one before it sets.
 */
package com.obnerel.www.ui.widget.datepicker;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.galvafen.library.ui.extend.BaseDialog;
import com.obnerel.www.R;

/**
 * 城市选择器：从底部弹出的省、市两列滚轮（数据见 R.array.area_provinces / area_cities），
 * 按"确定"时把 "省 市" 交给 onDatePicked
 */
public class AreaPickerView extends BaseDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface DatePickerListener {
        void onDatePicked(String region);
    }

    /**
     * Called without a null check on confirm, so it must not be null.
     */
    private final DatePickerListener listener;
    private NumberPicker provincePicker, cityPicker;
    private View cancelView, confirmView;
    /**
     * Indexed by the province wheel's value, and the same length as cities.
     */
    private String[] provinces;
    /** cities[i] 是 provinces[i] 下的城市（直辖市为区） */
    private String[][] cities;

    public AreaPickerView(Activity activity, DatePickerListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.view_area_picker);
    }

    @Override
    protected void initView() {
        provincePicker = (NumberPicker) findViewById(R.id.np_province);
        cityPicker = (NumberPicker) findViewById(R.id.np_city);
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

        Resources resources = getContext().getResources();
        provinces = resources.getStringArray(R.array.area_provinces);
        // area_cities must list at least as many array resources as area_provinces has names, in
        // the same order, because entry i supplies the cities of province i.
        TypedArray cityArrays = resources.obtainTypedArray(R.array.area_cities);
        cities = new String[provinces.length][];
        for (int i = 0; i < provinces.length; i++) {
            cities[i] = resources.getStringArray(cityArrays.getResourceId(i, 0));
        }
        // A TypedArray must be recycled once its ids have been read.
        cityArrays.recycle();

        // Keeps the wheel's inner text field from taking focus, so a tap can't open the keyboard
        // to type a value.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        provincePicker.setMinValue(0);
        // Wheel values are province indices: 34 provinces give 0..33.
        provincePicker.setMaxValue(provinces.length - 1);
        provincePicker.setDisplayedValues(provinces);
        // Called after the range is set, because NumberPicker recomputes wrapping whenever its min
        // or max changes.
        provincePicker.setWrapSelectorWheel(false);
        // The province wheel starts at 0, so the city wheel has to show province 0's cities to
        // match it.
        showCities(0);
    }

    /**
     * 城市列换成第 province 个省的城市
     */
    private void showCities(int province) {
        // Clearing the old labels first means the wheel never holds a range longer than the array
        // it reads labels from. Moving from a 3-city province to a 10-city one would otherwise
        // look for entries 3..9 in a 3-entry array.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        // Every province change starts at that province's first city.
        cityPicker.setValue(0);
        cityPicker.setMaxValue(cities[province].length - 1);
        cityPicker.setDisplayedValues(cities[province]);
        // Must come after setMaxValue, which resets wrapping from the new range.
        cityPicker.setWrapSelectorWheel(false);
    }

    @Override
    protected void initListener() {
        provincePicker.setOnValueChangedListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal is the new province index, so the city wheel always matches the province on
        // screen.
        showCities(newVal);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_picker_confirm) {
            int province = provincePicker.getValue();
            // For province 2 and city 5 this reports provinces[2] + " " + cities[2][5].
            listener.onDatePicked(provinces[province] + " " + cities[province][cityPicker.getValue()]);
        }
        // Both buttons close the dialog, but only confirm reports a choice.
        dismiss();
    }
}
