/*
 * Menu entry that shows an icon and a title and switches both between a normal and a selected
 * look. Child views and colors are looked up in onFinishInflate, so the view must be inflated from
 * XML containing image_view and text_view before bind or setStatus is called.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;

public class MenuItemView extends RelativeLayout {

    private ImageView iconView;

    private TextView titleView;

    /**
     * Drawable resource ids stored by bind and chosen between by setStatus.
     */
    private int selectedIconRes;

    private int normalIconRes;

    private int normalColor;

    private int selectedColor;

    private Logger logger = LoggerFactory.getLogger(MenuItemView.class);

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void initViews() {
        iconView = (ImageView) findViewById(R.id.image_view);
        titleView = (TextView) findViewById(R.id.text_view);
    }


    private void initListeners() {
    }

    private void initColors() {
        // Colors are loaded once after inflation; until then both are 0.
        normalColor = getResources().getColor(R.color.font_grey_82);
        selectedColor = getResources().getColor(R.color.font_orange_0a);
    }

    /**
     * Stores both icon ids, sets the title if the text view exists and resets the entry to its
     * unselected look.
     */
    public void bind(int selectedIconRes, int normalIconRes,
                     String title) {
        this.selectedIconRes = selectedIconRes;
        this.normalIconRes = normalIconRes;
        if (titleView != null) {
            titleView.setText(title);
        }

        setStatus(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here because XML children exist only once inflation finishes, and
        // setStatus needs them.
        initViews();
        initListeners();
        initColors();
    }

    public void setStatus(boolean selected) {

        // Swaps the icon and the text color together, so an entry never shows a selected icon with
        // a normal-colored title.
        iconView.setImageResource(selected ? selectedIconRes : normalIconRes);
        titleView.setTextColor(selected ? selectedColor : normalColor);
    }


}
