/*
 * Single callback for releasing an object's resources once it is unused.
 */
package com.galvafen.library.ui.listener;

/**
 * 不再使用时需要释放资源的对象
 */
public interface Recyclable {

    void onRecycle();
}
