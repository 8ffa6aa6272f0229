/*
 * Walks every descendant of a view group depth-first, handing each view to the Processor given at
 * creation before descending into its children. The starting group itself is never passed to the
 * processor, and the recursion goes as deep as the layout nesting.
 */
package com.obnerel.www.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 布局遍历
 */
public class LayoutTraverser {
    public interface Processor {
        void process(View view);
    }

    private final Processor processor;

    private LayoutTraverser(Processor processor) {
        this.processor = processor;
    }

    public static LayoutTraverser create(Processor processor) {
        return new LayoutTraverser(processor);
    }

    public void traverse(ViewGroup viewGroup) {
        final int childViewCount = viewGroup.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            final View childView = viewGroup.getChildAt(i);
            processor.process(childView);
            if (childView instanceof ViewGroup) {
                traverse((ViewGroup) childView);
            }
        }
    }
}
