/*
 * Implementers display a string value and switch their own visibility.
 */
package com.obnerel.www.ui.widget;

/**
 * 楼书计数视图（阅读、点赞、评论）的共同接口：显示数值，编辑时隐藏
 */
public interface CounterListener {

    void setValue(String value);

    void setVisible(boolean visible);
}
