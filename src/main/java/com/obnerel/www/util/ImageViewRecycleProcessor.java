/*
 * LayoutTraverser processor that passes each ImageView it visits to RecycleUtil.recycleImageView
 * and ignores other views.
 */
package com.obnerel.www.util;

import android.view.View;
import android.widget.ImageView;

/**
 * Description : ImageView 回收处理器
 */
final class ImageViewRecycleProcessor implements LayoutTraverser.Processor {

    @Override
    public void process(View v) {
        if (v instanceof ImageView) {
            RecycleUtil.recycleImageView((ImageView) v);
        }
    }
}
