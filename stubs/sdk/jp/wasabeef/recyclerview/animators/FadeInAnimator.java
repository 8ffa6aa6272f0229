/*
 * Stand-in for recyclerview-animators' jp.wasabeef.recyclerview.animators.FadeInAnimator (the
 * served 1.1.0 throws AbstractMethodError with recyclerview 28). Items fade in when added and out
 * when removed, which is what the support library's DefaultItemAnimator already does; moves and
 * changes animate as there.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FadeInAnimator extends DefaultItemAnimator {
}
