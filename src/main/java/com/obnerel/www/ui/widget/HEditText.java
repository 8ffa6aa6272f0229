/*
 * A text field with an edit-mode underline, styled from HEditText XML attributes, that tracks an
 * Element's text and tells the page when the user changes it. The constructor inflates the layout,
 * applies the attributes through setType, then attaches the watcher and click listener. Book-mode
 * events from EventHub switch editability and the line's visibility. Each change runs
 * notifyPageChange, which posts at most one PageChangeEvent between calls to setEditable. The
 * watcher copies the text back into the Element, so setText(Element) and setPageInfo must be
 * called before the user edits.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.PageInfo;
import com.obnerel.www.event.BookModeChangeEvent;
import com.obnerel.www.event.PageChangeEvent;
import com.squareup.otto.Subscribe;

public class HEditText extends RelativeLayout {

    private Context context;
    private ImageView lineView;
    private String hint;
    private float textSize;
    /**
     * Null until setText(Element) is called; notifyPageChange and the watcher both read it.
     */
    Element element;
    private PageInfo pageInfo;

    Logger logger;
    EditText editText;


    /**
     * 设置文字与外边框距离
     */
    private void setTextPadding(TypedArray typedArray) {
        // Indices 7 and 8 are the left and right padding in pixels; top and bottom padding are
        // always zero.
        float left = typedArray.getDimension(7, 0);
        float right = typedArray.getDimension(8, 0);
        editText.setPadding((int) left, 0, (int) right, 0);
    }

    /**
     * 输入框布局
     */
    private void setTextGravity(TypedArray typedArray) {
        // "0" gives left text, "2" gives right text, both centred vertically; any other value,
        // including a missing one (null), centres the text both ways.
        String  type = typedArray.getString(9);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (StringUtils.equals(type,"0") ) {
            relativeParams.addRule(CENTER_VERTICAL);
            editText.setGravity(Gravity.LEFT);
        } else if (StringUtils.equals(type,"2")) {
            relativeParams.addRule(CENTER_VERTICAL);
            editText.setGravity(Gravity.RIGHT);
        } else {
            relativeParams.addRule(CENTER_IN_PARENT);
            editText.setGravity(Gravity.CENTER);
        }
        editText.setLayoutParams(relativeParams);
    }

    /**
     * 设置普文编辑模式框背景图片
     */
    private void setTextEditModeBg(TypedArray typedArray) {
        // -1 means no resource was given, so the layout's own line background is kept.
        int res = typedArray
                .getResourceId(
                        6, -1);
        if (res != -1) {
            lineView.setBackgroundResource(res);
        }
    }

    /**
     * 设置普文输入框背景图片
     */
    private void setTextBg(TypedArray typedArray) {
        int res = typedArray
                .getResourceId(
                        4, -1);
        if (res != -1) {
            editText.setBackgroundResource(res);
        }
    }

    /**
     * 设置文本和提示文字、提示文字颜色、提示文字大小、字体size、字体颜色
     */
    private void setTextSetting(TypedArray typedArray) {
        String str = typedArray.getString(0);
        hint = typedArray.getString(1);
        int textColor = typedArray.getColor(
                5,
                getResources().getColor(R.color.font_black_00));
        int hintTextColor = typedArray.getColor(
                2,
                getResources().getColor(R.color.font_grey_88));
        // getDimension returns pixels, and the size is applied as COMPLEX_UNIT_PX, so the default
        // 15 means 15 px.
        textSize = typedArray
                .getDimension(3, 15);
        editText.setHint(hint);
        editText.setHintTextColor(hintTextColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setText(str);
        editText.setTextColor(textColor);
    }

    /**
     * 设置type
     */
    private void setType(AttributeSet attrs) {
        // The numeric indices used by the helpers are positions in R.styleable.HEditText, and the
        // array is recycled only after every helper has read it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HEditText);
        setTextSetting(typedArray);
        setTextBg(typedArray);
        setTextEditModeBg(typedArray);
        setTextGravity(typedArray);
        setTextPadding(typedArray);
        typedArray.recycle();
    }

    public void setEditable(boolean editable) {
        // Clearing the flag lets the next edit after each mode switch post one new
        // PageChangeEvent.
        pageChangeSent = false;
        setLineVisible(editable);
        this.editText.setFocusableInTouchMode(editable);
        this.editText.setFocusable(editable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only views on screen receive
        // mode events.
        EventHub.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventHub.unregister(this);
    }

    @Subscribe
    public void OnBookModeChangeEvent(BookModeChangeEvent event) {
        setEditable(event.getBookMode());
    }

    private boolean pageChangeSent = false;

    void notifyPageChange(String newText) {
        // With the element text "A", typing "AB" posts one event and sets the flag; further typing
        // posts nothing until setEditable runs again, and an empty stored text never posts.
        if (StringUtils.isNotEmpty(element.getText()) &&
                !StringUtils.equals(newText,this.element.getText()) && !pageChangeSent){
            EventHub.post(new PageChangeEvent(pageInfo.getPageId()));
            pageChangeSent = true;
            logger.d("run");
        }
    }

    public void setMaxLength(String n) {
        // A non-numeric string throws NumberFormatException; all existing input filters are
        // replaced by this single length limit.
        int max = Integer.valueOf(n);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(max);
        editText.setFilters(FilterArray);
    }

    public void setContent(String str) {
        editText.setText(str);
    }

    public void setHintContent(String str) {
        editText.setHint(str);
    }

    public void setLineVisible(boolean visible) {
        if (visible) {
            lineView.setVisibility(VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the line's space, so the text does not shift
            // between modes.
            this.lineView.setVisibility(INVISIBLE);
        }
    }

    public void setText(Element element) {
        // The element is stored before setContent because the watcher fired by setContent reads
        // it.
        this.element = element;
        // Text equal to the hint is not put into the field, so it stays empty and the hint shows.
        if(!StringUtils.equals(this.element.getText(), this.element.getHint()))
            this.setContent(this.element.getText());

        // A hint set from XML attributes takes priority over the element's hint.
        if(this.editText.getHint() == null || this.editText.getHint().length() == 0)
            this.setHintContent(this.element.getHint());
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public HEditText(Context context) {
        this(context, null);
    }

    /**
     * 输入框与编辑模式下的边框；文字监听在属性设置之后才挂上，属性里的文字不算修改
     */
    public HEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.logger = LoggerFactory.getLogger(HEditText.class);
        View.inflate(context, R.layout.view_hedit_text, this);
        lineView = (ImageView) findViewById(R.id.iv_edit_line);
        editText = (EditText) findViewById(R.id.et_content);
        setType(attrs);
        HEditTextWatcher watcher = new HEditTextWatcher();
        // The owner must be set before any text change, since every callback dereferences it.
        watcher.owner = this;
        editText.addTextChangedListener(watcher);
        HEditTextClickListener clickListener = new HEditTextClickListener();
        clickListener.owner = this;
        editText.setOnClickListener(clickListener);
    }
}
