/*
 * Subclasses EaseConstant without adding anything, so its constants are reachable through this
 * name.
 */
package com.obnerel.www.easemob;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant {
}
