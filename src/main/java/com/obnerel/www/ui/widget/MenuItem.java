package com.obnerel.www.ui.widget;

/**
 * 菜单选项
 */
public class MenuItem {
}
